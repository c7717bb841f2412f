package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 发布工作圈
 */

public class Message_1503 {
    public long ID;
    public String AddUserName;     //发布用户英文名
    public String Reminders;       //提醒人员（可为空）
    public String Readers;         //提醒人员名称
    public String NContent;        //内容
    /**
     * Location and both coordinates default to "", so an unset location holds empty text rather
     * than null.
     */
    public String Location = "";         //定位地址，可为空
    public String Location_LAT="";    //纬度
    public String Location_LNG="";    //经度
    /**
     * Several image paths share this one string, joined by '#'.
     */
    public String Attachment;         //附件，多个图片之间用#号隔开，或者为空
    public String EnterpriseCode;     //企业编码
}
