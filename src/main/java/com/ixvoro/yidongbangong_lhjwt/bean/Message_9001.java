/*
 * Holds type, page number, user name, enterprise code and keyword fields, with no behaviour.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_9001 {

    public String Type;
    public int Page;
    public String UserName;
    public String EnterpriseCode;
    public String KeyWord;
}
