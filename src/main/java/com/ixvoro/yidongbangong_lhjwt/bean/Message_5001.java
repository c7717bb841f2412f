/*
 * Carries only a UserName and an EnterpriseCode, both null until set.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_5001 {
        /*
        * UserName            用户名
        * EnterpriseCode      公司
        * */
    public String UserName;
    public String EnterpriseCode;
}
