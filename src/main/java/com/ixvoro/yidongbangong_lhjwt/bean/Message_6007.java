package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：学习中心确认已学习请求结构体
消息编码：6007
消息类型：请求
功能说明：获取周学习问题已学习相关信息
格式说明
{"UserName":"", 	用户名
"Learning_ID":0, 	文档ID
}
* */
public class Message_6007 {
    public String UserName;
    /**
     * Learning_ID is an int, while the IDs returned in Message_6004 are long.
     */
    public int Learning_ID;
}
