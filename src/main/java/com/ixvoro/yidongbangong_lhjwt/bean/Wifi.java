/*
 * Holds MAC, SSID and location strings that default to empty, while EnterpriseCode and AddUserName
 * start null. CurrentWorkTime defaults to false and ID to zero.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * Wifi上传
 */
public class Wifi {

    public String EnterpriseCode;
    public String MAC = "";
    public String Location = "";
    public String Location_Lat = "";
    public String Location_Lng = "";
    public String AddUserName;
    public String SSID = "";
    public boolean CurrentWorkTime;
    public int ID;
}
