package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * The string fields start empty, and bool is false until set.
 */
public class FujianList {

    public String GUID = "";// GUID
    public String Tag = "";// 其他信息解析
    public String Path = "";// 相对路径
    public String Name = "";// 文件名称
    public String Size = "";// 文件大小
    public boolean bool;//是否是图片

}
