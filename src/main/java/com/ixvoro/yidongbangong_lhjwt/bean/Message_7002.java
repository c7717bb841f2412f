package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：人员架构返回
消息编码：7002
消息类型：返回
功能说明：邮件、指令发送获取收件人列表
格式说明
{
"MessageCode":7002,
"ErrorNum":0,
"ErrorText":"请求成功！",
"lstPerson":{
{
"GroupID":	分组ID
"GroupName":	分组名
"ID":	userid
"UserName":	用户名
"RealName":	姓名
"Sex":	性别
"Telephone":	电话
"Address":	地址
"Email":	邮箱
},
{}
}
"lstGroup ":{
{
"GroupID":	分组ID
"GroupName":	分组名
},
{}
}
}
* */

public class Message_7002 {

    /**
     * One class serves as the reply and as each group and person entry; lstGroup and lstPerson
     * nest the same type, and entries leave unused fields at their defaults.
     */
    public int GroupID;
    public String GroupName;
    public long ID;
    public String UserName;
    public String RealName;
    public String Sex;
    public String Telephone;
    public String Address;
    public String Email;
    public String Post="";//职位
    public String DepartmentName="";//部门名称


    public List<Message_7002> lstGroup=new ArrayList<>();////分组
    public List<Message_7002> lstPerson=new ArrayList<>();////人员


}
