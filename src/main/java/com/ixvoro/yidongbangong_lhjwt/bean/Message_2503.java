package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 车辆撤消申请
 */

public class Message_2503 {
    public String UserName; //当前人账号
    /**
     * The order is identified by this string number, not by an int ID.
     */
    public String IdentificationNumber;//ID 申请单编号
}
