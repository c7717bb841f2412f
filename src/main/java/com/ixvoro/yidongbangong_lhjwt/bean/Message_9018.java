/*
 * Holds a flat list of templates that starts empty; the fields match Message_9014's Templates,
 * only in a different order.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_9018 {

    public List<Templates> TemplateData = new ArrayList<>();

    /**
     * Static nested class, so instances need no enclosing Message_9018.
     */
    public static class Templates {
        public String Icon;
        public String Remark;
        public String Name;
        public String Template;
        public String EnterpriseCode;
        public String StepInfo;
        public long ID;
        public String Form;
    }
}
