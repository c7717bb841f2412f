package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：组织机构增加请求
消息编码：7011
消息类型：请求
功能说明：组织机构
格式说明
增加部门：
{"EnterpriseCode": "01",
"UserName": "",
"OpType":"add",
"ID":,部门ID，默认为0或者空，修改时ID>0
"DepartName":"",部门名称
"Sort":,排序
"Remark":"",说明
}
* */
public class Message_7011 {
    public String UserName;
    public String EnterpriseCode;
    public String OpType;//	add

    /**
     * ID stays 0 unless set; per the header, a value above 0 means an edit.
     */
    public long ID;
    public  String DepartName;
    public  int Sort;
    public  String Remark;

}
