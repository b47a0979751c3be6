/*
 * Holds two token strings, a uinfo string and an id_card flag, each reachable both as a public
 * field and through a getter and setter.
 */
package com.privovo.cqsdk.model.resbase;

public class RegRespon {

    /**
     * The fields are public, so they can change without going through the setters below.
     */
    public String access_token;
    public String cp_access_token;
    public String uinfo;
    public boolean id_card;

    public String getAccess_token() {
        return access_token;
    }

    public String getCp_access_token() {
        return cp_access_token;
    }

    public String getUinfo() {
        return uinfo;
    }

    /**
     * Boolean getter uses the is prefix, so bean-style tools see the property as id_card.
     */
    public boolean isId_card() {
        return id_card;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setCp_access_token(String cp_access_token) {
        this.cp_access_token = cp_access_token;
    }

    public void setUinfo(String uinfo) {
        this.uinfo = uinfo;
    }

    public void setId_card(boolean id_card) {
        this.id_card = id_card;
    }

    /**
     * Builds a debug form such as RegRespon{access_token='t', cp_access_token='c', uinfo='u',
     * id_card=true}; a null string field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "RegRespon{" +
                "access_token='" + access_token + '\'' +
                ", cp_access_token='" + cp_access_token + '\'' +
                ", uinfo='" + uinfo + '\'' +
                ", id_card=" + id_card +
                '}';
    }
}
