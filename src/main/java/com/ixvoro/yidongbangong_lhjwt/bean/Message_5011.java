package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：领导关注全部新闻请求结构体
消息编码：5011
消息类型：请求
功能说明：领导关注全部新闻信息
格式说明{
"EnterpriseCode":1,
"UserName": "",
"Page":1
}
* */
public class Message_5011 {
    public String UserName;
    public String EnterpriseCode;
    /**
     * Page is an int and starts at 0 unless set.
     */
    public int Page;

}
