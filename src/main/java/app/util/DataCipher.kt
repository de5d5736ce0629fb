/*
 * Encrypts and decrypts strings with AES/CBC/PKCS7Padding, using Base64 as the text form of the
 * ciphertext. Both methods share the fixed IV and the same default key, so decrypt reverses
 * encrypt only when both calls use the same key. On any exception each method returns its input
 * unchanged, so a caller cannot tell a failure from a pass-through.
 */
package app.util

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object DataCipher {

    private val iv: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00)

    fun decrypt(str: String, key: String = DateFormatter.defaultKey): String {
        return try {
            val byteMi = Base64Util.decode(str)
            val ivSpec = IvParameterSpec(iv)
            // AES accepts only key bytes of length 16, 24 or 32; any other length makes init
            // throw, and the catch then returns str unchanged.
            val keySpec = SecretKeySpec(key.toByteArray(charset("UTF-8")), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val decryptedBytes = cipher.doFinal(byteMi)
            // String(bytes) decodes with the platform default charset.
            String(decryptedBytes)
        } catch (e: Exception) {
            str
        }
    }

    fun encrypt(str: String, key: String = DateFormatter.defaultKey): String {
        return try {
            val sks = SecretKeySpec(key.toByteArray(), "AES")
            val byteContent = str.toByteArray(charset("UTF-8"))
            val ivSpec = IvParameterSpec(iv)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, sks, ivSpec)// 初始化
            Base64Util.encode(cipher.doFinal(byteContent))
        } catch (e: Exception) {
            str
        }
    }
}
