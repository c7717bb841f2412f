package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1204 {

    /**
     * Total is its own field and is not derived from the list size.
     */
    public int Total;// 总数
    public List<AttendanceCheck> AttendanceCheck = new ArrayList<AttendanceCheck>();// 考勤记录

    /**
     * AttendanceCheck is static, so entries can be built without a Message_1204 instance.
     */
    public static class AttendanceCheck {
        public long ID;// 表ID
        public String AddUsername;// 用户名
        public String Photo;// 图片地址
        public String GetCoordinateType;// 定位类型
        public String Location;// 定位位置
        public String Location_LAT;// 纬度
        public String Location_LNG;// 经度
        public String CheckType;// 考勤类型
        public String Remark;// 考勤备注
        public String EnterpriseCode;// 企业码
        public String TypeName;// 考勤类型名
        public String SSSJ;// 申诉时间
        public String SSYY;// 申诉原因
        public String SSZT;// 申诉状态
        public String AddRealName;// 添加人名字
        public String SHUserName;// 审核人姓名
        public String SHRealName;// 审核人真实姓名
        public String SHSJ;// 审核时间
        public String SHYJ;// 审核意见
        public String AddTime;// 考勤时间
        /**
         * zt starts as an empty string, not null, so a new entry matches none of the listed
         * states, null included.
         */
        public String zt="";// 是否已签到 4已签退 0未审核 1通过 2撤销 3拒绝 null暂无考勤
    }
}
