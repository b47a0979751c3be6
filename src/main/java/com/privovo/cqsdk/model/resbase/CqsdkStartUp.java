/*
 * Wraps a single Common whose nested Collect, AuthConf, UserProtocol and BulletinInit types share
 * names and field names with the top-level classes of this package. They are still separate types,
 * so a top-level AuthConf cannot be assigned to the nested field or the reverse.
 */
package com.privovo.cqsdk.model.resbase;

public class CqsdkStartUp {
    public Common common;

    /**
     * Unlike the top-level Common, collect and userProtocol are typed here rather than held as
     * Object.
     */
    public static class Common {
        public boolean drifting;
        public AuthConf authConf;
        public UserProtocol userProtocol;
        public Collect collect;

        public BulletinInit bulletinInit;

        public static class Collect {
            public String sdkRun;
            public String sdkEx;
            public String device;
            public String role;
        }

        public static class AuthConf {
            public boolean isLoginAuth;

        }

        public static class UserProtocol {
            public String post_title;
            public String post_content;
        }

        public static class BulletinInit {
            public String post_title;
            public String post_content;
        }
    }
}
