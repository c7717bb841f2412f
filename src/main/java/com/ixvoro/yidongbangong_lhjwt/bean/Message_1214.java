package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1214 {

    /**
     * AttendanceUrl starts empty, and WorkTime starts as an empty list.
     */
    public String AttendanceUrl = "";
    public List<WorkTime> WorkTime = new ArrayList<WorkTime>();

    /**
     * Same fields as Message_1210.WorkTime plus Date, but a separate type.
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
        public long ID;// 签到图片ID
        public String Date;// 日期
    }

    /**
     * Imgs is non-static, so building one needs a Message_1214 instance, even from the static
     * WorkTime.
     */
    public class Imgs {
        public long ID;// 图片ID
        public String FilePath;// 图片地址
    }
}
