package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * ID is a long and Page an int, and both default to 0.
 */
public class Message_1203 {

    public String UserName;// 用户名
    public int Page;// 第几页
    public String EnterpriseCode;// 企业码
    public String StartTime;// 搜索的 起始时间
    public String EndTime;// 搜索的 结束时间
    public long ID;// 表ID
    public String TypeName;// 考勤名称
}
