package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回 车辆列表
 */

public class Message_2202 {
    /**
     * Starts empty, so an empty result can be looped over without a null check.
     */
    public List<Car> CarList = new ArrayList<>(); //车辆对象的集合


    /**
     * Static nested class; it can be created without a Message_2202 instance.
     */
    public static class Car {
        public int ID;   //车辆ID
        public String Car_PlateNumber = "";//车牌号
        /**
         * Held as a string here but sent as an int in Message_2203; convert when copying between
         * the two.
         */
        public String Car_SeatNumber = ""; //车辆座位数
        public String Car_State = ""; //车辆状态
        public String Car_Name = "";  //车辆名称
        public String Remark = "";  //车辆备注
        public String RealName = "";  //使用人
        /**
         * The only string field here with no default, so it is null until set.
         */
        public String EnterpriseCode; // 企业编码
    }
}
