package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：法律法规父级分类请求
消息编码：6101
消息类型：请求
功能说明：获取法律法规父级获取相关信息
格式说明
{"EnterpriseCode":"001", 	公司
"UserName":"" 	用户名
}
* */
public class Message_6101 {
    /**
     * Same two fields as Message_6001, with no paging or parent ID.
     */
    public String UserName;
    public String EnterpriseCode;

}
