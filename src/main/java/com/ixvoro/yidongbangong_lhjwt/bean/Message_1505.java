package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 回复用户/点赞
 */

public class Message_1505 {
    public long WorkWorld_ID; //工作圈消息ID
    /**
     * Held as the string "0" or "1", not as an int.
     */
    public String ReplyType;    //回复类型,0:@某人 1 : 回复
    public String ReplyUserName; //回复人英文名
    public String ReplyData;     //回复内容
    public String ReceiveUserName;   //被@人英文名
    public String ReceiveRealName; //被@人姓名
    public String EnterpriseCode; //企业编码
}
