/*
 * Builds the parameter maps sent with API calls. getBaseMap returns the appkey, a per-call nonce,
 * a millisecond timestamp and a SHA-1 signature over nonce, timestamp and secret key.
 * getSelectionMap turns positional arguments into indexed selection_args keys. The timestamp is
 * read once per getBaseMap call and feeds both the nonce and the signature, so the values in one
 * map agree, and no state is kept between calls.
 */
package com.quaratro.lib.wordcommand.data.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class NetDataManager {

    private static final String APPKEY = "YOUR_APP_KEY";//app key
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";//secretkey
    /**
     * 62 characters; each nonce suffix character is picked uniformly from them.
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();//获取一个字母数字序列



    /**
     * 获取baseMap
     */
    static Map<String,String> getBaseMap(){
        Map<String,String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());//当前时间
        String nonce = getNonce(timestamp);//随机数
        String signature = getSignature(nonce,timestamp);//签名
        //appkey,nonce,timestamp,signature
        map.put("appkey",APPKEY);
        map.put("nonce",nonce);
        map.put("timestamp",timestamp);
        map.put("signature",signature);
        return map;
    }

    //生成随机数
    private static String getNonce(String baseTime){
        // The nonce is the timestamp followed by 10 random alphanumerics, so a 13-character
        // timestamp gives 23 characters. Because the nonce starts with the timestamp and is
        // longer, it always sorts after it.
        StringBuilder builder = new StringBuilder(baseTime);//从baseTime开始
        int length = ALPHABET.length;
        for (int i = 0; i < 10; i++) {//由baseTime后追加10位字母数字序列
            int index = new Random().nextInt(length);
            builder.append(ALPHABET[index]);
        }
        return builder.toString();
    }

    //生成签名：按字典序拼接nonce、timestamp和secretkey后取SHA-1
    private static String getSignature(String nonce,String timestamp){
        StringBuilder builder = new StringBuilder();
        // Each branch that appends writes the three strings in ascending compareTo order. For
        // example, timestamp, secret key, nonce are written in that order when timestamp < secret
        // key <= nonce.
        if(SECRET_KEY.compareTo(nonce)>0){
            if(SECRET_KEY.compareTo(timestamp)>0){
                if(timestamp.compareTo(nonce)>0){
                    builder.append(nonce);
                    builder.append(timestamp);
                    builder.append(SECRET_KEY);
                }else {
                    builder.append(timestamp);
                    builder.append(nonce);
                    builder.append(SECRET_KEY);
                }
            }
        }else if(nonce.compareTo(timestamp)>0){
            if(SECRET_KEY.compareTo(timestamp)>0){
                builder.append(timestamp);
                builder.append(SECRET_KEY);
                builder.append(nonce);
            }else {
                builder.append(SECRET_KEY);
                builder.append(timestamp);
                builder.append(nonce);
            }
        }

        StringBuilder hex = new StringBuilder();
        try {
            //SHA-1摘要
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            sha.update(builder.toString().getBytes());
            byte[] bits = sha.digest();
            //将摘要的每个字节转为两位小写十六进制字符
            for (byte b : bits) {
                // Each byte becomes two lowercase hex digits, high nibble first; & 15 drops the
                // sign bits from promoting the byte to int. Digits 0-9 add 48 and 10-15 add 87, so
                // byte 0xAF gives 10 -> 'a', then 15 -> 'f'. The 20-byte digest yields 40
                // characters.
                int digit = (b >>> 4) & 15;
                int i = 0;
                while (true) {
                    if ((0 <= digit) && (digit <= 9))
                        digit = digit + 48;
                    else
                        digit = digit + 97 - 10;
                    hex.append((char) digit);
                    digit = b & 15;
                    // i makes the loop run exactly twice: the first pass appends the high nibble
                    // and loads the low one, and the second pass appends it and breaks.
                    if (i >= 1) break;
                    i++;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hex.toString();
    }



    //获取selectionMap
    static Map<String,String> getSelectionMap(String[] args){
        // LinkedHashMap keeps argument order, so {"a","b"} yields selection_args[0]=a then
        // selection_args[1]=b; an empty array gives an empty map.
        Map<String,String> selectionMap = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            selectionMap.put("selection_args["+i+"]",args[i]);
        }
        return selectionMap;
    }


}
