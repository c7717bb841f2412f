package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * Carries ConfigMD5 on top of the Message_0005 fields. All start null.
 */
public class Message_0003 {

    public String EnterpriseCode;// 企业码
    public String DeviceType;// 设备类型 android iphone
    public String VersionNumber;// app版本号
    public String ConfigMD5;// 配置的MD5
}
