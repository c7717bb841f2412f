package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：学习中心父级分类请求
消息编码：6001
消息类型：请求
功能说明：获取相关分类
格式说明
{"UserName":"",
"EnterpriseCode":"0001"}
* */
public class Message_6001 {
    /**
     * Request for the top-level categories returned in Message_6002.
     */
    public String UserName;//*	用户名	必须
    public String EnterpriseCode;//*	公司	必须

}
