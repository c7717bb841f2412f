/*
 * Holds a reply's sender and receiver names, type, data, image path and time, keyed to a
 * WorkWorld_ID; all its strings start null.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 回复实体
 */
public class WorkWorldReply {

    public long WorkWorld_ID;
    public String ReplyUserName;
    public String ReceiveRealName;
    public String EnterpriseCode;
    public String ImgPath;
    public String ReplyType;
    public String ReceiveUserName;
    public String ReplyData;
    public String ReplyRealName;
    public String ReplyTime;
}
