/*
 * Names one attachment by GUID, with user and enterprise code.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1301 {

    public String GUID;// 附件的ID
    public String UserName;// 用户名
    public String EnterpriseCode;// 企业代码

}
