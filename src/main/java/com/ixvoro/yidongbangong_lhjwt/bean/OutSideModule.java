/*
 * Holds an image path, a title and a URL, plus an int field wdxxsk.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 外部模块
 */
public class OutSideModule {

    public int wdxxsk;
    public String ImgPath;
    public String Title;
    public String Url;
}
