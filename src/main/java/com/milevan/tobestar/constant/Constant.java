/*
 * Gathers app-wide constants: request codes for activities started for a result, bottom-bar flags
 * and colors, Intent extra keys, broadcast action strings, storage directory paths and numeric
 * status codes. Many request codes are built by left-shifting MAIN_TO_PICTURE or BTN_HOME_FLAG, so
 * each shifted code is a single power of two. A few static fields are not final and act as
 * process-wide shared state that any class can read and overwrite. They start from the defaults
 * shown and are not persisted here.
 */
package com.milevan.tobestar.constant;

import android.graphics.Color;

/**
 * 项目业务常量配置。
 *
 */
public class Constant {

	//Activity 跳转  内部请求 、返回码 
	public final static int REQUEST_CODE_TAKE_PHOTO = 2+2;							//跳转指定的请求码  4
	/**
	 * Plain request codes 2, 4, 32 and 8; note that REQUEST_CODE_TAKE_PHOTO above also evaluates
	 * to 4.
	 */
	public final static int MAIN_TO_CAMERA = 2;
	public final static int MAIN_TO_PICTURE = 4;
	public final static int MAINL_TO_LOGIN_ACTIVITY = 32;
	public final static int MAIN_TO_EDITOR_WORK_ACTIVITY = 8;
	/**
	 * Each code from here is MAIN_TO_PICTURE shifted left by n, that is 4 * 2^n; for example shift
	 * 4 gives 4 * 16 = 64, and the largest, shift 16, gives 262144, well within int range.
	 */
	public final static int USERINFO_ACTIVITY_TO_UPDATE_NICKNAME_ACTIVITY= (MAIN_TO_PICTURE << 4);			//64
	public final static int USERINFO_ACTIVITY_TO_CHANGE_GENDER_ACTIVITY = (MAIN_TO_PICTURE << 5);			//128
	public final static int USERINFO_ACTIVITY_TO_INTRO_ACTIVITY= (MAIN_TO_PICTURE << 6);					//256
	public final static int	MYSPACEFRAGMENT_ACTIVITY_TO_UPDATE_MYCENTER_ACTIVITY = (MAIN_TO_PICTURE << 7);	//512
	public final static int	MYSPACEFRAGMENT_ACTIVITY_TO_WORKDETAILS_ACTIVITY   = (MAIN_TO_PICTURE << 8);	//1024
	public final static int	MYCENTER_ACTIVITY_TO_UPDATE_USERINFO_ACTIVITY  = (MAIN_TO_PICTURE << 9);		//2048
	public final static int	USERINFO_ACTIVITY_TO_CHANGE_USERICON_ACTIVITY = (MAIN_TO_PICTURE << 10);		//4096
	public final static int	USERINFO_ACTIVITY_TO_CHANGE_LOCATION_ACTIVITY= (MAIN_TO_PICTURE << 11);		//8192
	public final static int	WORKDETAILSACTIVITY_TO_COMMENTSACTIVITY= (MAIN_TO_PICTURE << 12);			//16384
	public final static int	USERINFO_ACTIVITY_TO_REGISTER_ACTIVITY= (MAIN_TO_PICTURE << 13);			//32768 注册页面
	/**
	 * Shift 15 is used here and shift 14 further down, so the values follow the shift amount, not
	 * the line order.
	 */
	public final static int	USERINFO_ACTIVITY_TO_CONTACT_ACTIVITY= (MAIN_TO_PICTURE << 15);				//131072
	public final static int	USER_SETTING_CLEARCACHE= (MAIN_TO_PICTURE << 16);									//262144
	public final static int	MICRO_PUBLISH_ACTIVITY_TO_ATME_ACTIVITY= (MAIN_TO_PICTURE << 14);									//65536


	
	/**
	 * Bottom-bar flags are distinct bits: 1, 2 (taken from MAIN_TO_CAMERA), 1 << 2 = 4 and 1 << 3
	 * = 8.
	 */
	public final static int BTN_HOME_FLAG = 1;


