/*
 * Response wrapping one Wifi object, created at construction, not null.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 返回
 */

public class Message_2103 {
    public Wifi Wifi = new Wifi(); //详情对象集合
}
