package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：领导关注标签过滤请求结构体
消息编码：5009
消息类型：请求
功能说明：获取领导关注标签过滤
格式说明
{ "EnterpriseCode":1,
"UserName": ""
}
* */
public class Message_5009 {
    public String UserName;
    /**
     * Same fields as Message_5001: user name and company, with no paging.
     */
    public String EnterpriseCode;
}
