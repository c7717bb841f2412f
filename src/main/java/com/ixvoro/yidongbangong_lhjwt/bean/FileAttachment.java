/*
 * Holds one file's identifier, name and Base64 text, each defaulting empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class FileAttachment {

    public String GUID = "";// 文件GUID
    public String FileName = "";// 文件名
    public String Base64String = "";// base64流

}
