package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 撤回申请单
 */

public class Message_2303 {
    public String UserName; //当前人账号
    /**
     * The order is identified by this string number, not by the int ID.
     */
    public String IdentificationNumber;//ID 申请单编号
}
