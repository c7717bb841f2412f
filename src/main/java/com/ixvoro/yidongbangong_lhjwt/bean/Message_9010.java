/*
 * Holds template data grouped by type: each TemplateType has an ID, a name and its own list of
 * Templates, and both levels of list start empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_9010 {

    public List<TemplateType> TemplateData = new ArrayList<>();

    /**
     * These nested classes are static, so they can be created without an enclosing instance.
     */
    public static class TemplateType {

        public long TypeID;
        public String TypeName;
        public List<Templates> TemplateList = new ArrayList<>();

        public static class Templates {

            public long ID;
            public String Icon;
            public String Name;
            public String Form;
            public String Template;
            public String EnterpriseCode;
            public String StepInfo;
            public String Remark;
        }
    }
}
