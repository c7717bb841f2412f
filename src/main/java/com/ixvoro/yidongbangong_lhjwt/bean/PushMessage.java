/*
 * Holds a message's ID, title, type, content, send time and module fields, each defaulting to the
 * empty string rather than null.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 推送消息
 */
public class PushMessage {

    public String MsgId = "";
    public String MsgTitle = "";
    public String MsgType = "";
    public String MsgContent = "";
    public String MsgSendTime = "";
    public String MsgModule = "";
    public String MsgMouleID = "";

}
