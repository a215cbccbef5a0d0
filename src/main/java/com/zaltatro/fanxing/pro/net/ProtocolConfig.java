package com.zaltatro.fanxing.pro.net;

public class ProtocolConfig {
    public static boolean debugEnabled = false;
    public static String baseUrl = "http://service.example/show7";
    /** The share channels' models (the share stand-ins) are set up. */
    public static boolean shareEnabled = true;
}
