/*
 * Groups startup settings: an AuthConf, a BulletinInit, a drifting flag, and untyped collect and
 * userProtocol values.
 */
package com.privovo.cqsdk.model.resbase;

public class Common {
    public AuthConf authConf;
    public BulletinInit bulletinInit;
    public Object collect;
    public boolean drifting;
    public Object userProtocol;
}
