/*
 * Type and SZZB start empty rather than null, while UserName starts null and Page 0.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_2601 {
    public String UserName;
    public String Type="";
    public int Page;
    public String SZZB="";

}
