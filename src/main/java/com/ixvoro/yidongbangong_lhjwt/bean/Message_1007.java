/*
 * Holds user name, enterprise code and page number Pgae, which defaults to zero.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1007 {

    // 用户名或登录手机号
    public String UserName;
    // 企业代码
    public String EnterpriseCode;
    // 页数
    public int Pgae;
}
