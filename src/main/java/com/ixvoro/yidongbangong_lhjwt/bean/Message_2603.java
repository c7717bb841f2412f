/*
 * Carries only a UserName, null until assigned.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_2603 {
    public String UserName;

}
