/*
 * Builds the common request parameters once and hands them out as a sorted map. The singleton is
 * created when SingletonHolder is first used; it reads the application Context, fills a CqBaseInfo
 * from the device and codec helpers, and keeps it. Each getCqBaseInfoMap call copies that same
 * object into a new TreeMap.
 */
package com.privovo.cqsdk.model.reqbase;

import app.util.CodecUtil;
import app.common.ActivityTracker;
import app.common.DeviceUtil;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public class CqBaseInfoMap {
    public static  class  SingletonHolder{
        public static CqBaseInfoMap instance=new CqBaseInfoMap();
    }
    /**
     * Declared before cqBaseInfo so it is already set when getCqBaseInfo runs, since field
     * initializers run in source order.
     */
    public Context context= ActivityTracker.getApplication();
    public CqBaseInfo cqBaseInfo =getCqBaseInfo();
    public static CqBaseInfoMap getInstance() {
        return SingletonHolder.instance;
    }
    private CqBaseInfoMap(){}


   private CqBaseInfo getCqBaseInfo(){
       CqBaseInfo cqBaseInfo =new CqBaseInfo();
       cqBaseInfo.pid= DeviceUtil.getProcessId(context);
       cqBaseInfo.agent_id= CodecUtil.getAgentId(context);
       cqBaseInfo.gid= DeviceUtil.getGameId(context);
       cqBaseInfo.mid=DeviceUtil.getMerchantId(context);
       cqBaseInfo.device_id=CodecUtil.encode(DeviceUtil.getDeviceId(context));
       // Whole seconds, taken once at construction; for example, 5,999 ms gives "5".
       cqBaseInfo.tm ="" + System.currentTimeMillis()/1000L;
       return cqBaseInfo;
   }

    public Map<String, Object> getCqBaseInfoMap() {
        Map<String, Object> map = new TreeMap<String, Object>();
        try {
            // If toMap throws, putAll never runs and the caller gets the empty TreeMap.
            map.putAll(CodecUtil.toMap(cqBaseInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }
}
