package com.braterix.www.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class CodeUtils {
    private static String TAG = "CodeUtils";

    /**
     * unicode 转 utf-8
     */
    public static String Unicode2Utf8(String unicode) {
        // Stays empty and is returned as-is if either charset name is unsupported.
        String utf8 = "";
        try {
            // Encoded and decoded with the same charset; a null argument throws
            // NullPointerException, which is not caught here.
            utf8 = new String(unicode.getBytes("utf-8"), "utf-8");
            Log.d(TAG, utf8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return utf8;
    }


    /**
     *  unicode 转 gbk
     */
    public static String Unicode2GBK(String unicode) {
        String gbk = "";
        try {
            // GBK bytes read back as GBK; null input also throws uncaught.
            gbk = new String(unicode.getBytes("gbk"), "gbk");
            Log.d(TAG, gbk);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return gbk;
    }

}
