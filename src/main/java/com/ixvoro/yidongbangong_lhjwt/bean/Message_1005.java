/*
 * Holds only a user name string, null until assigned.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1005 {

    // 用户名或登录手机号
    public String UserName;
}
