/*
 * Carries a user name and an identification number, with no behaviour.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_9015 {

    public String UserName;
    public String IdentificationNumber;
}
