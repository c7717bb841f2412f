/*
 * Carries a user name and one file's GUID, name and Base64 text.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1303 {

    public String UserName;// 用户名
    public String GUID;// 附件GUID
    public String FileName;// 文件名称
    public String Base64String;// Base64String
}
