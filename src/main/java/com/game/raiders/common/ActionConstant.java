/*
 * Groups fixed string names for actions and extras with integer tab positions. Each is a
 * compile-time constant, so any code matching on them must use the exact values.
 */
package com.game.raiders.common;

public class ActionConstant {
	public static final String ACTION_HOME            = "action_home";
	public static final String ACTION_AIDE_DETAIL     = "action_aide_detail";     // 游戏攻略详细书籍
	public static final String ACTION_AIDE_TOPIC      = "action_aide_topic";      // 游戏攻略章节页
	public static final String ACTION_AIDE_TEXT       = "action_aide_text";       // 游戏攻略内容页
	public static final String ACTION_AIDE_WINDOW     = "action_aide_window";     // 游戏攻略悬浮窗
	public static final String ACTION_AIDE_MARKET     = "action_aide_market";     // 游戏攻略广告页
	public static final String ACTION_AIDE_WAKEUP     = "action_aide_wakeup";
	public static final String ACTION_UPDATE_NUMBER   = "action_update_number";
	public static final String ACTION_MANAGE           = "action_manage";
	public static final String ACTION_MAIN_HOME        = "action_main_home";
	public static final String ACTION_MAIN_CATEGORY    = "action_main_category";
	public static final String ACTION_MAIN_MANAGE      = "action_main_manage";
	/**
	 * The value is "extra_number", not the constant's name, so anything that matches by literal
	 * must use that string.
	 */
	public static final String EXTRA_UPDATE_NUMBER     = "extra_number";
	
	/**
	 * POS_MAIN, POS_MUST and POS_SEARCH run 0, 1, 2 in order, so they can serve as zero-based
	 * positions. Adding another one means picking the next unused number.
	 */
	public static final int    POS_MAIN                = 0;
    public static final int    POS_MUST                = 1;
    public static final int    POS_SEARCH              = 2;
    public static final String EXTRA_TAB_POSITION     = "tab_position";   
}
