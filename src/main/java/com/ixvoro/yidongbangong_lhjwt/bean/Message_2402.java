/*
 * Response listing leave applications, where each QJSQ holds ids, text fields and a state, with
 * GZSJ, NHJRRTS and QJTS held as int and the rest as String.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回请假申请列表
 */

public class Message_2402 {
    /**
     * QJSQ is a non-static inner class needing an enclosing Message_2402, and the list starts
     * empty while its string fields default to null.
     */
    public List<QJSQ> List = new ArrayList<>();

    public class QJSQ {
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
        public int NHJRRTS;
        public String State;
        public String LXFS;
        public int QJTS;
        public String RealName;
        public String Remark;
    }
}
