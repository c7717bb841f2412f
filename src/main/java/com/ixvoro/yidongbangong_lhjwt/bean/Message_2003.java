package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 更新已读状态
 */

public class Message_2003 {
    public String UserName; //当前用户
    /**
     * Same int ID as Message_2002.Notice.Notice_ID.
     */
    public int Notice_ID; //通知ID
}
