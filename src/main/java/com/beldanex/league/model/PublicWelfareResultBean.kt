package com.beldanex.league.model

import a.b.a.n.b
import java.io.Serializable
import java.util.ArrayList

/**
 * Not a data class, so equality is by identity. Serializing it also serializes images, which is
 * why PublicWelfareImagesBean is Serializable.
 */
class PublicWelfareResultBean(
    @b(name = "tags") var tags: ArrayList<String>,
    @b(name = "icon_url") var icon_url: String? = null,
    @b(name = "type_id") var typeId: String? = null,
    @b(name = "name") var name: String? = null,
    @b(name = "desc") var desc: String? = null,
    @b(name = "slogan") var slogan: String? = null,
    @b(name = "welfare_bg") var welfareBg: String? = null,
    @b(name = "welfare_bg_width") var width: Int,
    @b(name = "welfare_bg_height") var height: Int,
    @b(name = "images") var images: ArrayList<PublicWelfareImagesBean>? = null
) : Serializable
