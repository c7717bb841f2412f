/*
 * Carries one mail ID together with a user name and enterprise code.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_8003 {

    public long Mail_ID;
    public String UserName;
    public String EnterpriseCode;
}
