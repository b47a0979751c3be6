/*
 * Plain data holder for user attributes: string identifiers and names, adult and id_card flags,
 * and an untyped bind_info value.
 */
package com.privovo.cqsdk.model.resbase;

public class User {

    public String agent_id;
    public String gid;
    public String vname;
    public String mid;
    public Object bind_info;
    public String uid;
    public boolean adult;
    public boolean id_card;
    public String pid;
    public String uname;

}
