/*
 * Wraps a list of Tags entries; Tags is non-static, so each needs an enclosing Message_5002.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_5002 {
/*    标签ID
    EnterpriseCode    企业编码
    Name    标签名称*/
public List<Tags> Tags=new ArrayList<>();

    public class Tags{
        public long ID;
        public String EnterpriseCode;
        public String Name;//标签名称
    }


}
