package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：学习中心详情请求结构体
消息编码：6005
消息类型：请求
功能说明：获取周学习问题详情相关信息
格式说明
{"ID":6}
* */
public class Message_6005 {
    /**
     * ID is a long, matching the ID field in Message_6006.
     */
    public long ID;

}
