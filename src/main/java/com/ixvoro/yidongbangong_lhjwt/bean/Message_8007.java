/*
 * Carries a mail ID with two type strings, a user name and an enterprise code.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_8007 {

    public String MailType;
    public long Mail_ID;
    public String Type;
    public String UserName;
    public String EnterpriseCode;
}
