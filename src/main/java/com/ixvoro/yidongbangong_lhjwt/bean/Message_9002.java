/*
 * Holds a list of summary records, each with an ID, title, identification number, adder and time;
 * the list starts empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_9002 {


    public List<XT> XT = new ArrayList<>();

    /**
     * Non-static inner class; creating one needs an enclosing Message_9002 instance.
     */
    public class XT {

        public long ID;
        public String Title;
        public String AddUserName;
        public String IdentificationNumber;
        public String EnterpriseCode;
        public String AddRealName;
        public String AddTime;
    }
}
