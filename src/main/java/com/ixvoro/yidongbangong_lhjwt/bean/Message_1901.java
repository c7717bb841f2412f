package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 获取工作流列表
 */

public class Message_1901 {
    /**
     * String fields default to "" rather than null.
     */
    public String keywords = ""; //关键词
    public String UserName = "";     //用户账号
    public String RealName = "";    // 用户姓名
    public String EnterpriseCode = ""; //团队标识
    /**
     * Held as the string "1", "2" or "3", not as an int.
     */
    public String type = ""; //模块接口类型模式字段  1 请假申请 2 出差申请 3.车辆申请
    /**
     * An int, so it is 0 if never assigned.
     */
    public int page;
}
