package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回 列表
 */

public class Message_2302 {
    /**
     * A field named List: in expressions List means this field, while in type positions it still
     * means java.util.List.
     */
    public List<CCSQ> List = new ArrayList<>(); //返回对象集合

    /**
     * Static nested class; it can be created without a Message_2302 instance.
     */
    public static class CCSQ {
        public int ID;   //申请ID
        public String IdentificationNumber = "";//申请单号
        public String Title = "";//申请标题
        public String AddUserName = ""; //申请人账号
        public String RealName = ""; //申请人姓名
        public String State = "";//申请状态
        public String AddTime = "";  //申请日期
        public String Remark = "";  //出差备注
        /**
         * Check for 0 and -1 before treating this as a real car ID.
         */
        public int CLID; //车辆ID，0表示不使用公司车，-1表示未选择车辆
        public String CPH = "";  //车牌号，公司车
        public String TBR = "";   //同行人，逗号隔开
        public String CCKSSJ = ""; //出差开始时间
        public String CCJZSJ = ""; //出差截止时间
        public int CCRS; //出差人数
        /**
         * Held as the string "0" or "1", not as a boolean.
         */
        public String SFDC = ""; //是否调车 0：不调车 1：调车
    }
}
