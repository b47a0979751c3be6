/*
 * Real-name verification record: a verified flag plus birthday, real name and ID number. The
 * no-arg constructor leaves the flag false and the strings empty rather than null. The four-arg
 * constructor stores its arguments as given, nulls included.
 */
package com.privovo.cqsdk.model.reqbase;

public class AuthInfo {
    public boolean isCertification = false;
    public String birthday = "";
    public String realName = "";
    public String idNumber = "";

    public AuthInfo() {
    }


    @Override
    public String toString() {
        return "AuthInfo{" +
                "isAuthentication=" + isCertification +
                ", birthday='" + birthday + '\'' +
                ", realName='" + realName + '\'' +
                ", idNumber='" + idNumber + '\'' +
                '}';
    }

    public AuthInfo(boolean isAuthentication, String birthday, String realName, String idNumber) {
        this.isCertification = isAuthentication;
        this.birthday = birthday;
        this.realName = realName;
        this.idNumber = idNumber;
    }
}
