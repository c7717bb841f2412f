package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * Same fields as Message_0003 without ConfigMD5. All start null.
 */
public class Message_0005 {

    public String EnterpriseCode;// 企业码
    public String DeviceType;// 设备类型 android iphone
    public String VersionNumber;// app版本号
}
