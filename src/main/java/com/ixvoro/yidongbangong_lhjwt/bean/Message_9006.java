/*
 * Holds a success flag and a result string, with no behaviour.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_9006 {

    public boolean Success;
    public String Result;
}
