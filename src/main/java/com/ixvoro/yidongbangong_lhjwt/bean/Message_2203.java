package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 添加车辆
 */

public class Message_2203 {
    public int ID;   //车辆ID
    public String Car_PlateNumber = "";//车牌号
    /**
     * An int here, but a string in Message_2202.Car.
     */
    public int Car_SeatNumber; //车辆座位数
    public String Car_State = ""; //车辆状态
    public String Car_Name = "";  //车辆名称
    public String Remark = "";  //车辆备注
    public String AddUserName;  //当前用户的英文名
}
