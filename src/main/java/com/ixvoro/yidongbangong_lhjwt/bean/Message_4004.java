/*
 * Holds one item's details in public fields, with hasJoin and hasMiss as ints and attachments in a
 * list of nested retFileAttachment entries.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_4004 {
    public String EnterpriseCode;//  企业码
    public String Title;//        标题
    public String NR;//         内容
    public String Info;//        参会人员信息
    public  int ID;//                人事公告ID
    public String SJ;//             时间
    public int hasJoin;//	[0,1]	1为报名，0取消
    public String RealName;//	添加人
    public String AddTime;//	添加时间
    public int hasMiss;//			报名附表列表
    public List<retFileAttachment> retFileAttachment =new ArrayList<>();
    /**
     * Non-static inner class whose Name and GUID start null.
     */
    public class retFileAttachment{
        public String Name;
        public String GUID;
    }
}
