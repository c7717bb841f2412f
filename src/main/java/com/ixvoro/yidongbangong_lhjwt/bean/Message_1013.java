package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * All five strings start null until the caller sets them.
 */
public class Message_1013 {

    // 用户名或登录手机号
    public String UserName;
    // 企业码
    public String EnterpriseCode;
    // 标题
    public String Title;
    // 信息体
    public String Info;
    // 电话
    public String Telephone;
}
