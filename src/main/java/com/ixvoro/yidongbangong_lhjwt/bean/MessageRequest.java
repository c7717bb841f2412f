package com.ixvoro.yidongbangong_lhjwt.bean;

public class MessageRequest {

    public String MsgID="";//消息ID
    public String EnterpriseCode="";//企业码
    public String MsgContent="";//消息的JSON实体
    public String ClientTime="";//客户端时间
    /**
     * MD5 alone has no initializer, so it stays null unless set, unlike the empty-string fields
     * above.
     */
    public String MD5;//消息的MD5签名

}
