package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回 车辆申请列表
 */

public class Message_2502 {
    /**
     * A field named List that starts empty; in type positions List still means java.util.List.
     */
    public List<CQSQ> List = new ArrayList<>(); //返回对象集合

    /**
     * Static nested class; it can be created without a Message_2502 instance.
     */
    public static class CQSQ {
        public int ID;   //申请ID
        public String IdentificationNumber = "";//申请单号
        public String Title = "";//申请标题
        public String AddUserName = ""; //申请人账号
        public String RealName = ""; //申请人姓名
        public String State = "";//申请状态
        public String AddTime = "";  //申请日期
        public String Remark = "";  //备注
        /**
         * Check for 0 and -1 before treating this as a real car ID.
         */
        public int CLID; //车辆ID，0表示不使用公司车，-1表示未选择车辆
        public String CPH = "";  //车牌号，公司车
        public String WQDD = ""; //外勤地点
        public String XM = ""; //姓名
        public String LXDH = ""; //联系电话
        public String WQKSSJ = ""; //外勤开始时间
        public String WQJZSJ = ""; //外勤截止时间
        /**
         * Held as the string "0" or "1", not as a boolean.
         */
        public String SFDC = ""; //是否调车 0：不调车 1：调车
        public String WQSY = "";  //外勤事由
    }
}
