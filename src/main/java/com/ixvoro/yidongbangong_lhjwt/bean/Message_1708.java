/*
 * Response pair: a Success flag plus a Result string, null by default.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 返回值
 */

public class Message_1708 {
    public boolean Success;
    public String Result;
}
