/*
 * IdentificationNumber plus processing option, user and advice strings, and IsSms and IsMsg flags.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_2507 {
    public String IdentificationNumber;
    public String ProcessingOptions;
    public String ProcessingUserName;
    public String TreatmentAdvice;

    public boolean IsSms;
    public boolean IsMsg;
}
