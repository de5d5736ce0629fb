/*
 * Data class that carries one mutable string field named test.
 */
package com.beldanex.league.network

data class EmptyModel(var test: String)
