/*
 * Collects fixed key strings for device and user details, push messages, viewed and favorite guide
 * lists and float window flags. It also holds a version string, a timeout and one screen density.
 * Every field is a compile-time constant except density.
 */
package com.game.raiders.common;

public class Constant {
	public static final String DEVICEID = "deviceid";// 设备ID
	public static final String PLATFORM = "platform";// 手机平台
	public static final String SYSTETM = "system";// 手机系统版本
	public static final String APPVERSION = "ver";// 客户端版本
	public static final String PACKAGES = "packages";// 手机使用应用的软件包名或ID

	public static final String GAMEIDS = "gameids";// 各类标识逗号分隔
	public static final String UID = "uid";// 用户ID
	public static final String SESSIONID = "sessionid";// 客户端会话id
	public static final String USER = "user";
	public static final String CLIENT_DATA = "client_data";
	public static final String CLIENT_VERSION = "client_v";
	public static final String PUSH_DATE = "pushdate";
	public static final String PUSH_MESSAGE = "pushmessage";
	public static final String PUSH_TYPE = "pushtype";
	public static final String PUSH_VALUE = "pushvalue";
	public static final String PUSH_READ = "pushread";
	public static final String RECEIVEPUSH = "receivepush";

	/**
	 * Both flags are the string "0", not booleans or ints, so code testing them must compare
	 * strings.
	 */
	public static final String ISADDVIEWEDRAIDERS = "0";// 是否上传最近浏览的游戏攻略
	public static final String ISADDFAVORITERAIDERS = "0";// 是否上传收藏列表的游戏攻略

	/**
	 * density is the only writable field here and starts at 0f, so anything scaling by it gets
	 * zero until some code assigns the real value.
	 */
	public static float density = 0f;
	public static final String CHANNEL = "";
	public static final String APPVERSIONCODE = "2.5.0";
	/**
	 * These two keys are the same strings VersionAnalysis reads for its package and guide counts.
	 */
	public static final String PACKAGECOUNT = "packagecount";
	public static final String GAMERAIDERSCOUNT = "gameraiderscount";
	public static final String FIRST_RUN = "firstRun";// 首次运行
	public static final String VIEWEDGAMELIST = "viewedgamelist";// 最近浏览游戏列表
	public static final String VIEWEDRAIDERSLIST = "viewedraiderslist";// 最近浏览攻略列表
	public static final String FAVORITERAIDERSLIST = "favoriteraiderslist";// 收藏夹攻略列表
	public static final String VIEWED_RAIDERS_DETAIL_LIST = "viewed_raiders_detail_list";// 最近浏览攻略详细列表
	public static final String FAVORITED_RAIDERS_DETAIL_LIST = "favorited_raiders_detail_list";// 收藏夹攻略详细列表
	public static final String PACKAGELIST = "packagelist";// 上传手机软件包名或ID
	public static final String STARTGAMELIST = "startgamelist";// 上传启动游戏列表
	public static final String VIEWED_RAIDERS_DETAIL = "viewed_raiders_detail";
	public static final String FAVORITED_RAIDERS_DETAIL = "favorited_raiders_detail";
	public static final String STARTGAME = "startgame";// 启动的游戏
	public static final String IS_SHOW_FLOAT_WINDOW = "isshowfloatwindow";
	public static final String IS_SHOW_GAME_FLOAT_WINDOW = "isshowgamefloatwindow";
	/**
	 * The key string is "screen_size" even though the constant is named SCREEN_WIDTH.
	 */
	public static final String SCREEN_WIDTH = "screen_size";
	
	/**
	 * 1000*60*5 evaluates to 300000, which is five minutes if the value is read as milliseconds.
	 */
	public static final int TIMEOUT_TIME = 1000*60*5;
}
