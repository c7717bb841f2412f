/*
 * Selects one work log by user, enterprise code and ID.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1103 {

    // 用户名或登录手机号
    public String UserName;
    // 企业码
    public String EnterpriseCode;
    // 工作日志ID
    public long ID;
}
