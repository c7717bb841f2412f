package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：领导关注标签待修改请求结构体
消息编码：5007
消息类型：请求
功能说明：根据领导关注ID查询详情信息
格式说明
{
"ID":9  领导关注ID
}
* */
public class Message_5007 {
    /**
     * ID is a long, matching the ID field returned in Message_5008.
     */
    public long ID;
}
