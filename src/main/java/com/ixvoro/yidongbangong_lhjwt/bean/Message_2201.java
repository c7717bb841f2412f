/*
 * Request carrying only the enterprise code for the car list.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 获取车辆列表
 */

public class Message_2201 {
    public String EnterpriseCode;  //企业编码
}
