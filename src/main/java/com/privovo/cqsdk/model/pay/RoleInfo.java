/*
 * Identifies the player's role for a purchase: server id and name, role id and name, level and VIP
 * level; CqPayInfo holds one of these. Every field is public with a plain getter and setter and
 * nothing is checked, so ids stay null and levels stay 0 until set.
 */
package com.privovo.cqsdk.model.pay;

public class RoleInfo {
    public String server_id;		    //服务器id
    public String server_name;			//服务器名
    public String role_id;				//角色id
    public String role_name;			//角色名
    /**
     * Int level; setRole_level stores any value, negative included.
     */
    public int role_level;				//角色等级
    public int role_vip;				//角色Vip

    public String getServer_id() {
        return server_id;
    }
    public String getServer_name() {
        return server_name;
    }
    public String getRole_id() {
        return role_id;
    }
    public String getRole_name() {
        return role_name;
    }
    public int getRole_level() {
        return role_level;
    }
    public int getRole_vip() {
        return role_vip;
    }
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }
    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }
    public void setRole_vip(int role_vip) {
        this.role_vip = role_vip;
    }
}
