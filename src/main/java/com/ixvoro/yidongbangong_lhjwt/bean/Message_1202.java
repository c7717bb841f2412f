/*
 * Success flag, false by default, and a result string.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1202 {

    // 返回成功
    public boolean Success;
    // 结果
    public String Result;
}
