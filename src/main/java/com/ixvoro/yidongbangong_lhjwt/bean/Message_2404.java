/*
 * Details of one leave application together with its SPList of approval records, where each
 * QJSQSPB names a handler, option, advice, time and Step.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回请假详情
 */

public class Message_2404 {
    public int ID;
    public String IdentificationNumber;
    public String Title;
    public String AddUserName;
    public String AddTime;
    public String QXJLX;
    public String XB;
    public String XM;
    public String ZW;
    public int GZSJ;
    public String QJKSSJ;
    public String QJJZSJ;
    public String QJSY;
    public int NHJJRTS;
    public String State;
    public String LXFS;
    public String Remark;
    public int QJTS;
    /**
     * Starts empty, whereas the string fields above have no default and stay null when absent.
     */
    public List<QJSQSPB> SPList = new ArrayList<>();

    /**
     * A non-static inner class, so each record needs an enclosing Message_2404 instance.
     */
    public class QJSQSPB {
        public int ID;
        public String State;
        public String IdentificationNumber;
        public String ProcessingUserName;
        public String ProcessingOptions;
        public String TreatmentAdvice;
        public String ProcessingTime;
        public String RealName;
        public String Step;
    }
}
