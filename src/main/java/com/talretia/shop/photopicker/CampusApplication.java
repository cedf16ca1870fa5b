/*
 * Holds only string constants used as key or file names, for user, login, device, location, lock,
 * timer, message and upgrade values, with no behavior of its own. Several values differ from their
 * constant names: SETTING_START_TIMER holds "SETTING_TASK_TIMER", SYSTEM_PLANT_TIMER and
 * DEVICES_SIM_SINGNAL_STRENGTH are spelled differently, DEVICES_RUNSTATUS starts with a space, and
 * USERTYPE is lowercase. Code should therefore always reference the constants, since retyping a
 * key from its constant name would produce a different string.
 */
package com.talretia.shop.photopicker;

public class CampusApplication {

    public final static String FILE_S = "amis";
    public final static String FILE_INFO = "CAMPUS_INFO";
    
    //最新版本
    public final static String APP_VERSION = "APP_VERSION";
    //更新地址
    public final static String APP_UP_URL = "APP_UP_URL";
    
    
    public static final String ENCODESTR = "EncodeStr";
    
    
    /**登陆用户id值*/
    public final static String USER_NAME="USER_NAME";
    
    /**登陆用户名*/
    public final static String TRUENAME="TRUENAME";
    
    /*用户的角色id*/
    public final static String ROLE_NAME="ROLE_NAME";
    
    /**用户联系方式*/
    public final static String MOBILE_NUM="MOBILE_NUM";
    
    /**用户类型*/
    public final static String USERTYPE="usertype";
    
    /**是否需要上传修改用户信息*/
    public final static String MODIFY_LIMITED = "modify_limited";
    
    /*
     * 资格证存储
     */
    public final static String ZGZ_IMGURL = "zgz_imgurl";
    /*
     * 身份证存储
     */
    public final static String IDCARD_IMGURL = "idcard_imgurl";
    
    /*博师呼模块新消息是否关闭*/
    public final static String BMSG_CHANGE="BMSG_CHANGE";
    /*是否自动登陆*/
    public final static String FILE_USER_AUTO="USER_AUTO_LOGIN";
    
    /**
     * The value is "USER_NAME_KEY", which is distinct from USER_NAME's "USER_NAME", so the two
     * constants address separate entries.
     */
    public final static String FILE_USER_NAME="USER_NAME_KEY";
    
    /**
     * The value is "USER_PWD_KEY", which differs from FILE_USER_PWD_CHECK's value below, so each
     * constant names its own entry.
     */
    public final static String FILE_USER_PWD="USER_PWD_KEY";
     
    /**
     * The value contains a doubled underscore and is spelled "CECHK", so it only matches when
     * referenced through this constant.
     */
    public final static String FILE_USER_PWD_CHECK="USER_PWD__CECHK_KEY";
    
    /*校园码*/
    public final static String SCHOOLID="SCHOOLID";
    
    /*设备名*/
    public final static String DEVICENAME="DEVICENAME";
    
    /*设备码*/
    public final static String DEVICECODE="DEVICECODE";
    
    /*Unitcode*/
    public final static String UNITCODE="UNITCODE";
    
    /*地区码*/
    public final static String AREACODE="AREACODE";
    
    /*纬度*/
    public final static String latitude="latitude";
    
    /*经度*/
    public final static String longitude="longitude";
    
    /*是否上锁*/
    public final static String LOCK_SWITCH="LOCK_SWITCH";
    
    /*是否上锁*/
    public final static String LOCK="LOCK";
    
    /*任务开始时间*/
    public final static String SETTING_START_TIMER = "SETTING_TASK_TIMER";
    
    /*任务结束时间*/
    public final static String SETTING_END_TIMER = "SETTING_END_TIMER";
    
    /*系统通知*/
    public final static String SYSTEM_PLANT_TIMER = "SYSTEM_PLANT_TIMTER";
    
    /*是否关闭消息*/
    public final static String MSG_SWITCH = "MSG_SWITCH";
    
    /*设备持久化状态运行*/
    public final static String DEVICES_RUNSTATUS = " Deivces_Runstatus";
    
    /*SIM信号强度*/
    public final static String DEVICES_SIM_SINGNAL_STRENGTH = "sim_gingnal_strength";
    
    /*SIM卡*/
    public final static String DEVICES_SIM_CARD = "Simcard";
    
    /**菜单栏*/
    public static final String MENULIST="MENULIST";
    
   /**设备ID*/
    public static final String DEVICE_SID = "DEVICE_SID";
    
    /**设备ID*/
    public static final String DEVICE_ID = "DEVICE_ID";
    
    /**更新类型*/
    public static final String Upgradeflag = "Upgradeflag";
    
    /**更新描述*/
    public static final String UPGRADEDESC = "upgradedesc";
    
    /**硬版本号*/
    public static final String HVERSION = "HVERSION";
    
    /**软 版本号*/
    public static final String SVERSION = "SVERSION";
    
    /**设备状态*/
    public static final String DEVICE_STATE="DEVICE_STATE";
}
