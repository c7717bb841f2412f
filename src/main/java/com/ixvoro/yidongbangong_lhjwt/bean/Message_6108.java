package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：法律法规确认已学习返回
消息编码：6108
消息类型：返回
功能说明：
获取法律法规已学习相关信息
格式说明
{
"Success" : true,     //是否成功 [true，false]
"Result" : "false"
}
* */
public class Message_6108 {
    /**
     * Success flags the outcome; Result holds the reply text alongside it.
     */
    public boolean Success;
    public String Result;
}
