/*
 * Pairs a UserName with a DocumentRemind_ID, which defaults to 0.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_3003 {
    public String UserName;
    public int DocumentRemind_ID;
}
