package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：组织结构修改返回
消息编码：7012
消息类型：返回
功能说明：添加通讯录
格式说明
{Success:true, //是否成功[true,false]
Result:"" //值}
* */
public class Message_7012 {
    /**
     * Success flags the outcome; Result holds the reply text alongside it.
     */
    public boolean Success;
    public String Result;

}
