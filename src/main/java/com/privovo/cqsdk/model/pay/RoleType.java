/*
 * String constants naming three role events, usable as plain String values.
 */
package com.privovo.cqsdk.model.pay;

public interface RoleType {
    String ROLE_CREATE = "roleCreate";		//创建角色
    String ROLE_ENTERGAME = "enterGame";	   //进入游戏
    String ROLE_LEVEL = "roleUplevel";		   //角色升级
}
