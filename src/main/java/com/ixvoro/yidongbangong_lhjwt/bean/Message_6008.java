package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：学习中心确认已学习返回
消息编码：6008
消息类型：返回
功能说明：获取周学习问题已学习相关信息
格式说明
{"Success":true, 	是否成功[true,false]
"Result":"公文已读成功!", 	值
}
* */
public class Message_6008 {
    /**
     * Success flags the outcome; Result holds the reply text alongside it.
     */
    public boolean Success;
    public String Result;
}
