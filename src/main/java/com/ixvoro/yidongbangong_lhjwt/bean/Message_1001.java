package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1001 {

    // 用户名或登录手机号
    public String Telephone;
    // 密码
    public String Password;
    // 手机型号
    public String PhoneModel;
    // IMEI
    public String IMEI;
    // IMSI
    public String IMSI;
    // MAC_ADDR
    public String MAC_ADDR;
    // 系统版本
    public String SysVersion;
    // 版本号
    public String VersionNumber;
    // 设备类型
    public String DeviceType;
    // 位置描述
    public String WZ_MS;
    // 位置纬度经度
    public String WZ_ZB_LAT;
    /**
     * Latitude and longitude are two separate strings, not one coordinate value.
     */
    public String WZ_ZB_LNG;
    // app应用列表
    public String AppList;

}
