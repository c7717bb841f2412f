package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_3004 {
    /**
     * Every text field starts as an empty string and the attachment list starts empty, so only ID
     * and ISTop have non-string defaults, 0 and false.
     */
    public String EnterpriseCode ="";//企业编码
    public String Title ="" ;//        标题
    public String Summary ="" ;//     摘要
    public String Info ="" ;//        内容
    public String ListImg ="" ;//     列表缩略图
    public String TopImg ="" ;//      详情置顶图

    public int ID ;//                文档ID
    public String AddTime ="" ;//     时间
    public String AddUserName ="" ;// 添加人
    public boolean ISTop ;//            [0,1]是否置顶
    public String Source ="" ;//      来源
    public String Author ="" ; //      作者
//	是否已读
    public String hasCheck ="" ;
//	公文金字
    public String DocumentNumber ="" ;
//	密级
    public String SecretLevel ="" ;
//	关键词
    public String KeyWord ="" ;
//	重要度
    public String ImportantLevel ="" ;
//	附件列表
    public List<retFileAttachment> retFileAttachment=new ArrayList<>();
    public class retFileAttachment{
        public String Name="" ;
        public String GUID="" ;//名称全路径
    }
}
