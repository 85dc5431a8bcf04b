/*
 * Static server, H5, card recognition and feedback mail settings; the base URLs end with a slash
 * so that callers can append relative paths to them.
 */
package com.valravia.apk;

/**
 *
 * 服务器环境
 */
public class Environment {

    public static final boolean IS_DEBUG = false; 
    
    /**测试服务器地址*/
    public static String SERVERPATH_DEBUG = "http://pretest.crm-server.example/crm-api/";
    
    /**正式服务器地址*/
    public static String SERVERPATH = "https://www.crm-server.example/crm-api/";

    /**测试h5地址*/
    public static String H5ULR_DEBUG = "http://pretest.crm-server.example/crm-h5/";

    /**H5地址*/
    public static String H5ULR = "http://www.crm-server.example/crm-h5/";
    /**名片识别服务地址*/
    public static String RECOGPATH = "https://netocr.com/api/";
    /**意见反馈邮件：发送服务器、端口、收件人*/
    public static String MAIL_HOST = "smtp.crm-server.example";
    public static int MAIL_PORT = 25;
    public static String MAIL_TO = "feedback@crm-server.example";
    /**
     * 本地文件地址
     */
    public static String KKD_APP_FILE_ROOT_PATH = "wayaa_file";

    public static String getServerUrl() {
    	
        // IS_DEBUG is a compile-time false, so both getters return the production addresses; the
        // URL fields are not final and can still be reassigned.
        return IS_DEBUG ? SERVERPATH_DEBUG : SERVERPATH;
    }

    public static String getH5Url(){
        return IS_DEBUG ? H5ULR_DEBUG : H5ULR;
    }
}
