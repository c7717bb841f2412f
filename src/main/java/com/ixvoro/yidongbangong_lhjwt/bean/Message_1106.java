/*
 * Success flag defaulting to false plus result text.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1106 {

    public boolean Success;
    public String Result;
}
