/*
 * Request naming the current user and the form number to withdraw.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 撤回发布的单子
 */

public class Message_2403 {
    public String UserName; //当前用户账号
    public String IdentificationNumber; //申请单号
}
