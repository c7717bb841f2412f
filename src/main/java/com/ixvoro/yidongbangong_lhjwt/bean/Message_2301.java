package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 出差申请
 */

public class Message_2301 {
    public String UserName; //申请人账号
    public int Page; //页码
    /**
     * Held as the string "0" or "1", not as an int.
     */
    public String Type; //申请类型 0：我申请的 1：抄送给我的
}
