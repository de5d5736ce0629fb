package com.beldanex.league.purchase.model

import app.common.json.annotation.FieldName

data class ReasonData( @FieldName(name = "image_url") val imageUrl: String?,
                      @FieldName(name = "inapp_jump") val inappJump: String?)
