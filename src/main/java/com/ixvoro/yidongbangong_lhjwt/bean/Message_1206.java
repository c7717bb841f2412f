/*
 * Holds an initially empty list of ID and name pairs; the element class is non-static.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1206 {

    public List<AttendanceCheckTypes> AttendanceCheckTypes = new ArrayList<AttendanceCheckTypes>();// 考勤模板

    public class AttendanceCheckTypes {
        public int ID;// 考勤id
        public String Name;// 考勤类型名称
    }
}
