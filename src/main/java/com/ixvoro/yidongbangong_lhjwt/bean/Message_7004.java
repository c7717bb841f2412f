package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：通讯录返回
消息编码：7004
消息类型：返回
功能说明：获取通讯录列表
格式说明
{
"MessageCode":7004,
"ErrorNum":0,
"ErrorText":"请求成功！",
"AddrList"通讯录列表[{
"ID":1, 	id
"HasFav":"", 	默认值
"EnterpriseCode":"", 	企业码
"UserName":"", 	用户名
"RealName":"", 	姓名
"Telephone":"", 	电话
"WorkTel":"", 	工作电话
"Email":"", 	邮件
"ShortNumber":"", 	短号
"IsFav":"", 	默认值
"FavType":"", 	默认值
"IsShare":"", 	默认值
"Remark":"", 	说明
"QQ":"", 	QQ号
},
{
"ID":1, 	id
"HasFav":"", 	默认值
"EnterpriseCode":"", 	企业码
"UserName":"", 	用户名
"RealName":"", 	姓名
"Telephone":"", 	电话
"WorkTel":"", 	工作电话
"Email":"", 	邮件
"ShortNumber":"", 	短号
"IsFav":"", 	默认值
"FavType":"", 	默认值
"IsShare":"", 	默认值
"Remark":"", 	说明
"QQ":"", 	QQ号
}]* */
public class Message_7004 {//复合结构

        /**
         * One class serves as the reply and as each group or address entry, so lstGroup and
         * AddrList nest this same type.
         */
        public long FavID;
        public String GroupName="";//	分组
        public int GroupID;
        public String EnterpriseCode="";//	企业码
        public String RealName="";//	    姓名
        public String Telephone="";//	    电话
        public String WorkTel="";//	    工作电话
        public String Email="";//	    邮件
        public String ShortNumber="";//	短号
        public String IsFav="";//	默认值
        public String FavType="";//	默认值
        public String IsShare="";//	默认值
        public String Remark="";//	说明
        public String QQ="";//	QQ号
    public String HasFav="";//	默认值
        public long ID;//用户ID  userID
        public String UserName="";//    用户名

        public String GUID="";
    public long DepartId;//	部门id
    public List<Message_7004> lstGroup=new ArrayList<>();////分组
    public List<Message_7004> AddrList=new ArrayList<>();////人员

    // 以GUID判断是否为同一条目
    @Override
    public boolean equals(Object o) {

        // Equality is decided by GUID alone, so entries with the same GUID match in contains,
        // indexOf and remove even when other fields differ.
        if (this == o) return true;
        if (o == null ) return false;
        Message_7004 addrBean = (Message_7004) o;
        if (GUID.equals(addrBean.GUID)) return true;
        return false;
    }

    @Override
    public int hashCode() {
        return GUID == null ? 0 : GUID.hashCode();
    }




}
