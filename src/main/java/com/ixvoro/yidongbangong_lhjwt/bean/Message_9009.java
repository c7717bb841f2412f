/*
 * Carries a user name and an enterprise code, with no behaviour.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_9009 {

    public String UserName;
    public String EnterpriseCode;
}
