package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_0002 {

    // 返回成功
    public boolean Success;
    // 结果  exist 企业存在  null 企业不存在
    public String Result = "";

    /**
     * Cus is a non-static inner class, so it can only be created through a Message_0002 instance,
     * as here.
     */
    public Cus Cus = new Cus();

    /**
     * Every Cus string starts empty.
     */
    public class Cus {
        public String SecondaryDomain = "";// 二级域名
        public String MobileLogo = "";// 登录页面Logo路径地址
        public String EnterpriseCode = "";// 企业码
        public String CompanyName = "";// 企业名称
        public String State = "";// 企业状态
        public String ExpireDate = "";// 有效日期
        public String SysTemTitle = "";// 系统别名
    }
}
