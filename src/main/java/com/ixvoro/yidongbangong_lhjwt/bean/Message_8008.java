/*
 * Holds a success flag and a result string, with no behaviour.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_8008 {

    public boolean Success;
    public String Result;
}
