/*
 * Request naming the enterprise and the current user for the group lookup.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 获取分组列表
 */

public class Message_1601 {
    public String EnterpriseCode; //企业编码
    public String UserName; //当前用户英文名
}
