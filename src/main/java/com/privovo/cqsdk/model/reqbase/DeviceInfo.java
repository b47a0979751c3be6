/*
 * Flat record of device and app identity that DeviceInfoMap fills and converts to a request map.
 * Every field is a String, numeric values such as the timestamp and screen size included, and each
 * has a plain getter and setter with no checks. toString quotes every field, so missing values
 * appear as 'null'.
 */
package com.privovo.cqsdk.model.reqbase;

public class DeviceInfo {
    /**
     * Seconds, not milliseconds: DeviceInfoMap divides currentTimeMillis by 1000, so 5,999 ms
     * becomes "5".
     */
    public String tm;		//时间戳
    /**
     * DeviceInfoMap fills this from ApiConfig.appVersion, the same value CqInitInfoMap sends as
     * app_ver.
     */
    public String sdk_ver;		    //sdk的版本号
    /**
     * Taken from CodecUtil.getAgentId, the same source CqBaseInfoMap and CqInitInfoMap use.
     */
    public String agent_id;		//渠道id
    public String pid;			    //混淆过的id
    public String gid;			    //游戏标识
    public String mid;			    //商户id
    /**
     * Set from Context.getPackageName() of the host app.
     */
    public String package_name;	//包名
    /**
     * DeviceInfoMap stores this after passing it through CodecUtil.encode, not as the raw device
     * id.
     */
    public String device_id;		//设备ID
    public String client;			//设备类型  android、ios
    /**
     * May hold the four-letter text "null" when no Wi-Fi info is available, so a null check alone
     * does not detect a missing address.
     */
    public String mac;				//mac地址
    public String imei;			//IMEI
    /**
     * Like device_id, stored as returned by CodecUtil.encode rather than raw.
     */
    public String oaid;			//oaid
    /**
     * DeviceInfoMap sets both this and idfv to the fixed text "123" on Android.
     */
    public String idfa;			//ios
    public String idfv;			//ios
    /**
     * Pixel width as decimal text; for example, a 1080-pixel display gives "1080". hpi holds the
     * height the same way.
     */
    public String wpi;			    //宽度
    public String hpi;			    //高度
    public String device_brand;	//设备品牌
    public String device_model;	//设备型号
    /**
     * One of "wifi", "2G", "3G/4G", "未知", "0" or "", as produced by DeviceInfoMap.getNetworkType.
     */
    public String net;		        //网络情况
    /**
     * Android release string from Build.VERSION.RELEASE.
     */
    public String os_ver;		    //系统版本号

    public String getTm() {
        return tm;
    }
    public String getSdk_ver() {
        return sdk_ver;
    }
    public String getAgent_id() {
        return agent_id;
    }
    public String getPid() {
        return pid;
    }
    public String getGid() {
        return gid;
    }
    public String getMid() {
        return mid;
    }
    public String getPackage_name() {
        return package_name;
    }
    public String getDevice_id() {
        return device_id;
    }
    public String getClient() {
        return client;
    }
    public String getMac() {
        return mac;
    }
    public String getImei() {
        return imei;
    }
    public String getOaid() {
        return oaid;
    }
    public String getIdfa() {
        return idfa;
    }
    public String getIdfv() {
        return idfv;
    }
    public String getWpi() {
        return wpi;
    }
    public String getHpi() {
        return hpi;
    }
    public String getDevice_brand() {
        return device_brand;
    }
    public String getDevice_model() {
        return device_model;
    }
    public String getNet() {
        return net;
    }
    public String getOs_ver() {
        return os_ver;
    }
    public void setTm(String tm) {
        this.tm = tm;
    }
    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }
    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }
    public void setGid(String gid) {
        this.gid = gid;
    }
    public void setMid(String mid) {
        this.mid = mid;
    }
    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
    public void setClient(String client) {
        this.client = client;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }
    public void setImei(String imei) {
        this.imei = imei;
    }
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }
    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }
    public void setWpi(String wpi) {
        this.wpi = wpi;
    }
    public void setHpi(String hpi) {
        this.hpi = hpi;
    }
    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }
    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }
    public void setNet(String net) {
        this.net = net;
    }
    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "tm='" + tm + '\'' +
                ", sdk_ver='" + sdk_ver + '\'' +
                ", agent_id='" + agent_id + '\'' +
                ", pid='" + pid + '\'' +
                ", gid='" + gid + '\'' +
                ", mid='" + mid + '\'' +
                ", package_name='" + package_name + '\'' +
                ", device_id='" + device_id + '\'' +
                ", client='" + client + '\'' +
                ", mac='" + mac + '\'' +
                ", imei='" + imei + '\'' +
                ", oaid='" + oaid + '\'' +
                ", idfa='" + idfa + '\'' +
                ", idfv='" + idfv + '\'' +
                ", wpi='" + wpi + '\'' +
                ", hpi='" + hpi + '\'' +
                ", device_brand='" + device_brand + '\'' +
                ", device_model='" + device_model + '\'' +
                ", net='" + net + '\'' +
                ", os_ver='" + os_ver + '\'' +
                '}';
    }
}
