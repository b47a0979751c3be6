package sdk.oaid;

/**
 * 类说明：OAID 厂商接口
 */

public interface OaidSupplier {
    /**
     * 该厂商SDK是否支持获取oaid
     * @return 是否支持oaid，true-支持，false-不支持
     */
    boolean isSupported();

    /**
     * 获取oaid，注意通过callback方式异步回调
     * @param callback 回调接口
     */
    void getOaid(final OaidCallback callback);
}
