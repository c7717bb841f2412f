/*
 * Carries a user name and an enterprise code, with no behaviour.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_9013 {

    public String UserName;
    public String EnterpriseCode;
}
