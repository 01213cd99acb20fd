/*
 * Builds the parameter map sent with network requests: appkey, a nonce, the current millisecond
 * timestamp and a SHA-1 signature. The nonce is the timestamp followed by ten random characters
 * from an alphanumeric alphabet. The signature hashes the nonce, the timestamp and the secret key
 * joined in lexicographic order, written as lowercase hex. Each call produces a new timestamp,
 * nonce and signature, so one map belongs to one request.
 */
package com.quaratro.lib.identifier;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class NetDataManager {

    private static final String APPKEY = "YOUR_APP_KEY";
    private static final String SECRET_KEY= "YOUR_SECRET_KEY";
    /**
     * 62 characters; getNonce picks entries by index 0 to 61.
     */
    private static final  char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    static Map<String, String> getBaseMap() {
        Map<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = getNonce(timestamp);
        String signature = getSignature(nonce, timestamp);

        params.put("appkey", APPKEY);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("signature", signature);

        return params;
    }

    /**
     * 生成随机字符串方法
     * 时间戳 + n位长度的随机字符串
     * @return 随机字符串
     */
    private static String getNonce(String timestamp) {

        // The nonce length is the timestamp's digit count plus these 10 characters.
        int n = 10;
        StringBuilder sbRandom = new StringBuilder(timestamp);
        int size = ALPHABET.length;
        


        for (int i = 0; i < n; i++) {

            // A fresh Random is created for each character drawn.
            sbRandom.append(ALPHABET[new Random().nextInt(size)]);
        }
        return sbRandom.toString();
    }

    /**
     * 生成签名方法
     * 根据密钥 随机数 时间戳 生成加密结果
     * @return  SHA1加密结果
     */
    private static String getSignature(String nonce, String timestamp) {
        // 1.随机数nonce、时间戳timestamp和密钥secret按字典序拼接，生成信任字符串
        StringBuilder sbSignature = new StringBuilder();
        // Because the nonce begins with the timestamp and is longer, nonce always compares greater
        // than timestamp, so the order is settled by where the secret falls. A key beginning with
        // a letter compares greater than the all-digit timestamp, since digits sort before
        // letters.
        if (SECRET_KEY.compareTo(nonce)>0) {
            if (SECRET_KEY.compareTo(timestamp)>0) {
                if (timestamp.compareTo(nonce)>0) {
                    sbSignature.append(nonce);
                    sbSignature.append(timestamp);
                    sbSignature.append(SECRET_KEY);
                } else {
                    sbSignature.append(timestamp);
                    sbSignature.append(nonce);
                    sbSignature.append(SECRET_KEY);
                }
            }
        } else {
            if (nonce.compareTo(timestamp)>0) {
                if (SECRET_KEY.compareTo(timestamp)>0) {
                    sbSignature.append(timestamp);
                    sbSignature.append(SECRET_KEY);
                    sbSignature.append(nonce);
                } else {
                    sbSignature.append(SECRET_KEY);
                    sbSignature.append(timestamp);
                    sbSignature.append(nonce);
                }
            }
        }
        // 2.信任字符串进行SHA1加密
        StringBuilder sSHA1Signature = new StringBuilder();
        try {
            // If SHA1 is unavailable, the stack trace is printed and an empty string is returned
            // as the signature.
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(sbSignature.toString().getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            //16进制到字符的转换
            for (byte aMessageDigest : messageDigest) {
                // Emits the high nibble and then the low nibble of each byte. The unsigned shift
                // and the 0xF mask drop sign extension, so byte -1 gives "ff", and the 20-byte
                // digest gives 40 characters.
                for (int j = 1; j >= 0; j--) {
                    int nibble = (aMessageDigest >>> (j * 4)) & 0xF;
                    if (nibble <= 9) {
                        sSHA1Signature.append((char) ('0' + nibble));
                    } else {
                        // Maps nibble values 10 to 15 onto 'a' to 'f'.
                        sSHA1Signature.append((char) (('a' + nibble) - 10));
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sSHA1Signature.toString();
    }

}
