/*
 * Holds compile-time constant keys and a default profile index.
 */
package com.beldanex.league.live.model

object ConstantApp {
  const val ACTION_KEY_COURSE = "COURSE"
  const val PREF_PROPERTY_PROFILE_IDX = "pref_profile_index"
  const val DEFAULT_PROFILE_IDX = 4
}
