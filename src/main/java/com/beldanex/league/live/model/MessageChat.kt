/*
 * Chat message whose type starts from the companion's mutable default.
 */
package com.beldanex.league.live.model

class MessageChat {

  var type = TYPE_NORMAL_MESSAGE
  var content = ""

  companion object {
    var TYPE_NORMAL_MESSAGE = 17
  }
}
