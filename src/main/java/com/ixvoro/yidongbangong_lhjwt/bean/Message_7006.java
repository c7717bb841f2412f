package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：环信接口提供返回
消息编码：7006
消息类型：返回
功能说明：获取对应的环信账号或系统用户账号
格式说明
{
"MessageCode":7006,
"ErrorNum":0,
"ErrorText":"请求成功！",
"HXList"环信账号列表[{
"HXID":"", 	环信id
"ImgPath":"路径", 	路径
"Realname":"", 	姓名
"Telephone":"", 	电话
"UserName":"", 	用户名
},
{}]* */
public class Message_7006 {
    public List<HXList> HXList=new ArrayList<>();

    /**
     * Non-static inner class; every field is a string, including HXID, and Realname keeps that
     * exact spelling.
     */
    public class HXList{

        public String HXID;//环信id
        public String ImgPath;//路径
        public String Realname;//	    姓名
        public String Telephone;//	    电话
        public String UserName;//    用户名
    }


}
