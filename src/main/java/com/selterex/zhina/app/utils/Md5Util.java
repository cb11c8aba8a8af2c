/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits. It returns null if
 * anything throws, including a null input.
 */
package com.selterex.zhina.app.utils;

import java.security.MessageDigest;


public class Md5Util {
    public static String md5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("utf-8"));
            StringBuffer buf = new StringBuffer();
            for (byte b : md.digest()) {
                // Masking with 0xff makes each byte non-negative before formatting, so byte -1
                // becomes 255 and prints as "ff".
                buf.append(String.format("%02x", b & 0xff));
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
