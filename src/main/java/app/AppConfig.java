package app;

/**
 * Process-wide SDK state: login and init flags, the current account, the device ids and the
 * protocol text received at start-up.
 */
public class AppConfig {

    public static boolean loggedIn;

    /**
     * Set true by InitSuccessTask, only after the init callback has returned.
     */
    public static boolean sdkInited;

    public static String userName;

    public static String accessToken;

    public static String deviceId;

    /**
     * HTML of the user protocol; null until the start-up reply has been read.
     */
    public static String protocolHtml;

    /**
     * DeviceUtil falls back to this for both the device id and the oaid.
     */
    public static String androidId;

    /**
     * Key shared with the server: appended to the signature and used for the uinfo cipher.
     */
    public static final String signKey = "cqsdkSignKey2024";
}
