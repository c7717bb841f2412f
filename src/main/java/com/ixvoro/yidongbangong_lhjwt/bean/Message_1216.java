/*
 * Holds attendance summary counts as strings plus a Days list that is empty at start.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1216 {

    public String Normal;// 考勤天数
    public String Late;// 迟到次数
    public String LeaveEarly;// 早退次数
    public String Span;// 跨周天数
    public String MM;// 未读消息数量
    public String Week;// 当前星期
    public List<Day> Days = new ArrayList<Day>();

    /**
     * Non-static, so each Day needs an enclosing Message_1216.
     */
    public class Day {
        public String WeekDay;// 星期几
        public String Date;// 对应的日期
        public String State;// 考勤状态 01
    }

}
