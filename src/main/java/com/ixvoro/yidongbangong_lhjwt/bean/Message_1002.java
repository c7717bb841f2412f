package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1002 {

    public String ID;// 用户Guid
    public String UserName;// 用户名
    public String RealName;// 真实姓名
    public String ImgPath;// 头像路径 Images/Header/头像文件名
    public String Sex;// 性别
    public String IDNumber;// 证件号码
    public String EnterpriseCode;// 所属企业
    public String DepartId;// 所属部门
    public String DepartmentName;// 部门名称
    public String RoleId;// 角色ID
    public String RoleName;// 用户角色名
    public String PYM;// 拼音码
    public String Post;// 职位名称
    public String State;// 状态
    public String Remark;// 备注
    public String Telephone;// 手机号
    public String Email;// 邮箱
    public String Address;// 联系地址
    /**
     * RZSJ alone starts as an empty string, and the other strings start null.
     */
    public String RZSJ = "";// 入职时间
    public String HXID;// 环信ID
    /**
     * AppVersion stays null unless set, while Modules starts as an empty list.
     */
    public AppVersion AppVersion;
    public List<Module> Modules = new ArrayList<Module>();// 模块（0待办，1消息，2发现，3我的）

    public boolean Update;// 是否更新

    public class AppVersion {
        public boolean MustUpdate;// 是否强制更新
        public String VersionNumber;// app版本号
        public String DownloadUrl;// app下载地址
        public String Info;// 自定义消息
    }

    /**
     * Module is static, unlike AppVersion, so it can be created without a Message_1002 instance.
     */
    public static class Module {
        public String Name;// 模块名称
        public String Icon;// 图标
    }
}
