/*
 * Wraps JCA ciphers for RSA with PKCS#1 padding, AES in CBC mode with PKCS7 padding, and MD5 hex
 * digests. Each public String overload turns its arguments into UTF-8 bytes and delegates to a
 * private ByteArray version. That version builds a fresh Cipher per call, so no cipher state is
 * shared between calls. RSA keys arrive as Base64 text and are decoded into X.509 public or PKCS#8
 * private key specs; AES methods take raw key bytes. Checked crypto exceptions are declared, not
 * caught, so callers must handle them.
 */
package com.quaratro.lib.identifier

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptUtils {
    companion object {

        /**
         * CBC needs a 16-byte IV; encodeAES and decodeAES share this one array, so ciphertext
         * decrypts only with the same IV.
         */
        private val ivBytes = byteArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
        const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUyM02/y2ktOQGEh/6cm0iXF2Y2RdiBqJfCx9z9/P4aTXzzkuQM5C4/t6mkmZEwMKm7iWZNv+AOzULHoEajCAvdFA3Zq6h+qhv4ukATx+V9ORJz8W3kBvut06lL9sTzlFuH2r8NpknWyXjLOjdLe0F51cwNmLCkuiySuLXcgxPqwIDAQAB"
        const val ASE_KEY = "YOUR_AES_KEY_16B"

        private fun encryptRSA(data: ByteArray, key: ByteArray): ByteArray {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            val publicKey = loadPublicKey(key)
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // PKCS#1 padding caps the plaintext at the modulus size minus 11 bytes, e.g. 117 bytes
            // for a 128-byte modulus. Longer data makes doFinal throw IllegalBlockSizeException.
            return cipher.doFinal(data)
        }

        /**
         * key is the Base64 text itself, which loadPublicKey decodes; the result is raw ciphertext
         * bytes, not Base64.
         */
        fun encryptRSA(data: String, key: String) = encryptRSA(data.toByteArray(), key.toByteArray())

        @Throws(
            InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class,
            BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
        )
        private fun decodeRSA(data: ByteArray, key: ByteArray): ByteArray {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            val privateKey = loadPrivateKey(key)
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            return cipher.doFinal(data)
        }

        @Throws(
            InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class,
            BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
        )
        /**
         * Both strings are taken as their UTF-8 bytes before delegating; the key must be Base64
         * PKCS#8 text.
         */
        fun decodeRSA(data: String, key : String) = decodeRSA(data.toByteArray(), key.toByteArray())

        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        private fun loadPublicKey(publicKeyStr: ByteArray?): PublicKey {
            val buffer = Base64.decode(publicKeyStr, Base64.DEFAULT)
            val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
            // The decoded bytes must be a DER X.509 SubjectPublicKeyInfo, or generatePublic throws
            // InvalidKeySpecException.
            val keySpec = X509EncodedKeySpec(buffer)
            return keyFactory.generatePublic(keySpec)
        }

        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        private fun loadPrivateKey(privateKeyStr: ByteArray): PrivateKey? {
            val buffer = Base64.decode(privateKeyStr, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            // The decoded bytes must be DER PKCS#8, or generatePrivate throws
            // InvalidKeySpecException.
            val keySpec = PKCS8EncodedKeySpec(buffer)
            return keyFactory.generatePrivate(keySpec)
        }

        @Throws(
            InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
            BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
        )
        private fun encodeAES(key: ByteArray, data: ByteArray): ByteArray {
            // SecretKeySpec accepts any length, but init rejects keys other than 16, 24 or 32
            // bytes; a 16-character ASCII key gives AES-128.
            val keySpec = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(ivBytes))
            // PKCS7 pads up to the next 16-byte block, so a 20-byte input yields 32 bytes and a
            // 16-byte input yields 32 as well.
            return cipher.doFinal(data)
        }

        @Throws(
            InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
            BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
        )
        /**
         * Returns raw ciphertext, while decodeAES expects Base64 text, so callers must
         * Base64-encode between the two.
         */
        fun encodeAES(key: String, data: String) = encodeAES(key.toByteArray(), data.toByteArray())

        @Throws(
            InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
            BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
        )
        private fun decodeAES(key: ByteArray, data: ByteArray): ByteArray {
            val keySpec = SecretKeySpec(key, "AES")
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(ivBytes))
            return cipher.doFinal(data)
        }

        @Throws(
            InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
            BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
        )
        /**
         * data holds Base64 characters, decoded with NO_WRAP before decryption; the plaintext
         * comes back as bytes.
         */
        fun decodeAES(key: String, data: ByteArray) = decodeAES(key.toByteArray(), Base64.decode(data, Base64.NO_WRAP))

        private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

        @Throws(NoSuchAlgorithmException::class)
        fun md5(data: ByteArray) : String {
            val digest = MessageDigest.getInstance("MD5")
            val bytes = digest.digest(data)
            // Each digest byte becomes two hex characters, so the 16-byte MD5 digest yields 32
            // uppercase characters.
            val result = StringBuilder(bytes.size * 2)

            bytes.forEach {
                // For byte 0xAB, toInt gives -85, and shr 4 gives -6. Masking with 0x0f gives 10
                // for 'A', and the low nibble 11 gives 'B'; the mask strips sign-extension bits.
                result.append(HEX_CHARS[it.toInt() shr 4 and 0x0f])
                result.append(HEX_CHARS[it.toInt() and 0x0f])
            }

            return result.toString()
        }
    }
}
