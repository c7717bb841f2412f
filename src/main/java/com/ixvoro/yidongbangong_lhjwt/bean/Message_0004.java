/*
 * Carries update results: an AppVersion that stays null until set, two flags, a config hash, and a
 * list of AppConfig entries that starts empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_0004 {

    public AppVersion AppVersion;// app新版本信息
    public boolean Update;// 是否更新
    public boolean IsNeed;// AppConfig是否有数据
    public String ConfigMD5;// 配置MD5
    public List<AppConfig> AppConfig = new ArrayList<AppConfig>();// 配置返回的数据

    /**
     * Non-static inner class, so creating one needs an enclosing Message_0004 instance.
     */
    public class AppVersion {
        public boolean MustUpdate;// 是否强制更新
        public String VersionNumber;// app版本号
        public String DownloadUrl;// app下载地址
        public String Info;// 自定义消息
    }

    public class AppConfig {
        public String ConfigType;// 配置类型
        public String ConfigName;// 配置名称
        public String ConfigValue;// 配置值
        public String Remark;// 备注
    }
}
