package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：人员架构请求
消息编码：7001
消息类型：请求
功能说明：邮件、指令发送获取收件人列表
格式说明
{"EnterpriseCode": "01",
"UserName": ""}
* */
public class Message_7001 {
    /**
     * Request whose reply is the Message_7002 group and person lists.
     */
    public String UserName;//*	用户名	必须
    public String EnterpriseCode;//*	公司	必须

}
