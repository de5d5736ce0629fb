/*
 * Holds one mission parsed from the server, with each field bound by JsonKey to its JSON name.
 */
package com.beldanex.league.missioncenter

import com.alibaba.fastjson.annotation.JSONField as JsonKey

data class MissionModel(@JsonKey(name = "is_finish") var is_finish: Int, @JsonKey(name = "name") var name: String
, @JsonKey(name = "is_only") var is_only: Int, @JsonKey(name = "image_url") var imageUrl: String, @JsonKey(name = "button_name") var button_name: String,
                   @JsonKey(name = "points") var points: Int)
