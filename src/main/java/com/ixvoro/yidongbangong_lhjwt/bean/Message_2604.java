/*
 * Wraps a list of RJXZ app entries, which starts empty rather than null.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_2604 {


    public List<RJXZ> List=new ArrayList<>();

    /**
     * Non-static inner class; every String field starts as an empty string, so unset text reads as
     * blank rather than null, while ID and Sort default to 0.
     */
    public class RJXZ{
        public int ID;
        public String AppName ="";//	app名称
        public String VersionNumber ="";//	版本号
        public String DownloadUrl ="";//	下载地址
        public int Sort;//	排序
        public String AddTime ="";//	添加时间
        public String AppType ="";//	1：安卓；2：ios
        public String AppSize ="";//	大小
        public String AppLogo ="";// 	app图标或者图片
        public String Remark ="";// 	备注
        public String RealName ="";//	添加人
    }


}
