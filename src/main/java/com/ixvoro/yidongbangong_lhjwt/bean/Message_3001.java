package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：文档提醒列表请求结构体
消息编码：3001
消息类型：请求
功能说明：获取文档提醒列表
格式说明
EnterpriseCode：企业编码，
KeyWord ：关键词，
UserName：用户名，
*
* */
public class Message_3001 {
    public String EnterpriseCode;
    public String KeyWord;
    public String UserName;
    /**
     * Page is an int and starts at 0 unless set.
     */
    public int Page;
}
