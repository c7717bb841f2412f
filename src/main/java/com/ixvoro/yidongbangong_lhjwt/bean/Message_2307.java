package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 处理申请
 */

public class Message_2307 {
    public String IdentificationNumber;   //出差申请单号
    public String ProcessingUserName;   //处理人账号
    /**
     * Held as the string "0" or "1", not as an int.
     */
    public String ProcessingOptions;   //处理选项 0：拒绝 1：同意
    public String TreatmentAdvice;     //处理意见
    public boolean IsMsg; //Web消息是否弹出提示
    public boolean IsSms; //是否发送短信
}
