/*
 * Banner item-click listener that declares no members of its own.
 */
package com.beldanex.league.view

import com.beldanex.league.banner.ThrowingScreenBanner

class BannerItemClickListener : ThrowingScreenBanner.OnItemClickListener {
}
