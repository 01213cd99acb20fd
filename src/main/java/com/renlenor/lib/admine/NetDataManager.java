/*
 * Builds request parameter maps. getBaseMap fills a map with the app key, the current millisecond
 * timestamp, a nonce, and a SHA-1 hex signature over the nonce, timestamp and secret key. The
 * nonce is that timestamp followed by ten random alphanumeric characters. getSelectionMap
 * separately turns positional arguments into indexed keys.
 */
package com.renlenor.lib.admine;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class NetDataManager {

    private static final String APPKEY = "YOUR_APP_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            .toCharArray();

    static Map<String, String> getBaseMap() {
        Map<String, String> baseParamsMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The nonce and the signature are both built from this single timestamp, so the signed
        // values match the ones placed in the map.
        String nonce = getNonce(timestamp);
        baseParamsMap.put("appkey", APPKEY);
        baseParamsMap.put("nonce", nonce);
        baseParamsMap.put("timestamp", timestamp);
        baseParamsMap.put("signature", getSignature(nonce, timestamp));
        return baseParamsMap;
    }

    private static String getNonce(String timestamp) {
        StringBuilder sb = new StringBuilder(timestamp);
        int alphabetLength = ALPHABET.length;
        for (int i = 0; i < 10; i++) {
            sb.append(ALPHABET[new Random().nextInt(alphabetLength)]);
        }
        return sb.toString();
    }

    private static String getSignature(String nonce, String timestamp) {
        StringBuilder sb = new StringBuilder();
        // Where a branch matches, the nonce, timestamp and secret key are appended in ascending
        // lexicographic order.
        if (SECRET_KEY.compareTo(nonce) > 0) {
            if (SECRET_KEY.compareTo(timestamp) > 0) {
                if (timestamp.compareTo(nonce) > 0) {
                    sb.append(nonce).append(timestamp).append(SECRET_KEY);
                } else {
                    sb.append(timestamp).append(nonce).append(SECRET_KEY);
                }
            }
        } else if (nonce.compareTo(timestamp) > 0) {
            if (SECRET_KEY.compareTo(timestamp) > 0) {
                sb.append(timestamp).append(SECRET_KEY).append(nonce);
            } else {
                sb.append(SECRET_KEY).append(timestamp).append(nonce);
            }
        }
        StringBuilder signature = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(sb.toString().getBytes());
            // Lower-case hex encoding: high nibble first, then low nibble
            for (byte b : digest) {
                int i = (b >>> 4) & 0xf;
                int c, j = 0;
                // The body runs twice per byte: first for the high nibble, then the loop condition
                // loads the low nibble. For byte 0xAF it writes 'a' then 'f', so a 20-byte SHA-1
                // digest becomes 40 characters.
                do {
                    if (i <= 9) {
                        c = (i + 0x30);
                    } else {
                        c = (i + 0x61) - 10;
                    }
                    signature.append((char) c);
                } while (j++ < 1 && (i = b & 0xf) >= 0);
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA-1 is unavailable, the signature returned is an empty string.
            e.printStackTrace();
        }
        return signature.toString();
    }

    static Map<String, String> getSelectionMap(final String[] selectionArgs) {
        // Insertion order keeps keys in index order: {"x","y"} gives selection_args[0]=x, then
        // selection_args[1]=y.
        Map<String, String> selectionMap = new LinkedHashMap<>();
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionMap.put("selection_args[" + i + "]", selectionArgs[i]);
        }
        return selectionMap;
    }

}
