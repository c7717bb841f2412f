package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1213 {

    /**
     * Page is an int defaulting to 0. The strings start null.
     */
    public String UserName;// 登录的用户名
    public int Page;// 信息页码
    public String EnterpriseCode;// 企业代码
    public String StartTime;// 开始时间搜索
    public String EndTime;// 结束时间搜索
    public String State;// 时间范围
    public String WorkState;// 状态
}
