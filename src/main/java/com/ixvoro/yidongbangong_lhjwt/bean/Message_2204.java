/*
 * Response pair: a Success flag and a Result string starting empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 返回值
 */

public class Message_2204 {
    public boolean Success;
    public String Result = "";
}
