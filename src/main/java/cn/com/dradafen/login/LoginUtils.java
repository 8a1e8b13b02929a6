/*
 * Turns a string into single-line Base64 of its UTF-8 bytes; a null value throws.
 */
package cn.com.dradafen.login;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Helpers of the login calls.
 */
public class LoginUtils {

    /**
     * Encodes a value for the user centre: Base64 of its UTF-8 bytes (the server decodes it).
     */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
