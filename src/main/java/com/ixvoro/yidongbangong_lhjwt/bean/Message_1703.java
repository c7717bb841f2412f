package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 更新已读状态
 */

public class Message_1703 {
    public String UserName; //当前用户
    /**
     * Same int ID as Message_1702.Notice.Notice_ID.
     */
    public int Notice_ID; //留言ID
}
