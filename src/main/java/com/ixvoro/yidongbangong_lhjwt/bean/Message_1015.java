/*
 * Sends user name and enterprise code with a FileAttachment header image.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1015 {

    public String UserName;
    public String EnterpriseCode;
    public FileAttachment HeaderImg;
}
