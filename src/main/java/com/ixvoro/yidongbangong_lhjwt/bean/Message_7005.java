package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：环信接口提供请求
消息编码：7005
消息类型：请求
功能说明：获取对应的环信账号或系统用户账号
格式说明
{"EnterpriseCode": "0001",
"UserName": ""}*
* */
public class Message_7005 {
    /**
     * Request whose reply lists the accounts in Message_7006.
     */
    public String UserName;
    public String EnterpriseCode;
}
