/*
 * Gathers a titled item with its sender, content, classification strings, recipient lists and
 * attachments, plus IsSms and IsMsg flags.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_3007 {
    public String Title;       //	        公文标题
    public String EnterpriseCode;       //	            企业编码
    public String AddUserName;        //	    添加人
    public String Info;          //	内容
    public List<String> ReceiveUserName=new ArrayList<>();//	    接收人
    public List<String> ReceiveRealName=new ArrayList<>();//	    接收人姓名
    /**
     * All three lists start empty rather than null, so an instance with no recipients or
     * attachments can be built without extra setup.
     */
    public List<FileAttachment> FileAttachment=new ArrayList<>();//	    附件
    public String KeyWord;      //	    关键词
    public String DocumentNumber;//	    公文金字
    public String SecretLevel;     //	    密级
    public String ImportantLevel;   //	    重要度
    public boolean IsSms;//            是否发送短信[0,1]
    public boolean IsMsg;//            是否发送消息[0,1]
}
