package com.braterix.www.network;

public class NetworkConst {
    public static final String SERVER_URL = "http://api.demo-host.example/";
    public static final String DATA_KEY = "%d年大西洋%s季";

    public static final int KEY_PARAM1 = 1992;
    public static final String KEY_PARAM2 = "低气压";

    /**
     * Null url throws NullPointerException. Only one leading slash is stripped, so "//a" still
     * yields a double slash after SERVER_URL.
     */
    public static String getUrl(String url) {
        if (url.length() > 0) {
            // SERVER_URL already ends with '/', so drop a leading one from the path
            if (url.charAt(0) == '/') {
                url = url.substring(1);
            }
            return SERVER_URL + url;
        } else {
            // An empty path returns the bare base URL.
            return SERVER_URL;
        }
    }
}
