/*
 * Request to delete a notice, with an extra ReceiveInfo string.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 删除通知
 */

public class Message_2005 {
    public String UserName; //当前用户
    public int Notice_ID; //通知ID
    public String ReceiveInfo;
}
