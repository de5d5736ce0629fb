/*
 * Holds an untyped object paired with optional text.
 */
package com.beldanex.league.zenleren.bean

class MessageDeatail {
  var obj: Any? = null
  var text: String? = null
}
