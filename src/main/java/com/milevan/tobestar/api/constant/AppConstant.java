/*
 * Shared string and int constants the app compares against or sends. They cover info and file type
 * keys, platform names, bind types and main-bind flags, user roles, payment types, subject and
 * work status values, board names, award action names, and defaults for new users, paging and work
 * visibility. The class has no behaviour. Of these, the executor base class reads only
 * PLATFORM_ANDROID, for its Platform header and for bind-login requests.
 */
package com.milevan.tobestar.api.constant;

public class AppConstant {

	/**
	 * INFO_*_TYPE values tell common, comment and follow entries apart by exact, case-sensitive
	 * string.
	 */
	public static final String INFO_COMMON_TYPE = "commonInfo";
	public static final String INFO_COMMENT_TYPE = "commentInfo";
	public static final String INFO_FOLLOW_TYPE = "followInfo";
	
	//系统用户id
	public static final String SYSTEM_USER_ID_KEY = "system.user.id";
	
	public static final String PARAM_PAYMENT_TYPE = "paymentType";
	
	public static final String PARAM_SUBJECT_TYPE = "subjectType";
	//短信验证码-忘记密码
	public static final String SMS_VERIFY_RETRIEVE_PASSWORD = "retrievePassword";
	//短信验证码-注册
	public static final String SMS_VERIFY_REGEDIT = "regeditVerify";
	
	
	//平台
	public static final String PLATFORM_ios = "ios";
	/**
	 * PLATFORM_ios keeps a lower-case suffix in its name and shares the value "ios" with
	 * PAYMENT_TYPE_IOS, so the two cannot be told apart by value alone.
	 */
	public static final String PLATFORM_ANDROID = "android";
	//文件类型
	public static final String FILE_TYPE_USER_IMAGE = "userImage";
	public static final String FILE_TYPE_MP3 = "mp3";
	//地球半径
	public static final int EARTH_RADIUS = 6371000;
	
	/* -------------- 默认信息 -------------- */
	public static final String USER_DEFAULT_NICK_NAME = "游客";
	public static final String USER_DEFAULT_SEX = "f";
	//默认星值
	public static final int USER_DEFAULT_LEVEL = 1;
	//默认区id
	public static final int DISTRICT_DEFAULT_ID = 0;
	//默认分页条数
	public static final int DEFAULT_PAGE_SIZE = 20;
	//作品默认可见配置
	public static final int WORK_DEFAULT_ISOPEN = 1;


	
	public static final String WX_RESULT_CODE_SUCCESS = "SUCCESS";
	public static final String WX_RESULT_CODE_FAIL = "FAIL";

	/* -------------- 绑定 -------------- */
	// 是否是主状态
	public static final int BIND_IS_MAIN = 1;
	/**
	 * The main-bind flags are the ints 1 and 0, while the bind types below are lower-case strings
	 * such as "sina_weibo".
	 */
	public static final int BIND_IS_NOT_MAIN = 0;
	// 绑定类型
	public static final String BIND_TYPE_PHONE = "phone";
	// 微信
	public static final String BIND_TYPE_WECHAT = "wechat";
	// 新浪微博
	public static final String BIND_TYPE_SINA_WEIBO = "sina_weibo";
	// qq
	public static final String BIND_TYPE_QQ = "qq";

	/* -------------- 系统用户 -------------- */
	// 游客
	public static final String USER_ROLE_VISOTOR = "visitor";
	// 普通用户
	public static final String USER_ROLE_GENERAL = "general";

	/* -------------- 支付类型 -------------- */
	// 支付宝
	public static final String PAYMENT_TYPE_ZFB = "zfb";
	// 微信
	public static final String PAYMENT_TYPE_WX = "wx";
	// ios
	public static final String PAYMENT_TYPE_IOS = "ios";

	
	/* -------------- 内容块 -------------- */
	//启用
	public static final String SUBJECT_STATUS_ENABLE = "enable";
	//禁用
	public static final String SUBJECT_STATUS_DISABLE = "disable";
	

	/* -------------- 作品 -------------- */
	// 审核通过
	public static final int WORK_STATUS_PASS = 0;
	// 未审核
	public static final int WORK_STATUS_UNCHECK = 1;
	// 未通过
	public static final int WORK_STATUS_UN_PASS = 2;
	//删除
	public static final int WORK_STATUS_DELETE = 3;

	// 榜单类型： 推荐榜
	public static final String WORK_BOARD_RECOMMEND = "recommendBoard";
	// 所有作品
	public static final String WORK_BOARD_ALL = "totalBoard";
	
	/* -------------- 动作 -------------- */
	//关注
	public static final String AWARD_ACTION_FOLLOW = "follow";
	/**
	 * Award action names mix casing, for example "onLine" and "bindPhone", so string matches must
	 * use that exact form.
	 */
	public static final String AWARD_ACTION_UPLOAD = "upload";
	public static final String AWARD_ACTION_ONLINE = "onLine";
	//送花
	public static final String AWARD_ACTION_FLOWER = "flower";
	//绑定手机
	public static final String AWARD_ACTION_BINDPHONE = "bindPhone";
	//评论
	public static final String AWARD_ACTION_COMMENT = "comment";

}
