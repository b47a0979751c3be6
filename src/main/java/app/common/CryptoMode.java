package app.common;

/**
 * Two directions for a crypto operation; nothing shown here selects between them.
 */
public enum CryptoMode {
    Encode,Decode
}
