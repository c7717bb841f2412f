package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1201 {

    /**
     * TypeID is an int and defaults to 0.
     */
    public int TypeID;// 考勤类别ID
    public String EnterpriseCode;// 企业码
    public String AddUsername;// 登录的用户名
    public String Photo;// 照片
    public String GetCoordinateType;// 定位类型
    public String Location;// 定位城市名
    /**
     * Latitude is held here and longitude in LocationLNG, both as strings.
     */
    public String LocationLAT;// 经纬度
    public String LocationLNG;
    public String CheckType;// 考勤类别
    public String Remark;// 备注
}
