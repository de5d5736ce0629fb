/*
 * Pairs an image URL with an in-app jump string, read from image_url and inapp_jump.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField as FieldName

data class ReasonData( @FieldName(name = "image_url") val imageUrl: String?,
                      @FieldName(name = "inapp_jump") val inappJump: String?)
