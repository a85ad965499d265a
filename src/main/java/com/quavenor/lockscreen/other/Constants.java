/*
 * Holds app-wide constants: storage paths built by string concatenation, preference key names,
 * Intent extra keys, paging sizes and fractional probabilities. The class is abstract and has only
 * static final fields, so callers read them through the class name and never need an instance.
 */
package com.quavenor.lockscreen.other;

public abstract class Constants
{
    
    public static final String ENVIROMENT_DIR = "mnt/sdcard";
    public static final String QUAVENOR_DOWNLOADED_FOLDER = "quavenor/download";
    public static final String ASSETS_IMAGES_FOLDER = "lsimages";
    
    public static final String BACKGROUND_FILE_PREFIX = "diy";
    
    /**
     * Gives "mnt/sdcard/quavenor". The directory constants below end in "/", so a file name is
     * appended directly.
     */
    public static final String BASE_FOLDER_PATH = ENVIROMENT_DIR + "/quavenor";
    /**
     * "mnt/sdcard/quavenor/temp/"
     */
    public static final String SHARE_TEMP_PICTRUE = BASE_FOLDER_PATH + "/temp/";
    /**
     * Sits beside the app folder, not inside it: "mnt/sdcard/download/", with a trailing slash so
     * a file name can be appended directly.
     */
    public static final String DEFAULT_SD_DOWNLOAD_DIR = Constants.ENVIROMENT_DIR
            + "/download/";
    /**
     * "mnt/sdcard/quavenor/background/"
     */
    public static final String BG_STORAGE_DIR = BASE_FOLDER_PATH + "/background/";
    // 图片默认背景
    public static final String PREF_DEFAULT_BACKGROUND = ASSETS_IMAGES_FOLDER
            + "/bg_001.jpg";
    
    /**
     * Each PREF_ key below holds its own name as its string, so the stored key text is the same as
     * the constant name.
     */
    public static final String PREF_USER_HIDE_BG_FILES = "PREF_USER_HIDE_BG_FILES";
    public static final String PREF_USER_SELECTED_BG_FILE = "PREF_USER_SELECTED_BG_FILE";
    // 锁屏界面、设置界面所有存储
    public static final String PREF_HAS_INTIALIZE_PASSWORD = "PREF_HAS_INTIALIZE_PASSWORD";
    public static final String PREF_CURRENT_CREDIT = "PREF_CURRENT_CREDIT";

    public static final String PREF_SELECTED_UNLOCK_LAYOUT_TAG = "PREF_SELECTED_UNLOCK_LAYOUT_TAG";

    public static final String PREF_LAUNCHED_LOCK_SCREEN_SERVICE = "PREF_LAUNCHED_LOCK_SCREEN_SERVICE";
    public static final String PREF_SETTING_DEBLOKING_SUCCEED_VIBERATE = "PREF_SETTING_DEBLOKING_SUCCEED_VIBERATE";
    public static final String PREF_SETTING_AUTOMATIC_CHANGE_BG = "PREF_SETTING_AUTOMATIC_CHANGE_BG";
    public static final String PREF_CURRENT_BACKGROUND = "PREF_CURRENT_BACKGROUND";
    public static final String PREF_SETTING_DATE_AND_TIME_DISPLAY = "PREF_SETTING_DATE_AND_TIME_DISPLAY";
    public static final String PREF_SETTING_CODE_LOCKSCREEN_ID = "PREF_SETTING_CODE_LOCKSCREEN_ID";
    
    public static final String PREF_USER_ID = "PREF_USER_ID";
    public static final String PREF_USER_NICKNAME = "PREF_USER_NICKNAME";
    public static final String PREF_USER_GENDER = "PREF_USER_GENDER";
    public static final String PREF_USER_PROFILE_IMAGE_URL = "PREF_USER_PROFILE_IMAGE_URL";
    public static final String PREF_USER_DESKTOP_PKG_NAME = "PREF_USER_DESKTOP_PKG_NAME";
    public static final String PREF_USER_DESKTOP_CLASS_NAME = "PREF_USER_DESKTOP_CLASS_NAME";
    public static final String PREF_USER_CUSTOM_COMPRESSION = "PREF_USER_CUSTOM_COMPRESSION";

    /* 当前应用的版本号 */
    public static final String PREF_VERSION_CODE = "PREF_VERSION_CODE";
    /* 当前应用的安装时间 */
    public static final String PREF_INSTALLED_TIME = "PREF_INSTALLED_TIME";
   
    public static final int thumb_bitmapdrawable_height = 94;
    
    /**
     * Item counts per page: 20 for the more-themes list and 25 for the waterfall list, whose page
     * numbering starts at 1 per the constant below.
     */
    public static final int more_theme_page_size = 20; // 更多主题每页显示个数
    public static final int data_water_flow_page_size = 25; // 瀑布流每页显示个数

    public static final int data_water_flow_start_page_no = 1; // 开始页面
    
    /**
     * 分隔符
     */
    public static final String SEPARATE_SYMBOL = ";";
    
    /**
     * Used as a broadcast action string, so sender and receiver must use this exact text to match.
     */
    public static final String BRAOADCAST_ACTION_CHANGE_GALLERY = "BRAOADCAST_ACTION_CHANGE_GALLERY";
    
    /**
     * The three probabilities are fractions from 0 to 1: 0.5 is one in two, 0.05 is one in twenty,
     * and 0.3 is three in ten.
     */
    public static final double theme_share_probablity = 0.5; // 分享
    
    public static final double random_act_credite_probablity = 0.05; // 随机活动
    
    public static final double open_gold_question_mark_probablity = 0.3;
    
    /**
     * Length of the vibration after a successful unlock, 120 ms.
     */
    public static final int debloking_succeed_vibrate_milliseconds = 120;
    
    /**
     * Intent extra keys; each string equals its constant name, so sender and receiver only need to
     * share the constant.
     */
    public static final String INTENT_SMALL_ICON_URL = "INTENT_SMALL_ICON_URL";
    public static final String INTENT_MID_ICON_URL = "INTENT_MID_ICON_URL";
    public static final String INTENT_BIG_ICON_URL = "INTENT_BIG_ICON_URL";
    public static final String INTENT_ICON_ORDER_ID = "INTENT_ICON_ORDER_ID";
    
    public static final String INTENT_CAT_NAME = "INTENT_CAT_NAME";
    public static final String INTENT_DATA_URI = "INTENT_DATA_URI";

    public static final String INTENT_RESOURCE_ID = "INTENT_RESOURCE_ID";

    /* 标示是换主题 */
    public static final String INTENT_THEME_TO="INTENT_THEME_TO";
    public static final String INTENT_DISPLAY_HOMEHELPACTIVITY="INTENT_DISPLAY_HOMEHELPACTIVITY";
    /**
     * Unlike the INTENT_ keys, this one carries the KEY_ prefix, but it also holds its own name as
     * its value.
     */
    public static final String KEY_DATA_URI="KEY_DATA_URI";
}
