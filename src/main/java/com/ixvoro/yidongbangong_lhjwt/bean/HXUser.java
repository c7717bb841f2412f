/*
 * The same five user strings as HXList plus three pinyin fields, all null until set.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class HXUser {

    public String Telephone;
    public String Realname;
    public String UserName;
    public String ImgPath;
    public String HXID;
    public String pinyin;
    public String pinyinHeader;
    public String pinyinJp;

}
