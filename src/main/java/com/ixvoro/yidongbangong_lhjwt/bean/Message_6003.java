package com.ixvoro.yidongbangong_lhjwt.bean;

/* 别名：学习中心子级分类请求结构体
消息编码：6003
消息类型：请求
功能说明：获取周学习问题相关信息
格式说明
{
"Category":2,//父级id
"UserName":"",//  用户名	可选
"EnterpriseCode":"01" ,//公司	必须
"KeyWord"	: 关键词查询默认传空字符
"Page":0  请求后续的数据编码(返回值中又Page值，如果重新请求可以传递较前一次请求返回的Page值);0请求前10条数据，1请求11条到20条数据，以此类推		默认传0
}
  *   */
public class Message_6003 {
    public long Category;
    public String UserName;//*	用户名	必须
    public String EnterpriseCode;//*	公司	必须
    public String KeyWord;//	关键词查询默认传空字符
    /**
     * Page counts blocks of ten: 0 returns items 1–10, so page 2 returns items 21–30.
     */
    public int Page;



}
