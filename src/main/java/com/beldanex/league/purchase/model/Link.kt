package com.beldanex.league.purchase.model

/**
 * The agreement link of the purchase page data; no field of it is read yet.
 */
class Link
