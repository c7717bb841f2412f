/*
 * Plain data holder with public fields and no logic: record identity and audit strings, the fields
 * XM through CPH, a title and remark, and a list of nested CQSQSPB rows.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_2504 {
    public String State;
    public String RealName;
    public String IdentificationNumber;
    public int ID;
    public String AddUserName;
    public String AddTime;

    public String XM;
    public String SFDC;
    public String BM;
    public String LXDH;
    public int CLID;
    public String WQDD;
    public String WQKSSJ;
    public String WQJZSJ;
    public String WQSY;
    public String CPH;

    public String Title;
    public String Remark;

    public List<CQSQSPB> SPList=new ArrayList<>();

    /**
     * Non-static inner class, so each row is created through an outer instance, as in msg.new
     * CQSQSPB().
     */
    public class CQSQSPB{
        public int ID;
        public String ProcessingTime;
        public String IdentificationNumber;
        public String ProcessingUserName;
        public String Step;
        public String State;
        public String ProcessingOptions;
        public String TreatmentAdvice;
        public String RealName;
    }


}
