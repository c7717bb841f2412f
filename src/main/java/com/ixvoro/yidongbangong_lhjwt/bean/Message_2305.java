package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 发表出差申请
 */

public class Message_2305 {
    public String UserName; //当前用户账号
    /**
     * Both name fields are comma-joined strings; CCRS is sent separately, and nothing here keeps
     * it equal to the number of names.
     */
    public String CCRUserNames; //出差人英文名 ，号隔开
    public String CCRRealNames; //出差人姓名 ，号隔开
    public int CCRS; //出差人数
    public String SZCS;  //数值厂商
    public String ZW;  //出差人职务
    public String CCDDLB; //出差地点类别
    public String CCDD; //出差地点
    /**
     * An int, so it is 0 if never assigned.
     */
    public int CLID; //车辆ID
    public String CPH; //车牌号
    public String CCKSSJ; //出差开始时间
    public String CCJZSJ; //出差结束时间
    public String CCSY; //出差事由
    public String SFDC; //是否调车
    public boolean IsMsg; //Web消息是否弹出提示
    public boolean IsSms; //是否发送短信
}
