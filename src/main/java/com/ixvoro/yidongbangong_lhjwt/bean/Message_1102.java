/*
 * Holds JobLog, a list of log summaries that is empty at start.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1102 {

    public List<JobLog> JobLog = new ArrayList<JobLog>();// 工作日志

    /**
     * Non-static inner class, so instances need an enclosing Message_1102; ID defaults to zero.
     */
    public class JobLog {
        public long ID;// 工作日志ID
        public String RealName;// 真实姓名
        public String Title;// 标题
        public String AddUserName;// 用户名
        public String AddTime;// 添加时间
        public String EnterpriseCode;// 所属企业
    }
}
