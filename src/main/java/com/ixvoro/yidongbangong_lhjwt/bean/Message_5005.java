package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：领导关注标签相关资讯获取请求结构体
消息编码：5005
消息类型：请求
功能说明：获取标签下的相关资讯信息
格式说明
{
"UserName":"", 	用户名
"EnterpriseCode":"001", 	公司
"tagID":21, 	标签ID
}
*
* */
public class Message_5005 {
    public String UserName;
    public String EnterpriseCode;
    public long tagID;
    /**
     * Adds Page to the 5003 fields; Page starts at 0 unless set.
     */
    public int Page;



}
