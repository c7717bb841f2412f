/*
 * Holds a flat list of templates that starts empty; Templates is static nested, so it needs no
 * enclosing Message_9014 instance.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_9014 {

    public List<Templates> TemplateData = new ArrayList<>();

    public static class Templates {
        public String Icon;
        public String Form;
        public long ID;
        public String Remark;
        public String Name;
        public String EnterpriseCode;
        public String Template;
        public String StepInfo;
    }
}
