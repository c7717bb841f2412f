package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * Page is an int and defaults to 0. The strings start null.
 */
public class Message_1017 {

    public int Page;// 页数
    public String EnterpriseCode;// 企业码
    public String UserName;// 登录用户名
    public String KeyWord;// 检索关键字
}
