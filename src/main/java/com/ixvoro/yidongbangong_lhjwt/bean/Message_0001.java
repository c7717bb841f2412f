/*
 * Carries a single secondary-domain string, null until assigned.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_0001 {

    // 企业二级域名
    public String SecondaryDomain;

}
