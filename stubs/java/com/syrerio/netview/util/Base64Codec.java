/*
 * Stand-in for the network manager's Base64 utility, which no registry serves: real Base64,
 * done by java.util.Base64.
 */
package com.syrerio.netview.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Codec {

    /**
     * @param chars the characters to encode, taken as UTF-8
     * @return the Base64 text
     */
    public static String encode(char[] chars) {
        return Base64.getEncoder().encodeToString(new String(chars).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @param text Base64 text
     * @return the decoded bytes; IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
