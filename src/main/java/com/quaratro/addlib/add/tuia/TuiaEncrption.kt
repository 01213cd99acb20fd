/*
 * Builds the signed parameter map for each Tuia request: a fresh timestamp and nonce, then a SHA-1
 * over them and the secret.
 */
package com.quaratro.addlib.add.tuia

import java.security.MessageDigest
import kotlin.random.Random

/**
 * Signed query parameters of the Tuia image API.
 */
object TuiaEncrption {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    /**
     * appKey, timestamp, nonce, md (the device) and signature: lowercase hex SHA-1 of timestamp,
     * nonce and secret joined in ascending order.
     */
    fun getBaseMap(appKey: String, secret: String, device: String): Map<String, String> {
        val timestamp = System.currentTimeMillis().toString()
        val nonce = getNonce()
        // sorted() uses String order, so case matters: "Z", "a9" and "b1" come out in that order.
        // The joined text is UTF-8 encoded before hashing.
        val joined = listOf(timestamp, nonce, secret).sorted().joinToString("")
        // %02x keeps leading zeros and prints a negative byte as its unsigned value, e.g. -1 as
        // "ff", giving 40 characters in all.
        val signature = MessageDigest.getInstance("SHA-1").digest(joined.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return mapOf("appKey" to appKey, "timestamp" to timestamp, "nonce" to nonce, "md" to device,
            "signature" to signature)
    }

    /**
     * A value new on every call: the time in ms and 10 random letters or digits.
     */
    fun getNonce(): String =
        System.currentTimeMillis().toString() + (1..10).map { ALPHABET[Random.nextInt(ALPHABET.length)] }.joinToString("")
}
