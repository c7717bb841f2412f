/*
 * Holds only a user name and an enterprise code.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1205 {

    public String UserName;// 用户名
    public String EnterpriseCode;// 企业码
}
