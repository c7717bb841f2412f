/*
 * Identifies one message by user name, enterprise code and numeric ID.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1009 {

    // 用户名或登录手机号
    public String UserName;
    // 企业码
    public String EnterpriseCode;
    // 消息ID
    public long ID;
}
