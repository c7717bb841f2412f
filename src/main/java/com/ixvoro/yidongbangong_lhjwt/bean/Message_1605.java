package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 获取分组详情
 */

public class Message_1605 {
    /**
     * An int, while Message_1602 returns group IDs as long; values above Integer.MAX_VALUE do not
     * fit here.
     */
    public int ID; //微聊组ID
    public String UserName; //当前用户
    public String EnterpriseCode; //公司编码
}
