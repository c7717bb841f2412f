package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * Page is an int defaulting to 0. The strings start null.
 */
public class Message_1501 {

    public String UserName;// 用户名
    public String EnterpriseCode;// 企业码
    public int Page;// 页数
    public String KeyWord;// 检索关键字
}
