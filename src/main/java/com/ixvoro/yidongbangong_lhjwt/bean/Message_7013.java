package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：组织结构添加人员请求
消息编码：7013
消息类型：请求
功能说明：组织结构添加人员
格式说明
{
"EnterpriseCode": "01",
"UserName": "",
"OpType":"add", add、修改；edit
"DepartID":,当前所在部门，默认为0或者空
"ID":人员ID，默认为0或者空，修改时大于0
"IsShare":"",	是否共享[0,1]
"Name":"", 	名称
"Telephone":"", 	电话
"WorkTel":"", 	工作电话
"Email":"", 	邮件
"ShortNumber":"", 	短号
"Remark":"", 	备注
"QQ":"", 	QQ号
}
* */
public class Message_7013 {
    public String UserName;
    public String EnterpriseCode;
    /**
     * OpType takes add or edit; ID stays 0 unless set and is above 0 for an edit. Text fields
     * start as empty strings.
     */
    public String OpType; //type
    public long DepartID;//	部门id
    public long ID;

    public String IsShare;//	是否共享
    public String Name="";//	名称
    public String Telephone="";//	    电话
    public String WorkTel="";//	    工作电话
    public String Email="";//	    邮件
    public String ShortNumber="";//	短号
    public String Remark="";//	备注
    public String QQ="";//	QQ号
}
