/*
 * Same shape as Message_3003: a UserName and a DocumentRemind_ID.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_3005 {
    public String UserName;
    public int DocumentRemind_ID;
}
