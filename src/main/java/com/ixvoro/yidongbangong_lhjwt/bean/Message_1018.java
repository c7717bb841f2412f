/*
 * Holds the daiban list of DaiBan rows, created empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1018 {

    public List<DaiBan> daiban = new ArrayList<DaiBan>();

    /**
     * Non-static inner class, so each DaiBan needs an enclosing Message_1018; ID defaults to zero.
     */
    public class DaiBan {
        public int ID;//ID
        public String RealName;//真实姓名
        public String EnterpriseCode;//企业码
        public String IdentificationNumber;//识别号
        public String TypeName;//类型名称
        public String ListImg;//列表图片
        public String AddTime;//添加时间
        public String Title;//标题
    }

}
