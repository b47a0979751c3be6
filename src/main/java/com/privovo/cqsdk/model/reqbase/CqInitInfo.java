/*
 * String fields for the init request, filled and flattened by CqInitInfoMap.
 */
package com.privovo.cqsdk.model.reqbase;

public class CqInitInfo {
    public String tm	;
    public String agent_id	;
    public String pid	;
    public String gid	;
    public String mid	;
    public String app_ver;
    public String client;
}
