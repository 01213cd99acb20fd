/*
 * Builds the query parameters sent to the config server. getBaseMap makes a freshly signed set on
 * every call, and getSelectionMap turns a list into indexed selection arguments.
 */
package com.quaratro.lib.config.api

import java.security.MessageDigest
import kotlin.random.Random

/**
 * The config server's request parameters: the signed base map (appkey, nonce, timestamp, signature)
 * and the selection arguments of a query.
 */
object NetMethods {
    private const val APPKEY = "YOUR_APP_KEY"
    private const val SECRET_KEY = "YOUR_SECRET_KEY"
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    /**
     * nonce = timestamp + 10 random letters or digits; signature = lowercase hex SHA-1 of timestamp,
     * nonce and secret joined in ascending order.
     */
    fun getBaseMap(): Map<String, String> {
        val timestamp = System.currentTimeMillis().toString()
        // With a 13-digit millisecond timestamp the nonce is 23 characters long, and a new random
        // suffix is drawn on each call.
        val nonce = timestamp + (1..10).map { ALPHABET[Random.nextInt(ALPHABET.length)] }.joinToString("")
        // sorted() orders the strings character by character. The timestamp therefore always comes
        // before the nonce, which starts with it; where the secret falls depends on its own text.
        val joined = listOf(timestamp, nonce, SECRET_KEY).sorted().joinToString("")
        val signature = MessageDigest.getInstance("SHA-1").digest(joined.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return mapOf("appkey" to APPKEY, "nonce" to nonce, "timestamp" to timestamp, "signature" to signature)
    }

    /**
     * selection_args[0..n-1] in list order.
     */
    fun getSelectionMap(args: List<String>): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        // The LinkedHashMap keeps index order: ["a", "b"] gives selection_args[0]=a and
        // selection_args[1]=b. An empty list gives an empty map.
        args.forEachIndexed { i, arg -> map["selection_args[$i]"] = arg }
        return map
    }
}
