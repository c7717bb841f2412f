package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：法律法规请求结构体
消息编码：6103
消息类型：请求
功能说明：获取法律法规相关信息
格式说明
{
"Category" :2,//父级id
"EnterpriseCode":"0001",
"Page":0,
"UserName":""
  }
* */
public class Message_6103 {

    /**
     * As in Message_6003, Category is the parent ID and Page starts at 0.
     */
    public long Category;
    public String UserName;
    public String EnterpriseCode;
    public String KeyWord;
    public int Page;
}
