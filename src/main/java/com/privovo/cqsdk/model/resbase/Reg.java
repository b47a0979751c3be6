/*
 * Carries a user name and password and turns them into a JSON object string through toString.
 */
package com.privovo.cqsdk.model.resbase;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg {
    public String uname;
    public String password;

    public Reg() {
    }

    /**
     * toString yields JSON such as {"uname":"a","password":"b"}, not a debug text; org.json drops
     * a key whose value is null.
     */
    @Override
    public String toString() {
        JSONObject bj = new JSONObject();
        try {
            bj.put("uname", uname);
            bj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bj.toString();
    }

    public Reg(String uname, String password) {
        this.uname = uname;
        this.password = password;
    }
}
