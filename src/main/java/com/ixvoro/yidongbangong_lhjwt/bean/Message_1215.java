package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1215 {

    /**
     * Every field is a String, including Type and Date.
     */
    public String Type;// 1/2周 日/月/区间
    public String UserName;// 登录的用户名
    public String EnterpriseCode;// 所属企业
    public String Date;// 月份
}
