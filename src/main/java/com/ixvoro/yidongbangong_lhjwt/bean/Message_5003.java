package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_5003 {
 /*   UserName            用户名
    EnterpriseCode        企业编码
    tagID                标签ID*/
    public String UserName;
    public String EnterpriseCode;
    /**
     * tagID is a long, matching the ID type in Message_5002 tags.
     */
    public long tagID;

}
