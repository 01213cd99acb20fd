/*
 * Builds the common request parameters: an app key, a timestamp in epoch milliseconds, a nonce,
 * and a SHA-1 signature computed from that same nonce and timestamp plus the secret key.
 * getBaseMap is the entry point, and getNonce and getSignature run inside it on one shared
 * timestamp, so the values placed in the map are exactly the ones hashed. getSelectionMap
 * separately turns an array into indexed selection_args keys.
 */
package com.quaratro.lib.update;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class NetDataManager {
    private static final String APPKEY = "YOUR_APP_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    static Map<String, String> getBaseMap() {
        Map<String, String> map = new HashMap<>();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String nonce = getNonce(timeStamp);

        map.put("appkey", APPKEY);
        map.put("nonce", nonce);
        map.put("timestamp", timeStamp);
        map.put("signature", getSignature(nonce, timeStamp));
        return map;
    }

    private static String getNonce(String timeStamp) {
        StringBuilder builder = new StringBuilder(timeStamp);
        // 生成随机数，防止重复
        int length = ALPHABET.length;
        // The nonce is the timestamp digits followed by 10 characters drawn from ALPHABET, so two
        // calls in the same millisecond still differ with high probability.
        for (int i = 0; i < 10; i++) {
            builder.append(ALPHABET[new Random().nextInt(length)]);
        }
        return builder.toString();
    }

    /**
     * LinkedHashMap keeps the keys in index order: {"a","b"} gives selection_args[0]=a then
     * selection_args[1]=b, and an empty array gives an empty map.
     */
    static Map<String, String> getSelectionMap(String[] selections) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i =0; i< selections.length; i++) {
            map.put("selection_args[" + i + "]", selections[i]);
        }
        return map;
    }

    private static String getSignature(String nonce, String timeStamp) {
        StringBuilder apiMap = new StringBuilder();

        // Whenever a branch appends, the three strings are joined in ascending compareTo order, so
        // the hashed text depends on how the values sort, not on the parameter order.
        if (SECRET_KEY.compareTo(nonce) > 0) {
            if (SECRET_KEY.compareTo(timeStamp) > 0) {
                if (timeStamp.compareTo(nonce) > 0) {
                    apiMap.append(nonce);
                    apiMap.append(timeStamp);
                } else {
                    apiMap.append(timeStamp);
                    apiMap.append(nonce);
                }
                apiMap.append(SECRET_KEY);
            }
        } else {
            if (nonce.compareTo(timeStamp) > 0) {
                if (SECRET_KEY.compareTo(timeStamp) > 0) {
                    apiMap.append(timeStamp);
                    apiMap.append(SECRET_KEY);
                } else {
                    apiMap.append(SECRET_KEY);
                    apiMap.append(timeStamp);
                }
                apiMap.append(nonce);
            }
        }

        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(apiMap.toString().getBytes());
            // Each of the 20 SHA-1 digest bytes becomes two lowercase hex characters, 40 in all;
            // byte 0x3C yields '3' (3+48) then 'c' (12+97-10).
            for (byte b : md.digest())
            {
                // two lowercase hex digits per byte, high nibble first
                int i = b >>> 4 & 0xF;
                int j = 0;
                while (true)
                {
                    if (i <= 9)
                    {
                        i += 48;
                    }
                    else
                    {
                        i += 97;
                        i -= 10;
                    }
                    sb.append((char)i);
                    i = b & 0xF;
                    if (j >= 1) {
                        break;
                    }
                    j++;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA1 is unavailable the builder is still empty, so the signature is an empty
            // string.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
