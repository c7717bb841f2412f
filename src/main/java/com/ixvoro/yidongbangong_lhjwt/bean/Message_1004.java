/*
 * Holds a single state string, null until assigned.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1004 {

    // 状态
    public String State;
}
