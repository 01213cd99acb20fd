/*
 * Builds the request parameters an API call needs: appkey, a nonce, a millisecond timestamp and a
 * SHA-1 signature over the key, nonce and timestamp joined in sorted order. It also numbers
 * package names as selection_args entries. getBaseMap reads the clock once, derives the nonce from
 * that timestamp and then signs both, so all three values in the map agree.
 */
package com.quaratro.lib.policy.data.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class NetDataManager {
    private static final String APPKEY = "YOUR_APP_KEY";

    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    /**
     * [key,value]
     */
    static Map<String, String> getBaseMap() {
        // A HashMap, so the iteration order of the four entries is unspecified.
        Map<String, String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Nonce and signature share this one timestamp; reading the clock again could sign a
        // different time from the one sent.
        String nonce = getNonce(timestamp);
        String signature = getSignature(nonce, timestamp);
        map.put("appkey", APPKEY);
        map.put("nonce", nonce);
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        return map;
    }

    /**
     * 每次调用请求API时都不相同的数值，通常用随机字符串实现。
     */
    private static String getNonce(String timestamp) {
        // The nonce starts with the timestamp, so it always sorts after it; a 13-digit timestamp
        // gives a 23-character nonce.
        StringBuilder stringBuilder = new StringBuilder(timestamp);
        int count = ALPHABET.length;
        for (int i = 0; i < 10; i++) {
            // Ten characters, each drawn at random from the 62-character alphabet.
            stringBuilder.append(ALPHABET[new Random().nextInt(count)]);
        }
        return stringBuilder.toString();
    }

    /**
     * signature的生成
     */
    private static String getSignature(String nonce, String timestamp) {
        // 组合字符串=secretkey+nonce+timetamp（其中+为字符串连接）将这三个字符串按照字符串排序
        StringBuilder builder = new StringBuilder();
        // Sorts the three strings in ascending compareTo order. Since the timestamp is a prefix of
        // the nonce, the timestamp always sorts before the nonce, so only three orders occur:
        // timestamp, nonce, key when the key is greatest; timestamp, key, nonce when it falls
        // between; key, timestamp, nonce when it is smallest.
        if (SECRET_KEY.compareTo(nonce) > 0) {
            if (SECRET_KEY.compareTo(timestamp) > 0) {
                if (timestamp.compareTo(nonce) > 0) {
                    //nonce , timestamp , secretKey
                    builder.append(nonce);
                    builder.append(timestamp);
                    builder.append(SECRET_KEY);
                } else {
                    //timestamp , nonce , secretKey
                    builder.append(timestamp);
                    builder.append(nonce);
                    builder.append(SECRET_KEY);
                }
            }
        } else {
            if (nonce.compareTo(timestamp) > 0) {
                if (SECRET_KEY.compareTo(timestamp) > 0) {
                    //timestamp , secretKey , nonce
                    builder.append(timestamp);
                    builder.append(SECRET_KEY);
                    builder.append(nonce);
                } else {
                    //secretKey , timestamp , nonce
                    builder.append(SECRET_KEY);
                    builder.append(timestamp);
                    builder.append(nonce);
                }
            }
        }

        //再使用sha1获取值
        StringBuilder res = new StringBuilder();
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform default charset.
            sha1.update(builder.toString().getBytes());
            byte[] bytes = sha1.digest();
            for (byte bb : bytes) {
                // Each byte becomes two lowercase hex digits, high nibble first; the mask after
                // the shift drops sign bits, so byte -1 gives ff, and the 20-byte digest gives 40
                // characters.
                res.append(Character.forDigit((bb >>> 4) & 0xf, 16));
                res.append(Character.forDigit(bb & 0xf, 16));
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA1 is unavailable, the method returns an empty string instead of failing.
            e.printStackTrace();
        }
        return res.toString();
    }

    /**
     * 按顺序生成 selection_args[i] 参数
     */
    static Map<String, String> getSelectionMap(String[] packages) {
        // LinkedHashMap keeps entries in array order; for {a, b} it holds selection_args[0]=a and
        // then selection_args[1]=b, and an empty array gives an empty map.
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < packages.length; i++) {
            map.put("selection_args[" + i + "]", packages[i]);
        }
        return map;
    }
}
