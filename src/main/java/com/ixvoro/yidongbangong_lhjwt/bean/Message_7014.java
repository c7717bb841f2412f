package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：组织结构添加人员
消息编码：7014
消息类型：返回
功能说明：组织结构添加人员
格式说明{Success:true, //是否成功[true,false]
Result:"" //值}
*
* */
public class Message_7014 {
    /**
     * Success flags the outcome; Result holds the reply text alongside it.
     */
    public boolean Success;
    public String Result;

}
