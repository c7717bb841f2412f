package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：法律法规确认已学习请求结构体
消息编码：6107
消息类型：请求
功能说明：获取法律法规已学习相关信息
格式说明
{
"UserName":"" 	//用户名
"Learning_ID":0   	//文档ID
}
* */
public class Message_6107 {
    public String UserName;
    /**
     * Same shape as Message_6007; Learning_ID is an int, not a long.
     */
    public int Learning_ID;
}
