/*
 * Carries an identification number and a user name, with no behaviour.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_9003 {

    public String IdentificationNumber;
    public String UserName;
}
