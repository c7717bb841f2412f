package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1211 {

    // 参数
    public long ID;// 签到图片ID
    /**
     * ID is a long defaulting to 0, and all strings start empty.
     */
    public String EnterpriseCode = "";// 企业码
    public String UserName = "";// 用户名
    public String Photo = "";// 签到图片地址
    public String Location = "";// 签到位置信息
    public String LocationLAT = "";// 纬度
    public String LocationLNG = "";// 经度
    /**
     * The coordinate strings are read in the system named by GetCoordinateType.
     */
    public String GetCoordinateType = "";// 签到经纬度类型BD09LL 百度坐标GCJ02 火星坐标
    public String Type = "";// 上下班ID 上班1 下班2
    public String Remark = "";// 备注
}
