/*
 * Receives an OAID string once a vendor supplier has obtained it.
 */
package sdk.oaid;

/**
 * 类说明：OAID 厂商回调
 */

public  interface OaidCallback {
    void onOaidObtained(String oaid);
}
