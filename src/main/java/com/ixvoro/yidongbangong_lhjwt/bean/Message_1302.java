/*
 * Carries a single URL string, null until assigned.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1302 {

    public String URL;
}