	public final static int BTN_FOLLOW_FLAG = MAIN_TO_CAMERA;
	public final static int BTN_MESSAGE_FLAG = (BTN_HOME_FLAG << 2);
	public final static int BTN_ME_FLAG = (BTN_HOME_FLAG << 3);					//8
	public final static String FRAGMENT_HOMEPAGE_FLAG = "首页";
	public final static String FRAGMENT_MYCENTER_FLAG = "个人空间";
	public final static String FRAGMENT_RANKINGS_FLAG = "排行";
	public final static String FRAGMENT_PUBLISH_FLAG = "";
	public final static int BOTTOM_ICON_DEFAULT_IMAGE_WIDTH = 20;
	public static final int BOTTOM_ICON_DEFAULT_IMAGE_HEIGHT = 20;
	/**
	 * Color.rgb packs an opaque ARGB int with alpha 255; the checked item uses 148, 53, 62 and the
	 * default is white.
	 */
	public static final int BOTTOM_ITEM_CHECKED_BACKGROUND_COLOR = Color.rgb(148, 53, 62);
	public static final int BOTTOM_ITEM_DEFALUT_BACKGROUND_COLOR = Color.rgb(255, 255, 255);
	/**
	 * 1 << 4 = 16.
	 */
	public final static int WORK_DETAIL_TO_USER_SPACE_ACTIVITY = (BTN_HOME_FLAG << 4);								// 16
	/**
	 * Intent extra keys; the reading side must use the identical string or the extra is not found.
	 */
	public final static String COMMENT_WORK = "commentWork";
	public final static String COMMENT_COMMENT = "commentComment";
	public final static String EXTRA_WORKS_TO_WORK_DETAILS = "worksListToWorkDetails";
	public final static String POSITION = "position";
	public final static String IS_GROUP = "isGroup";
	public final static String GROUP_ID = "groupId";
	public final static String MEMBERS_COUNT = "membersCount";
	public final static String GROUP_NAME = "groupName";


	//视频cdn路径
	public static final String VEDIO_CDN_PATH = "http://resources.appvendor.example/";
	//图片cdn路径
	public static final String IMG_CDN_PATH = "http://img.appvendor.example/";
	//普通接口路径
	public static final String PATH = "http://api.appvendor.example/";

	/**
	 * These paths begin and end with '/', so they can be joined to a root directory and a file
	 * name without adding separators; PICTURE_DIR further down holds the same string as
	 * CACHE_CHAT_IMG_PATH.
	 */
	public static final String CACHE_TEMP_PATH = "/ToBeStar/Cache/Video/Temp/";

	public static final String CACHE_CHAT_IMG_PATH = "/ToBeStar/Cache/Chat/Img/";

	public static final int REFRESH_GROUP_NAME = 3000;
	public static final int REFRESH_GROUP_NUM = 3001;
	public static final String MsgIDs = "msgIDs";
	public static final String NAME = "name";

	public static final String CACHE_VIDEO_PATH = "/ToBeStar/Cache/Video/";


	//视频数据目录
	public static final String VIDEOPATH = "/ToBeStar/Data/Video/";

	public static final String DELETE_MODE = "deleteMode";
	/**
	 * Broadcast action strings; the sender and the registered receiver must use exactly the same
	 * action. Their prefix is not this class's package name, so they cannot be derived from it.
	 */
	public static final String UPDATE_VIEW_RECEIVER = "com.milevan.todaystar.updateview.RECEIVER";
	public static final String PAY_FAILURE_RECEIVER = "com.milevan.todaystar.payfailure.RECEIVER";
	public static final String CHECK_VERSION_RECEIVER = "com.milevan.todaystar.checkversion.RECEIVER";
	public static final String PAY_SUCCESS_RECEIVER = "com.milevan.todaystar.paysuccess.RECEIVER";
	public static final String UPDATE_VERSION_RECEIVER = "com.milevan.todaystar.updateversion.RECEIVER";
	public static final String NEW_USER_ENTER = "com.milevan.todaystar.newuserenter.RECEIVER";
	public static final String VIDEO_VIEW_SAVE = "com.milevan.todaystar.videoviewsave.RECEIVER";
	public static final String AFTER_PICTURE_UPLOAD = "com.milevan.todaystar.afterpictureupload.RECEIVER";
	public static final String USER_EXIT_RECEIVER = "com.milevan.todaystar.userexit.RECEIVER";

