package com.beldanex.league.purchase.model

/**
 * one entry of the purchase page's user feedback list; no field of it is read yet.
 */
class Feedback
