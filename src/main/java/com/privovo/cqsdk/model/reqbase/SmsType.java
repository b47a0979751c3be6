package com.privovo.cqsdk.model.reqbase;

/**
 * Purpose codes sent with SMS requests; the server matches these exact strings.
 */
public interface SmsType {
    String PHONEREG = "reg"; // 手机号注册
    String CHANGEPWD = "up_pwd"; // 手机登录--修改密码
    String FINDPWD = "findpwd"; // 手机登录--忘记密码
    String CHANGBIND = "change_bind"; // 手机登录--换绑手机
    String BIND = "bind"; // 手机登录--绑定手机
    String UNBIND = "unbind"; //解绑
    String PHONELOGIN = "quick_login"; // 手机登录
}
