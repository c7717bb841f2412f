package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_4009 {
    public String UserName;
    public String EnterpriseCode;
    public String RealName;
    public int MeetingAnnouncement_ID;

    //	Joiner		数组
//	JoinType	报名类型[0,1]1为普通，0不参加
//	Name		姓名
//	Unit		所属单位
//	Post		职务
//	Reason		原因
//	Tel			联系电话
//	Remark		备注
    public List<Joiner> Joiner=new ArrayList<>();
        public static class Joiner{

          /**
           * JoinType starts at 0, which the comment above reads as not attending; set it to 1 for
           * a normal sign-up.
           */
          public int JoinType;
          public String Name ="";
          public String Unit ="";
          public String Post ="";
          public String Reason ="";
          public String Tel ="";
          public String Remark ="";

    }
}
