/*
 * Builds the init-request parameters once per process and returns them as a sorted map. The
 * holder-created singleton takes the application Context and fills a CqInitInfo with time, ids,
 * client "android" and the configured app version. It keeps that object, so tm reflects
 * construction time, and getInitInfoMap copies it into a new TreeMap on each call.
 */
package com.privovo.cqsdk.model.reqbase;

import app.net.api.ApiConfig;
import app.util.CodecUtil;
import app.common.ActivityTracker;
import app.common.DeviceUtil;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public class CqInitInfoMap {
    public  static  class SingletonHolder{
        public static  CqInitInfoMap instance=new CqInitInfoMap();
    }
    /**
     * Must stay above initInfo, because instance initializers run top to bottom and getInitInfo
     * needs context.
     */
    public Context context= ActivityTracker.getApplication();
    public CqInitInfo initInfo =getInitInfo();

    public static CqInitInfoMap getInstance(){
        return SingletonHolder.instance;
    }

    private CqInitInfoMap(){

    }
    private CqInitInfo getInitInfo(){
        CqInitInfo cqInitInfo =new CqInitInfo();
        cqInitInfo.tm ="" + System.currentTimeMillis()/1000L;
        cqInitInfo.agent_id= CodecUtil.getAgentId(context);
        cqInitInfo.pid= DeviceUtil.getProcessId(context);
        cqInitInfo.gid= DeviceUtil.getGameId(context);
        cqInitInfo.mid=DeviceUtil.getMerchantId(context);
        cqInitInfo.client = "android";
        cqInitInfo.app_ver = ApiConfig.appVersion;
        return cqInitInfo;
    }

    public Map<String, Object> getInitInfoMap() {
        // A TreeMap iterates keys in ascending order; if toMap throws, the empty map is returned.
        Map<String, Object> map = new TreeMap<String, Object>();
        try {
            map.putAll(CodecUtil.toMap(initInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
