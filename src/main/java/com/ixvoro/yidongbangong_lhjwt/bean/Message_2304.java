package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 出差申请 Detils
 */

/**
 * 详情
 */

public class Message_2304 {
    public int ID;   //申请ID
    public String IdentificationNumber = "";//申请单号
    public String Title = "";//申请标题
    /**
     * The only top-level string field without a default, so it is null when unset while the others
     * read "".
     */
    public String AddUserName; //申请人账号
    public String RealName = "";   //申请人真实姓名
    public String State = "";//申请状态
    public String CCRUserNames = "";    //被抄送人英文名
    public String CCRRealNames = "";     //被抄送人真实姓名

    public String BMFZRSPSJ = ""; //部门负责人审批时间
    public String BMFZRYJ = ""; //审批意见

    public String ZGLDSPSJ = ""; //分管副总审批时间
    public String ZGLDYJ = ""; //分管副总审批意见
    public String CLGLBMSPSJ = ""; //车辆管理部门负责人审批时间
    public String CLGLBMYJ = ""; //车辆管理部门负责人意见
    public String YLDSPSJ = ""; //住院分院领导审批时间
    public String YLDYJ = ""; //住院分院领导意见
    /**
     * Starts empty, so an order with no approval steps yields an empty list.
     */
    public List<CCSQSPB> SPList = new ArrayList<>(); //审批集合

    public String SZCS = "";//数值厂商
    public String ZW = "";   //职务
    public String CCDDLB = "";//出差地点类别
    public String CCDD = "";  //出差地点
    /**
     * Same 0 and -1 sentinels as Message_2302.CCSQ.CLID; only other values refer to a car.
     */
    public int CLID; //车辆ID，0表示不使用公司车，-1表示未选择车辆
    public String CPH = "";   //车牌号
    public String TBR = "";    //同行人
    public String CCKSSJ = ""; //开始时间
    public String CCJZSJ = ""; //结束时间
    public String SFDC = ""; //是否调车
    public String CCSY = ""; //出差事由
    public int CCRS; //出差人数

    public String AddTime = "";  //添加时间
    public String Remark = "";  //备注

    /**
     * Static nested class; it can be created without a Message_2304 instance.
     */
    public static class CCSQSPB {
        public int ID; //审批明细ID
        public String State = "";   //状态
        /**
         * No default, unlike the other string fields of this class, so it is null until set.
         */
        public String IdentificationNumber;//出差申请单号
        public String ProcessingUserName = ""; //处理人英文名
        public String RealName = ""; //处理人真实姓名
        public String ProcessingOptions = ""; //消息扩扣内容
        public String TreatmentAdvice = ""; //处理意见
        public String ProcessingTime = ""; //处理时间（更新入库时间）
        /**
         * Held as a string, not an int.
         */
        public String Step = ""; //审批步骤 0申请人申请， 1：部门负责人审批
    }
}
