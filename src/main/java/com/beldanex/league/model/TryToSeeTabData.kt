/*
 * Pairs a tab title with an image URL, without JSONField names.
 */
package com.beldanex.league.model

data class TryToSeeTabData(var title: String, var imageUrl: String)
