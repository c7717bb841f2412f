package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：法律法规详情请求结构体
消息编码：6105
消息类型：请求
功能说明：获取法律法规详情相关信息
格式说明
{
"ID":14//	文档ID号
}
* */
public class Message_6105 {
    /**
     * ID is a long, matching the ID returned in Message_6106.
     */
    public long ID;
}
