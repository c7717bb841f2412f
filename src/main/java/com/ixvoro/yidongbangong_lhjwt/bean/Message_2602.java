/*
 * Wraps one list, named List, of DJEJ rows that starts empty; DJEJ is a non-static inner class, so
 * each row needs an enclosing Message_2602.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_2602 {
    public List<DJEJ> List=new ArrayList<>();

    public class DJEJ{
        public int ID;
        public String Title;
        public String Info;
        public String Type;
        public String AddTime;
        public String AddRealName;
        public String AddUserName;
        public String SZZB;
     }



}
