/*
 * Selects one record by a long PCID plus enterprise code and user name.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1405 {

    public long PCID;// 【即1402返回短信列表里面的ID】PC端短信表ID
    public String EnterpriseCode;// 企业码
    public String UserName;// 用户名
}
