package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1101 {

    public int Page;// 页数
    public String EnterpriseCode;// 企业码
    /**
     * Type is a String, so its codes are text values, not numbers.
     */
    public String Type;// 1刷新 2加载更多
    public String UserName;// 登录人
    /**
     * OtherUserName alone starts empty, and the other strings start null.
     */
    public String OtherUserName = "";// 接受人
    public String KeyWord;// 关键字
}