	/**
	 * Mutable static counter that starts at 0 and is shared by every class in the process until it
	 * is reassigned or the process restarts.
	 */
	public static int sign = 0;
	public static final int REGISTER_ALREADYSEND = 100102;
	public static final int USERINFO_ALREADYBIND = 130501;

	public final static String TIPDETAIL_TYPE_FIVE = "weifa";//违法定义
	public final static String TIPDETAIL_TYPE_FOUR = "shehuang";//涉黄定义
	public final static String TIPDETAIL_TYPE_THREE = "laji";//垃圾定义
	public final static String TIPDETAIL_TYPE_TWO = "eryi";
	public final static String TIPDETAIL_TYPE_ONE = "paoti";//跑题定义

	public static final String	STATUS = "status";

	public static final String	NICKNAME = "nickname";

	public final static String CACHE_IMG_PATH = "/ToBeStar/Cache/IMG/";


	public static final String DRAFT = "draft";


	//聊天图片根目录
	public static final String PICTURE_DIR = "/ToBeStar/Cache/Chat/Img/";

	//跳转界面码
	public static final int REQUEST_CODE_SELECT_PICTURE = 6;
	/**
	 * Each RESULT_CODE is its request code plus 1, except this one, which adds 2: 6 + 2 = 8.
	 */
	public static final int RESULT_CODE_SELECT_PICTURE = REQUEST_CODE_SELECT_PICTURE + 2;

	public static final int REQUEST_CODE_SELECT_ALBUM = 10;
	public static final int RESULT_CODE_SELECT_ALBUM = REQUEST_CODE_SELECT_ALBUM + 1;

	public static final int REQUEST_CODE_BROWSER_PICTURE = 12;
	public static final int RESULT_CODE_BROWSER_PICTURE = REQUEST_CODE_BROWSER_PICTURE + 1;

	public static final int REQUEST_CODE_ALL_MEMBER = 21;
	public static final int RESULT_CODE_ALL_MEMBER = REQUEST_CODE_ALL_MEMBER + 1;

	public static final int REQUEST_CODE_CHAT_DETAIL = 14;
	public static final int RESULT_CODE_CHAT_DETAIL = REQUEST_CODE_CHAT_DETAIL + 1;

	public static final int REQUEST_CODE_FRIEND_INFO = 16;
	public static final int RESULT_CODE_FRIEND_INFO = REQUEST_CODE_FRIEND_INFO + 1;

	public static final int REQUEST_CODE_CROP_PICTURE = 18;

	public static final int REQUEST_CODE_ME_INFO = 19;
	public static final int RESULT_CODE_ME_INFO = REQUEST_CODE_ME_INFO + 1;

	//聊天界面跳转
	public static final String TARGET_ID = "targetId";
	public static final String TARGET_APP_KEY = "targetAppKey";

	//分页消息数
	public static final int PAGE_MESSAGE_COUNT = 18;

	public static final int ON_GROUP_EVENT = 3004;

	public static final int NEAR_USER_MAP_FRAGMENT = 0;
	public static final int NEAR_USER_LIST_FRAGMENT = 1;

	private static final String JCHAT_CONFIGS = "JChat_configs";

	/**
	 * Mutable process-wide values that start blank and at 0.0; any class may overwrite them, and
	 * nothing here saves them, so they are lost when the process ends.
	 */
	public static String WeixinOrderNo = "";
	public static String userprovince = "";
	public static String usercity = "";
	public static double userlongitude = 0.0;//用户所在经度
	public static double userlatitude = 0.0;//用户所在纬度

	/**
	 * Static, so once set it stays true across activities until some code resets it.
	 */
	public static boolean shoot = false;//判断是不是拍摄进来的

}
