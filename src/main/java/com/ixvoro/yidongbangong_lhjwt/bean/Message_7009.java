package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：通讯录关注请求
消息编码：7009
消息类型：请求
格式说明
{"EnterpriseCode": "01",
"UserName": "",
"FavID": ,需要关注通讯录ID
"FavType":"",需要关注通讯录的类型
"Fav":"", 1、关注；0、取消关注
"DepartID":,部门ID，默认为0或者空
}
* */
public class Message_7009 {
    public String UserName;
    public String EnterpriseCode;

    //    FavID：关注目标ID
//    FavType：关注类型（1，个人；2，组织）
//    Fav：是否关注（1，关注；0，取消关注
    public String FavID;

    public String FavType;
    public String Fav;
    /**
     * DepartID is a long and stays 0 unless set, the default the header describes.
     */
    public long DepartID;

}
