package com.beldanex.league.purchase.model

/**
 * The save-money description of the purchase page data; no field of it is read yet.
 */
class Desc
