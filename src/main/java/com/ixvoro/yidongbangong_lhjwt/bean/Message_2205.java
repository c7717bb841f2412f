/*
 * Request carrying the id of the car whose details are wanted.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 获取车辆详情
 */

public class Message_2205 {
    public int Car_Id;    //车辆ID
}
