package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 新建分组
 */

public class Message_1603 {
    public String GroupName; //分组名称
    public int Sort_Id; //分组顺序
    public String UserName; //当前用户
    public String UserNames; //分享人员英文名逗号分隔
    public boolean SFGX; //是否共享
    public String EnterpriseCode; //公司编码
    /**
     * 0 marks the main group; this is an int, while group IDs in Message_1602 are long.
     */
    public int  ID;//当前分组ID，主分组为0
}
