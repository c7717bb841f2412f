/*
 * EnterpriseCode, KeyWord, UserName and a Page number that defaults to 0.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_4001 {
    public String EnterpriseCode;
    public String KeyWord;
    public String UserName;
    public int Page;
}
