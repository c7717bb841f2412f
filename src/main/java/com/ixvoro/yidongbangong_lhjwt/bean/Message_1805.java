package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 删除留言
 */

public class Message_1805 {
    public String UserName; //当前用户
    /**
     * Same int ID as Message_1802.Notice.Notice_ID.
     */
    public int Notice_ID; //留言ID
}
