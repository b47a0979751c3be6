/*
 * Carries a phone number and new password and turns them into a JSON object string through
 * toString.
 */
package com.privovo.cqsdk.model.resbase;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetReg {

    public String mobile;
    public String new_pwd;

    public ForgetReg() {
    }

    /**
     * toString returns JSON, not a debug text; ForgetPwdActivity encrypts this output as uinfo, so
     * renaming a key changes what the server receives.
     */
    @Override
    public String toString() {
        JSONObject bj = new JSONObject();
        try {
            // With org.json a null value removes the key, so a null field is left out of the
            // output.
            bj.put("mobile", mobile);
            bj.put("new_pwd", new_pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bj.toString();
    }

    public ForgetReg(String mobile, String new_pwd) {
        this.mobile = mobile;
        this.new_pwd = new_pwd;
    }
}
