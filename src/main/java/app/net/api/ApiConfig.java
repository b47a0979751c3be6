/*
 * Static API settings: server base URL, signing key taken from AppConfig, and header version.
 */
package app.net.api;

import app.AppConfig;

public class ApiConfig {

    public static String baseUrl = "http://api.example/";

    public static String signKey = AppConfig.signKey;

    public static String appVersion = "1.0.1";

}
