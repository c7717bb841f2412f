/*
 * Plain holder of five user contact strings, all null until set.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class HXList {

    public String Telephone;
    public String Realname;
    public String UserName;
    public String ImgPath;
    public String HXID;

}
