package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 获取WIFI详情
 */

public class Message_2105 {
    /**
     * An int ID, so it is 0 if never assigned.
     */
    public int Wifi_Id; //WIFI ID
}
