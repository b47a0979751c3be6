package app.common;

/**
 * Direction of CodecUtil.crypt: Encode enciphers plain text, Decode deciphers it.
 */
public enum CryptoMode {
    Encode,Decode
}
