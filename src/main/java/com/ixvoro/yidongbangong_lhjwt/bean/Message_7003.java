package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：通讯录请求
消息编码：7003
消息类型：请求
功能说明：获取通讯录列表
格式说明
{"EnterpriseCode": "01",
"UserName": ""}* */
public class Message_7003 {
    /**
     * Same two fields as Message_7001; the reply is Message_7004.
     */
    public String UserName;
    public String EnterpriseCode;
}
