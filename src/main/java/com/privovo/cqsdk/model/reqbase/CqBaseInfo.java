/*
 * Common request fields, all strings, filled and flattened by CqBaseInfoMap.
 */
package com.privovo.cqsdk.model.reqbase;

public class CqBaseInfo {
    public String tm	;
    public String pid	;
    public String agent_id	;
    public String gid	;
    public String mid	;
    public String device_id	;
}
