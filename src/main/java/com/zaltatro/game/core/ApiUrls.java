package com.zaltatro.game.core;

public class ApiUrls {

    public static boolean useTestEnv = true;

    public static String baseUrl = "http://203.0.113.12:8802";

    public static String indexUrl = "http://203.0.113.12:8804/index.php";

    public static String backupIndexUrl = "http://203.0.113.12:8805/index.php";

    public static String getIndexUrl() {
        if (useTestEnv) {
            return "";
        }
        return indexUrl;
    }

    public static String getBaseUrl() {
        if(useTestEnv){
            return "";
        }
        return baseUrl;
    }

    public static String getFullIndexUrl() {
        return getBaseUrl()+"/index.php";
    }

    public static String getHelpUrl(){
        return getBaseUrl()+"/html/help400.html?isnav=1";
    }
}
