package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1207 {

    /**
     * ID is a long defaulting to 0. The strings start null.
     */
    public long ID;// id
    public String YY;// 原因
    public String EnterpriseCode;// 所属企业
    public String AddUsername;// 添加用户名
}
