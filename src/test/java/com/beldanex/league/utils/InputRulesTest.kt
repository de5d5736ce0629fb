/*
 * Checks LangUtils' phone, redemption code and MD5 helpers.
 */
package com.beldanex.league.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class InputRulesTest {
    @Test
    fun phoneIsElevenDigitsStartingWithOne() {
        // The three failures are, in turn, a first digit other than 1, ten digits, and a country
        // prefix.
        assertEquals(listOf(true, false, false, false),
            listOf("13000000001", "23000000001", "1300000000", "+8613000000001").map { LangUtils.isValidPhone(it) })
    }

    @Test
    fun redemptionCodeIsTwentyWordCharacters() {
        // Nineteen characters fail, and so do twenty that end in a hyphen, which is not a word
        // character.
        assertEquals(listOf(true, false, false),
            listOf("ABCDEFGHIJ0123456789", "ABCDEFGHIJ012345678", "ABCDEFGHIJ012345678-").map { LangUtils.isValidRedemptionCode(it) })
    }

    @Test
    fun md5IsLowerHexWithLeadingZeros() {
        // The digest of "a" starts with 0c, so this checks that each byte keeps its leading zero.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", LangUtils.md5("a"))
    }
}
