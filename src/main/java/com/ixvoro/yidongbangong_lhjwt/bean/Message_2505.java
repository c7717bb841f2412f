/*
 * Carries UserName, the XM through CPH fields also found in Message_2504, and IsSms and IsMsg
 * flags that default to false.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_2505 {
    public String UserName;
    public String XM;
    public String SFDC;
    public String BM;
    public String LXDH;
    public int CLID;
    public String WQDD;
    public String WQKSSJ;
    public String WQJZSJ;
    public String WQSY;
    public String CPH;
    public boolean IsSms;
    public boolean IsMsg;
}
