package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1210 {

    public String AttendanceUrl = "";// 审批流程地址
    public List<WorkTime> WorkTime = new ArrayList<WorkTime>();// 上下班签到信息
    public List<Wifi> wifi = new ArrayList<Wifi>();

    /**
     * WorkTime is static, but its Img list holds the non-static Imgs, and building an Imgs needs a
     * Message_1210 instance.
     */
    public static class WorkTime {
        public String Type = "";// 上下班类型 0上班 1下班 2加班 3加班下班
        public String TypeName = "";// 名称 上班 下班
        public String Time = "";// 上班规则时间
        public String CheckTime = "";// 签到时间
        public String CheckState = "";// 签到状态
        public long AttendanceId;// 签到表ID
        public String CheckType = "";// 签到类别
        public String Location = "";// 签到位置
        public String Location_LAT = "";// 签到位置经纬度
        public String Location_LNG = "";// 签到位置经纬度
        public List<Imgs> Img = new ArrayList<Imgs>();// 签到图片
        public String Remark = "";// 备注
        /**
         * This ID is separate from AttendanceId. Both are longs defaulting to 0.
         */
        public long ID;// 签到图片ID
    }

    public class Imgs {
        public long ID;// 图片ID
        public String FilePath;// 图片地址
    }
}
