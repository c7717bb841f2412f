package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：通讯录修改请求
消息编码：7007
消息类型：请求
功能说明：添加通讯录
格式说明
{"EnterpriseCode": "01",
"UserName": "",
"ID":"", 	存在为修改，空为添加;
"IsShare":"",	是否共享[0,1]}
* */
public class Message_7007 {
    public String UserName;
    public String EnterpriseCode;
    /**
     * ID and IsShare are strings here, unlike the long ID in Message_7013.
     */
    public String ID;
    public String IsShare;
}
