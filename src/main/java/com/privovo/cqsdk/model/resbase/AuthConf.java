/*
 * Plain data holder with one public boolean flag, isLoginAuth, and no behavior.
 */
package com.privovo.cqsdk.model.resbase;

public class AuthConf {
    public boolean isLoginAuth;
}
