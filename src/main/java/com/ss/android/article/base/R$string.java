/*
 * Gives a name to each of a long list of int values, all of which begin with 0x7f07. The fields
 * come in two kinds. A field given its value where it is declared is a compile-time constant, and
 * javac copies that literal into any class that names it. A blank final gets its value in the
 * static initializer at the end of the class, which runs once when the class is first initialized.
 * There are no methods and no other state, so the one ordering rule is that every blank final is
 * assigned exactly once in that block before anything can read it.
 */
package com.ss.android.article.base;

/**
 * Being final, the class cannot be subclassed. Since no constructor is declared, javac supplies a
 * public no-argument one. Every member is static, so callers read fields straight off the class
 * and never need an instance.
 */
public final class R$string
{

	/**
	 * A final field with a constant initializer is a constant variable. Another class that reads
	 * it gets the literal 0x7f070000 built into its own bytecode at compile time. If this value
	 * changes, any class that uses it must be recompiled, or it keeps the old number. The abc_
	 * fields run consecutively from 0x7f070000 through 0x7f070012, in name order.
	 */
	public static final int abc_action_bar_home_description = 0x7f070000;
	public static final int abc_action_bar_home_description_format = 0x7f070001;
	public static final int abc_action_bar_home_subtitle_description_format = 0x7f070002;
	public static final int abc_action_bar_up_description = 0x7f070003;
	public static final int abc_action_menu_overflow_description = 0x7f070004;
	/**
	 * Values in this run go up by one per field in alphabetical order, so abc_action_mode_done
	 * (0x7f070005) follows abc_action_menu_overflow_description (0x7f070004).
	 */
	public static final int abc_action_mode_done = 0x7f070005;
	public static final int abc_activity_chooser_view_see_all = 0x7f070006;
	public static final int abc_activitychooserview_choose_application = 0x7f070007;
	public static final int abc_capital_off = 0x7f070008;
	public static final int abc_capital_on = 0x7f070009;
	public static final int abc_search_hint = 0x7f07000a;
	public static final int abc_searchview_description_clear = 0x7f07000b;
	public static final int abc_searchview_description_query = 0x7f07000c;
	public static final int abc_searchview_description_search = 0x7f07000d;
	public static final int abc_searchview_description_submit = 0x7f07000e;
	public static final int abc_searchview_description_voice = 0x7f07000f;
	public static final int abc_shareactionprovider_share_with = 0x7f070010;
	public static final int abc_shareactionprovider_share_with_application = 0x7f070011;
	public static final int abc_toolbar_collapse_description = 0x7f070012;
	/**
	 * Declaration order is alphabetical, but numeric order does not follow it. accept is
	 * 0x7f0700ea, yet the next field, account_account_bind, is 0x7f07004a, which is lower by 0xa0.
	 * Nothing should infer a field's value from its position in this list.
	 */
	public static final int accept = 0x7f0700ea;
	/**
	 * account_account_bind starts a run at 0x7f07004a, just past the low block used by the abc_,
	 * com_facebook_, common_, messenger_, status_bar_ and some tw__ names, which ends at
	 * 0x7f070049.
	 */
	public static final int account_account_bind = 0x7f07004a;
	public static final int account_account_logout = 0x7f07004b;
	public static final int account_item_email = 0x7f0700eb;
	public static final int account_item_head = 0x7f07004c;
	public static final int account_item_name = 0x7f07004d;
	/**
	 * This is a blank final: declared without a value and assigned once in the static block below,
	 * here to 0x7f07004e. Because it is not a constant expression, readers fetch it at run time,
	 * and that first read triggers class initialization. It also cannot be used as a switch case
	 * label or in an annotation, both of which need a compile-time constant.
	 */
	public static final int action_display_setting;
	public static final int action_forall_bury_empty;
	public static final int action_forall_digg_empty;
	public static final int action_forall_like_empty;
	public static final int action_forall_save;
	public static final int action_forall_saved;
	/**
	 * This is a constant field placed between blank finals. Both kinds share one alphabetical
	 * list, so the kind of a field has to be checked at its declaration, not guessed from its
	 * neighbours.
	 */
	public static final int action_html_share = 0x7f0700ec;
	public static final int action_report;
	public static final int action_system_share;
	public static final int ad_text = 0x7f0700ed;
	/**
	 * app_copyright is a blank final that gets 0x7f070056 in the static block, which sits inside
	 * the first application run near back (0x7f070058).
	 */
	public static final int app_copyright;
	public static final int app_download_content_link = 0x7f0700ee;
	/**
	 * app_name is assigned 0x7f0700ef in the static block. It sits in the later run with
	 * app_notice_ticker (0x7f0700f0) and app_notice_title (0x7f0700f1), while app_notify_title
	 * gets 0x7f070057 in the earlier run.
	 */
	public static final int app_name;
	public static final int app_notice_ticker;
	public static final int app_notice_title;
	public static final int app_notify_title;
	/**
	 * These constants continue the later run: appbar_scrolling_view_behavior is 0x7f0700f2, and
	 * bottom_sheet_behavior, two fields below, is 0x7f0700f5.
	 */
	public static final int appbar_scrolling_view_behavior = 0x7f0700f2;
	/**
	 * These two values, 0x7f0700f3 and 0x7f0700f4, sit between appbar_scrolling_view_behavior and
	 * bottom_sheet_behavior.
	 */
	public static final int auth_google_play_services_client_facebook_display_name = 0x7f0700f3;
	public static final int auth_google_play_services_client_google_display_name = 0x7f0700f4;
	public static final int back;
	public static final int back_pressed_continuous_tip;
	/**
	 * Because javac inlines constants like this one, a class compiled against this value keeps
	 * 0x7f0700f5 even if the field is later renumbered, until that class is rebuilt.
	 */
	public static final int bottom_sheet_behavior = 0x7f0700f5;
	public static final int browser_popup_menu_copy_link = 0x7f0700f6;
	public static final int browser_popup_menu_open_with_browser = 0x7f0700f7;
	public static final int browser_popup_menu_refresh = 0x7f0700f8;
	/**
	 * The three button_ constants run from 0x7f0700f9 to 0x7f0700fb, one step apart in name order.
	 */
	public static final int button_cancel_download = 0x7f0700f9;
	public static final int button_queue_for_wifi = 0x7f0700fa;
	public static final int button_start_now = 0x7f0700fb;
	/**
	 * cancel is a blank final set to 0x7f07005a. label_cancel (0x7f070142) and favorite_btn_cancel
	 * (0x7f070075) are separate fields with their own values.
	 */
	public static final int cancel;
	public static final int card_loadmore_loading;
	public static final int category_all;
	/**
	 * category_all_my is a constant at 0x7f07005d, while category_all just above it is a blank
	 * final given 0x7f07005c. The two kinds still interleave numerically.
	 */
	public static final int category_all_my = 0x7f07005d;
	public static final int category_more = 0x7f0700fc;
	public static final int category_optimize_toast_default = 0x7f0700fd;
	public static final int character_counter_pattern = 0x7f0700fe;
	public static final int checking_update = 0x7f07005e;
	public static final int clearing_cache;
	public static final int collected_article;
	/**
	 * The com_facebook_ run starts at 0x7f070013, exactly one past the last abc_ value
	 * (0x7f070012), and ends at 0x7f070022.
	 */
	public static final int com_facebook_image_download_unknown_error = 0x7f070013;
	public static final int com_facebook_internet_permission_error_message = 0x7f070014;
	public static final int com_facebook_internet_permission_error_title = 0x7f070015;
	public static final int com_facebook_like_button_liked = 0x7f070016;
	public static final int com_facebook_like_button_not_liked = 0x7f070017;
	public static final int com_facebook_loading = 0x7f070018;
	public static final int com_facebook_loginview_cancel_action = 0x7f070019;
	public static final int com_facebook_loginview_log_in_button = 0x7f07001a;
	public static final int com_facebook_loginview_log_in_button_long = 0x7f07001b;
	public static final int com_facebook_loginview_log_out_action = 0x7f07001c;
	public static final int com_facebook_loginview_log_out_button = 0x7f07001d;
	public static final int com_facebook_loginview_logged_in_as = 0x7f07001e;
	public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f07001f;
	public static final int com_facebook_send_button_text = 0x7f070020;
	public static final int com_facebook_share_button_text = 0x7f070021;
	public static final int com_facebook_tooltip_default = 0x7f070022;
	/**
	 * comment_banned is assigned 0x7f070061 in the static block.
	 */
	public static final int comment_banned;
	public static final int comment_bottom_hint = 0x7f070100;
	public static final int comment_dlg_op_cppy;
	public static final int comment_dlg_op_title;
	/**
	 * The four comment_prefix_ blank finals get consecutive values from 0x7f070062 to 0x7f070065
	 * in the static block, in the same order as declared here.
	 */
	public static final int comment_prefix_million;
	public static final int comment_prefix_thousand;
	public static final int comment_prefix_wan;
	public static final int comment_prefix_yi;
	/**
	 * The common_ run picks up at 0x7f070023, right after com_facebook_tooltip_default
	 * (0x7f070022), and climbs through common_signin_button_text_long at 0x7f070042.
	 */
	public static final int common_android_wear_notification_needs_update_text = 0x7f070023;
	public static final int common_android_wear_update_text = 0x7f070024;
	public static final int common_android_wear_update_title = 0x7f070025;
	public static final int common_google_play_services_api_unavailable_text = 0x7f070026;
	public static final int common_google_play_services_enable_button = 0x7f070027;
	public static final int common_google_play_services_enable_text = 0x7f070028;
	public static final int common_google_play_services_enable_title = 0x7f070029;
	public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f07002a;
	public static final int common_google_play_services_install_button = 0x7f07002b;
	public static final int common_google_play_services_install_text_phone = 0x7f07002c;
	public static final int common_google_play_services_install_text_tablet = 0x7f07002d;
	public static final int common_google_play_services_install_title = 0x7f07002e;
	public static final int common_google_play_services_invalid_account_text = 0x7f07002f;
	public static final int common_google_play_services_invalid_account_title = 0x7f070030;
	public static final int common_google_play_services_needs_enabling_title = 0x7f070031;
	public static final int common_google_play_services_network_error_text = 0x7f070032;
	public static final int common_google_play_services_network_error_title = 0x7f070033;
	public static final int common_google_play_services_notification_needs_update_title = 0x7f070034;
	public static final int common_google_play_services_notification_ticker = 0x7f070035;
	public static final int common_google_play_services_sign_in_failed_text = 0x7f070036;
	public static final int common_google_play_services_sign_in_failed_title = 0x7f070037;
	public static final int common_google_play_services_unknown_issue = 0x7f070038;
	public static final int common_google_play_services_unsupported_text = 0x7f070039;
	public static final int common_google_play_services_unsupported_title = 0x7f07003a;
	public static final int common_google_play_services_update_button = 0x7f07003b;
	public static final int common_google_play_services_update_text = 0x7f07003c;
	public static final int common_google_play_services_update_title = 0x7f07003d;
	public static final int common_google_play_services_updating_text = 0x7f07003e;
	public static final int common_google_play_services_updating_title = 0x7f07003f;
	/**
	 * common_open_on_phone is 0x7f070040, three below the last common_ value, 0x7f070042.
	 */
	public static final int common_open_on_phone = 0x7f070040;
	public static final int common_signin_button_text = 0x7f070041;
	public static final int common_signin_button_text_long = 0x7f070042;
	/**
	 * complete, at 0x7f070103, comes just after the comment_dlg_op_ pair, which the static block
	 * sets to 0x7f070101 and 0x7f070102.
	 */
	public static final int complete = 0x7f070103;
	public static final int confirm;
	public static final int create_calendar_message = 0x7f070104;
	public static final int create_calendar_title = 0x7f070105;
	/**
	 * day_before, day_today and day_yesterday get 0x7f070106, 0x7f070107 and 0x7f070108 in the
	 * static block, but day_mode gets 0x7f070067. Names that share a prefix do not always share a
	 * run.
	 */
	public static final int day_before;
	public static final int day_mode;
	public static final int day_today;
	public static final int day_yesterday;
	public static final int decline = 0x7f070109;
	public static final int deliver_time = 0x7f070068;
	public static final int detail_comment_title = 0x7f070069;
	/**
	 * detail_comment_too_long is assigned 0x7f07010a, which fills the gap between decline
	 * (0x7f070109) and detail_download (0x7f07010b).
	 */
	public static final int detail_comment_too_long;
	public static final int detail_download = 0x7f07010b;
	public static final int detail_download_install = 0x7f07010c;
	public static final int detail_download_open = 0x7f07010d;
	public static final int detail_download_pause = 0x7f07010e;
	public static final int detail_download_restart = 0x7f07010f;
	public static final int detail_download_resume = 0x7f070110;
	/**
	 * detail_feedback_item_dislike (0x7f070111) and detail_feedback_item_undislike (0x7f070114)
	 * are blank finals. They bracket the constants detail_feedback_item_garbage (0x7f070112) and
	 * detail_feedback_item_report (0x7f070113).
	 */
	public static final int detail_feedback_item_dislike;
	public static final int detail_feedback_item_garbage = 0x7f070112;
	public static final int detail_feedback_item_report = 0x7f070113;
	public static final int detail_feedback_item_undislike;
	public static final int detail_menu_browser = 0x7f070115;
	public static final int detail_menu_comment = 0x7f070116;
	public static final int detail_menu_copylink = 0x7f070117;
	public static final int detail_menu_dislike = 0x7f070118;
	/**
	 * detail_menu_favor gets 0x7f070119, which falls inside the constant detail_menu_ run of
	 * 0x7f070115 through 0x7f07011d. detail_menu_unfavor gets 0x7f07011e, just past it.
	 */
	public static final int detail_menu_favor;
	public static final int detail_menu_report = 0x7f07011a;
	public static final int detail_menu_repost = 0x7f07011b;
	public static final int detail_menu_setting = 0x7f07011c;
	public static final int detail_menu_share = 0x7f07011d;
	public static final int detail_menu_unfavor;
	public static final int detail_related_news = 0x7f07006a;
	public static final int detail_unfold_read_txt;
	public static final int detail_user_count;
	public static final int detailactivity_comment_delete_text = 0x7f07006c;
	public static final int dislike_dlg_lable_dislike = 0x7f07006d;
	public static final int dislike_dlg_lable_save;
	public static final int dislike_dlg_lable_unsave;
	public static final int done_order;
	/**
	 * The download_ constants step from 0x7f070120 to 0x7f070124, and the duration_ group
	 * continues from 0x7f070125.
	 */
	public static final int download_manager_notifiction_downloaded = 0x7f070120;
	public static final int download_no_application_title = 0x7f070121;
	public static final int download_percent = 0x7f070122;
	public static final int download_remaining = 0x7f070123;
	public static final int download_unknown_title = 0x7f070124;
	/**
	 * duration_hours, duration_minutes and duration_seconds are 0x7f070125, 0x7f070126 and
	 * 0x7f070127, adjacent values in name order.
	 */
	public static final int duration_hours = 0x7f070125;
	public static final int duration_minutes = 0x7f070126;
	public static final int duration_seconds = 0x7f070127;
	public static final int edit_order;
	public static final int empty_comment_hint = 0x7f070072;
	public static final int empty_favor = 0x7f070073;
	/**
	 * error_no_network gets 0x7f070128 in the static block, one past duration_seconds. It is a
	 * separate field from network_error and ss_comment_error_no_network.
	 */
	public static final int error_no_network;
	public static final int event_host_close;
	public static final int event_host_error;
	public static final int event_host_hint = 0x7f07012b;
	public static final int event_host_success;
	public static final int expire_platform_dlg_cancel;
	public static final int expire_platform_dlg_content;
	public static final int expire_platform_dlg_ok;
	/**
	 * facebook is a blank final set to 0x7f070074, while facebook_app_id below is a constant at
	 * 0x7f070130.
	 */
	public static final int facebook;
	/**
	 * facebook_app_id is inlined into callers at compile time, unlike the blank final facebook
	 * just above.
	 */
	public static final int facebook_app_id = 0x7f070130;
	public static final int favorite_btn_cancel;
	public static final int favorite_btn_delete = 0x7f070076;
	public static final int favorite_btn_edit;
	public static final int feed_last_read_desc_time_suffix;
	public static final int feed_last_read_desc_too_early;
	public static final int feed_last_read_recent;
	public static final int feed_last_read_refresh;
	public static final int feed_last_read_refresh_too_early;
	public static final int feedback_contact_tip = 0x7f070131;
	public static final int feedback_tab_my = 0x7f070132;
	public static final int feedback_tab_other = 0x7f070133;
	/**
	 * The floating_window_ constants are consecutive: 0x7f07007d, 0x7f07007e and 0x7f07007f.
	 */
	public static final int floating_window_close = 0x7f07007d;
	public static final int floating_window_config = 0x7f07007e;
	public static final int floating_window_readmore = 0x7f07007f;
	public static final int full_screen_button = 0x7f070134;
	/**
	 * gcm_defaultSenderId is a blank final, assigned 0x7f070135. Its mixed-case name is kept
	 * exactly as written, because callers refer to it by that exact spelling.
	 */
	public static final int gcm_defaultSenderId;
	public static final int hint_confirm_clear;
	public static final int html_share_desc = 0x7f070136;
	public static final int html_share_download = 0x7f070137;
	public static final int html_share_slogan = 0x7f070138;
	public static final int html_share_text = 0x7f070139;
	public static final int html_share_view_comment = 0x7f07013a;
	public static final int html_share_view_src = 0x7f07013b;
	/**
	 * image_loaded_failure (0x7f07013c) and info_article_deleted (0x7f07013d) are set in the
	 * static block. They sit right before the constants info_drawer_profile_agree (0x7f07013e) and
	 * info_drawer_profile_deal (0x7f07013f).
	 */
	public static final int image_loaded_failure;
	public static final int info_article_deleted;
	public static final int info_drawer_profile_agree = 0x7f07013e;
	public static final int info_drawer_profile_deal = 0x7f07013f;
	public static final int info_has_new_feedback;
	public static final int info_input_contact = 0x7f070082;
	public static final int info_input_content = 0x7f070083;
	public static final int info_input_here;
	public static final int info_is_committing_report;
	public static final int info_too_less;
	public static final int instant_view_btn_txt = 0x7f070087;
	public static final int instant_view_tip = 0x7f070088;
	public static final int interest_title = 0x7f070089;
	public static final int kit_name = 0x7f070140;
	public static final int label_back = 0x7f070141;
	/**
	 * label_cancel gets 0x7f070142, between kit_name-adjacent label_back (0x7f070141) and
	 * label_cancel_dislike (0x7f070143).
	 */
	public static final int label_cancel;
	public static final int label_cancel_dislike = 0x7f070143;
	public static final int label_cancel_share = 0x7f07008a;
	public static final int label_commit;
	public static final int label_known;
	public static final int label_load_more_article;
	public static final int label_need_help;
	/**
	 * label_ok is a constant at 0x7f070146, while ok is a blank final set to 0x7f07016a. They are
	 * distinct fields with distinct values.
	 */
	public static final int label_ok = 0x7f070146;
	public static final int label_pull_to_refresh_pull;
	public static final int label_pull_to_refresh_release;
	public static final int label_retry = 0x7f070147;
	public static final int label_send;
	public static final int label_smart_update = 0x7f070148;
	public static final int label_update = 0x7f070149;
	public static final int label_update_exit = 0x7f07014a;
	public static final int label_update_immediately = 0x7f07014b;
	public static final int label_update_install = 0x7f07014c;
	public static final int label_update_later = 0x7f07014d;
	public static final int label_update_now = 0x7f07014e;
	public static final int label_updating = 0x7f07014f;
	/**
	 * The five language_ blank finals are assigned 0x7f070150 through 0x7f070154 in declaration
	 * order.
	 */
	public static final int language_en;
	public static final int language_en_canada;
	public static final int language_en_uk;
	public static final int language_jp;
	public static final int language_pt;
	/**
	 * last_read_here_desc gets 0x7f070090 in the static block, right after label_send (0x7f07008f)
	 * and before left_drawer_item_favorite (0x7f070091).
	 */
	public static final int last_read_here_desc;
	public static final int left_drawer_item_favorite = 0x7f070091;
	public static final int left_drawer_item_feedback = 0x7f070092;
	public static final int left_drawer_item_setting = 0x7f070093;
	public static final int load_more_article = 0x7f070094;
	public static final int loading_article_label;
	/**
	 * main_menu_search and main_menu_setting are 0x7f070155 and 0x7f070156, directly after the
	 * language_ values.
	 */
	public static final int main_menu_search = 0x7f070155;
	public static final int main_menu_setting = 0x7f070156;
	public static final int messenger;
	/**
	 * messenger_send_button_text, at 0x7f070043, belongs to the low block just past the common_
	 * run. The blank final messenger just above it gets 0x7f070157.
	 */
	public static final int messenger_send_button_text = 0x7f070043;
	public static final int mine_item_sell_introduce;
	public static final int network_error;
	public static final int network_unavailable;
	public static final int night_mode;
	public static final int no_update_version;
	/**
	 * The notification_download run is continuous from 0x7f070159 to 0x7f070166, ending with
	 * notification_paused_in_background.
	 */
	public static final int notification_download = 0x7f070159;
	public static final int notification_download_complete = 0x7f07015a;
	public static final int notification_download_complete_open = 0x7f07015b;
	public static final int notification_download_delete = 0x7f07015c;
	public static final int notification_download_failed = 0x7f07015d;
	public static final int notification_download_install = 0x7f07015e;
	public static final int notification_download_open = 0x7f07015f;
	public static final int notification_download_pause = 0x7f070160;
	public static final int notification_download_restart = 0x7f070161;
	public static final int notification_download_resume = 0x7f070162;
	public static final int notification_download_space_failed = 0x7f070163;
	public static final int notification_downloading = 0x7f070164;
	public static final int notification_need_wifi_for_size = 0x7f070165;
	public static final int notification_paused_in_background = 0x7f070166;
	/**
	 * notify_window_cancel and notify_window_show get 0x7f070167 and 0x7f070168, carrying on
	 * directly after notification_paused_in_background.
	 */
	public static final int notify_window_cancel;
	public static final int notify_window_show;
	public static final int null_time = 0x7f070169;
	public static final int ok;
	public static final int open_video_in_youtube = 0x7f07016b;
	public static final int permanent_comment_prefix;
	public static final int permanent_notification_action_text = 0x7f07016d;
	/**
	 * The six permision_login_dlg_ blank finals are spelled as they stand and get 0x7f07016e
	 * through 0x7f070173 in the static block.
	 */
	public static final int permision_login_dlg_positive_btn;
	public static final int permision_login_dlg_positive_btn_comment;
	public static final int permision_login_dlg_text_comment;
	public static final int permision_login_dlg_text_faver;
	public static final int permision_login_dlg_title_comment;
	public static final int permision_login_dlg_title_faver;
	/**
	 * The four photo_error_ blank finals continue at 0x7f070174 to 0x7f070177, just before
	 * play_button (0x7f070178).
	 */
	public static final int photo_error_no_camera;
	public static final int photo_error_no_gallery;
	public static final int photo_error_no_photo;
	public static final int photo_error_no_sdcard;
	public static final int play_button = 0x7f070178;
	public static final int privacy_policy;
	public static final int processing;
	public static final int publish = 0x7f07009a;
	/**
	 * The six pull_to_refresh_ constants run from 0x7f070179 to 0x7f07017e.
	 * label_pull_to_refresh_pull and label_pull_to_refresh_release sit far lower, at 0x7f07008d
	 * and 0x7f07008e.
	 */
	public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070179;
	public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f07017a;
	public static final int pull_to_refresh_from_bottom_release_label = 0x7f07017b;
	public static final int pull_to_refresh_pull_label = 0x7f07017c;
	public static final int pull_to_refresh_refreshing_label = 0x7f07017d;
	public static final int pull_to_refresh_release_label = 0x7f07017e;
	/**
	 * push_popup (0x7f07009b) and push_popup_text (0x7f07009c) are followed by related_load_more,
	 * which the static block sets to 0x7f07009d.
	 */
	public static final int push_popup = 0x7f07009b;
	public static final int push_popup_text = 0x7f07009c;
	public static final int related_load_more;
	public static final int report_contact = 0x7f07009e;
	public static final int report_edit_hint_text = 0x7f07009f;
	public static final int retry_large_image = 0x7f07017f;
	public static final int save_image = 0x7f0700a0;
	public static final int search_clear_history = 0x7f0700a1;
	public static final int search_hint = 0x7f0700a2;
	public static final int setting_clear = 0x7f0700a3;
	public static final int setting_event_host = 0x7f070180;
	public static final int setting_font_size;
	public static final int setting_gif_autoplay = 0x7f0700a5;
	public static final int setting_language_and_region;
	public static final int setting_notify = 0x7f0700a7;
	public static final int setting_praise = 0x7f0700a8;
	public static final int setting_title;
	public static final int setting_update = 0x7f0700aa;
	public static final int share_subject_fmt = 0x7f070181;
	public static final int share_to_label = 0x7f070182;
	public static final int sign_in_dialog_content = 0x7f0700ab;
	public static final int sign_in_dialog_facebook_txt = 0x7f0700ac;
	public static final int sign_in_dialog_title = 0x7f0700ad;
	public static final int sign_in_dialog_twitter_txt = 0x7f0700ae;
	public static final int sign_in_text = 0x7f0700af;
	/**
	 * single_task_name, at 0x7f070183, sits just below the first ss_action_ value (0x7f070184)
	 * that the static block assigns.
	 */
	public static final int single_task_name = 0x7f070183;
	/**
	 * skip (0x7f0700e8) and start (0x7f0700e9) lie after write_comment (0x7f0700e5) and next to
	 * privacy_policy (0x7f0700e6) and processing (0x7f0700e7). So the first run does not end with
	 * the alphabetically last name.
	 */
	public static final int skip = 0x7f0700e8;
	/**
	 * The ss_ fields mix both kinds. For example, ss_account_title is a blank final set to
	 * 0x7f0700b0, and ss_auth_intro_login_later is a constant at 0x7f0700b1.
	 */
	public static final int ss_account_title;
	public static final int ss_action_bury_done_fmt;
	public static final int ss_action_bury_fmt;
	public static final int ss_action_digg_done_fmt;
	public static final int ss_action_digg_fmt;
	/**
	 * ss_auth_intro_login_later is a constant at 0x7f0700b1. It is flanked by ss_account_title
	 * (0x7f0700b0) and ss_authorize_title (0x7f0700b2), both set in the static block.
	 */
	public static final int ss_auth_intro_login_later = 0x7f0700b1;
	public static final int ss_authorize_title;
	public static final int ss_bind_title;
	public static final int ss_comment_digg_fmt;
	public static final int ss_comment_error_no_network;
	public static final int ss_confirm;
	public static final int ss_confirm_unbind;
	/**
	 * ss_empty_comment_hint is 0x7f07018c, a different value from empty_comment_hint (0x7f070072),
	 * even though the two names differ only by prefix.
	 */
	public static final int ss_empty_comment_hint = 0x7f07018c;
	public static final int ss_error_api_error = 0x7f0700b4;
	public static final int ss_error_connect_timeout = 0x7f0700b5;
	public static final int ss_error_empty_content = 0x7f07018d;
	public static final int ss_error_network_error = 0x7f0700b6;
	public static final int ss_error_network_timeout = 0x7f0700b7;
	public static final int ss_error_no_connections;
	public static final int ss_error_no_content_or_platform;
	public static final int ss_error_no_platform = 0x7f07018f;
	public static final int ss_error_not_login;
	public static final int ss_error_server_error = 0x7f0700b9;
	public static final int ss_error_service_unavailable = 0x7f0700ba;
	public static final int ss_error_unknown;
	public static final int ss_hint;
	public static final int ss_hint_bury;
	public static final int ss_hint_confirm_use_network = 0x7f070192;
	public static final int ss_hint_deny;
	public static final int ss_hint_digg;
	public static final int ss_hint_digg_self_comment;
	public static final int ss_hint_loading;
	public static final int ss_hint_not_login;
	public static final int ss_hint_notify_dialog;
	public static final int ss_hint_permission;
	public static final int ss_hint_welcome;
	/**
	 * ss_label_continue is a constant at 0x7f070198, and ss_label_quit below it gets 0x7f070199 in
	 * the static block.
	 */
	public static final int ss_label_continue = 0x7f070198;
	public static final int ss_label_quit;
	public static final int ss_load_more_comment = 0x7f07019a;
	public static final int ss_loading = 0x7f0700c0;
	public static final int ss_login_title;
	public static final int ss_login_why = 0x7f07019b;
	/**
	 * The ss_login_why_ constants 0, 1 and 2 are 0x7f07019c, 0x7f07019d and 0x7f07019e, right
	 * after ss_login_why itself at 0x7f07019b.
	 */
	public static final int ss_login_why_0 = 0x7f07019c;
	public static final int ss_login_why_1 = 0x7f07019d;
	public static final int ss_login_why_2 = 0x7f07019e;
	public static final int ss_logout_confirm;
	public static final int ss_logout_confirm1;
	public static final int ss_logout_fail_network_error;
	public static final int ss_logout_fail_network_timeout;
	public static final int ss_logout_fail_no_connection;
	public static final int ss_logout_fail_unknown;
	public static final int ss_logout_long_tip;
	/**
	 * ss_name (0x7f0701a3) and ss_no_longer_remind (0x7f0701a4) sit between the ss_logout_fail_
	 * values ending at 0x7f0701a2 and ss_pname_facebook at 0x7f0701a5.
	 */
	public static final int ss_name = 0x7f0701a3;
	public static final int ss_no_longer_remind = 0x7f0701a4;
	public static final int ss_pname_facebook;
	public static final int ss_pname_twitter;
	public static final int ss_post_fail;
	public static final int ss_post_ok;
	public static final int ss_recommend_upon_auth_other;
	public static final int ss_retry = 0x7f0701a8;
	/**
	 * The ss_send_ and ss_states_fail_ blank finals form one block in the static initializer, from
	 * 0x7f0701a9 through 0x7f0701b7.
	 */
	public static final int ss_send_fail_network_error;
	public static final int ss_send_fail_network_timeout;
	public static final int ss_send_fail_no_connection;
	public static final int ss_send_fail_session_expire;
	public static final int ss_send_fail_unknown;
	public static final int ss_send_success;
	public static final int ss_send_success_delimiter;
	public static final int ss_send_success_pattern;
	public static final int ss_states_fail_bind_account;
	public static final int ss_states_fail_network_error;
	public static final int ss_states_fail_network_timeout;
	public static final int ss_states_fail_no_connection;
	public static final int ss_states_fail_session_expire;
	public static final int ss_states_fail_session_expire_try_wifi;
	public static final int ss_states_fail_unknown;
	public static final int ss_tap_to_retry;
	/**
	 * ss_time_day (0x7f0700c8) and ss_time_month (0x7f0700cb) are constants. ss_time_hour and
	 * ss_time_minute get 0x7f0700c9 and 0x7f0700ca, while ss_time_hours and ss_time_minutes sit in
	 * a different run at 0x7f0701b8 and 0x7f0701b9.
	 */
	public static final int ss_time_day = 0x7f0700c8;
	/**
	 * ss_time_hour (0x7f0700c9) and ss_time_hours (0x7f0701b8) differ by one letter but are 0xef
	 * apart, so neither value can be derived from the other.
	 */
	public static final int ss_time_hour;
	public static final int ss_time_hours;
	public static final int ss_time_minute;
	public static final int ss_time_minutes;
	public static final int ss_time_month = 0x7f0700cb;
	/**
	 * ss_title_browser is a constant at 0x7f0701ba. The three ss_title_ blank finals after it
	 * continue from 0x7f0701bb to 0x7f0701bd.
	 */
	public static final int ss_title_browser = 0x7f0701ba;
	public static final int ss_title_comment_dialog;
	public static final int ss_title_comment_dialog_repost;
	public static final int ss_title_share_dialog;
	public static final int ss_unbind_fail_network_error;
	public static final int ss_unbind_fail_network_timeout;
	public static final int ss_unbind_fail_no_connection;
	public static final int ss_unbind_fail_unknown;
	public static final int ss_write_comment_hint = 0x7f0701c2;
	/**
	 * The ssl_ constants form one unbroken run from 0x7f0701c3 to 0x7f0701d3.
	 */
	public static final int ssl_cancel = 0x7f0701c3;
	public static final int ssl_download_fail = 0x7f0701c4;
	public static final int ssl_notify_avail_fmt = 0x7f0701c5;
	public static final int ssl_notify_avail_ticker = 0x7f0701c6;
	public static final int ssl_notify_download_fmt = 0x7f0701c7;
	public static final int ssl_notify_ready_fmt = 0x7f0701c8;
	public static final int ssl_notify_ready_ticker = 0x7f0701c9;
	public static final int ssl_update_avail_fmt = 0x7f0701ca;
	public static final int ssl_update_back = 0x7f0701cb;
	public static final int ssl_update_install = 0x7f0701cc;
	public static final int ssl_update_none = 0x7f0701cd;
	public static final int ssl_update_ready_fmt = 0x7f0701ce;
	public static final int ssl_update_stop = 0x7f0701cf;
	public static final int ssl_update_title = 0x7f0701d0;
	public static final int ssl_update_unknown_size = 0x7f0701d1;
	public static final int ssl_update_update = 0x7f0701d2;
	public static final int ssl_update_whatsnew = 0x7f0701d3;
	/**
	 * start is 0x7f0700e9. The next two constants jump to 0x7f070044 for
	 * status_bar_notification_info_overflow and then to 0x7f0701d4 for store_picture_message.
	 */
	public static final int start = 0x7f0700e9;
	/**
	 * status_bar_notification_info_overflow (0x7f070044) belongs to the low block, between
	 * messenger_send_button_text (0x7f070043) and tw__allow_btn_txt (0x7f070045).
	 */
	public static final int status_bar_notification_info_overflow = 0x7f070044;
	public static final int store_picture_message = 0x7f0701d4;
	public static final int store_picture_title = 0x7f0701d5;
	/**
	 * subscribe_follow and subscribe_following get 0x7f0700cc and 0x7f0700cd.
	 * subscribe_more_category is a constant at 0x7f0700ce, and the subscribe_my_category blank
	 * finals take 0x7f0700cf to 0x7f0700d1.
	 */
	public static final int subscribe_follow;
	public static final int subscribe_following;
	public static final int subscribe_more_category = 0x7f0700ce;
	public static final int subscribe_my_category;
	public static final int subscribe_my_category_hint;
	public static final int subscribe_my_category_hint_edit;
	public static final int subscribe_source_list_startreading = 0x7f0700d2;
	public static final int subscribe_source_list_title = 0x7f0700d3;
	public static final int tip;
	public static final int tip_delete_update;
	public static final int title_favorite;
	public static final int title_feedback;
	public static final int title_report;
	/**
	 * The toast_ names are split across two runs. The constant toast_article_content_not_loaded is
	 * 0x7f0701d6, and the toast_download_ constants reach 0x7f0701dd, while toast_commit and
	 * toast_download_successful sit near 0x7f0700d9 and 0x7f0700da.
	 */
	public static final int toast_article_content_not_loaded = 0x7f0701d6;
	public static final int toast_commit;
	public static final int toast_copylink_success;
	public static final int toast_dislike_success;
	public static final int toast_dislike_success_anonymous;
	public static final int toast_download_app = 0x7f0701da;
	public static final int toast_download_failed = 0x7f0701db;
	public static final int toast_download_not_cached = 0x7f0701dc;
	public static final int toast_download_sdcard_unavail = 0x7f0701dd;
	public static final int toast_download_successful = 0x7f0700da;
	public static final int toast_finish_clear;
	public static final int toast_report_fail;
	public static final int toast_report_no_content;
	public static final int toast_report_no_type;
	public static final int toast_report_ok;
	public static final int toast_send_success;
	/**
	 * The tw__ constants come from two runs. The allow, login, not_now and share_email values are
	 * 0x7f070045 to 0x7f070049, while composer_hint, install, max_tweet_chars, play_store and
	 * post_tweet are 0x7f0701e0 to 0x7f0701e4.
	 */
	public static final int tw__allow_btn_txt = 0x7f070045;
	public static final int tw__composer_hint = 0x7f0701e0;
	public static final int tw__install = 0x7f0701e1;
	public static final int tw__login_btn_txt = 0x7f070046;
	public static final int tw__max_tweet_chars = 0x7f0701e2;
	public static final int tw__not_now_btn_txt = 0x7f070047;
	public static final int tw__play_store = 0x7f0701e3;
	public static final int tw__post_tweet = 0x7f0701e4;
	public static final int tw__share_email_desc = 0x7f070048;
	public static final int tw__share_email_title = 0x7f070049;
	public static final int twitter;
	/**
	 * update_already_download_hint (0x7f0701e5) and update_info (0x7f0701e6) directly follow the
	 * last tw__ value, 0x7f0701e4.
	 */
	public static final int update_already_download_hint = 0x7f0701e5;
	public static final int update_info = 0x7f0701e6;
	public static final int user_agreement;
	/**
	 * video_error_tip is 0x7f0700e1. It comes right after user_agreement (0x7f0700e0) and before
	 * view (0x7f0700e2), both of which are set in the static block.
	 */
	public static final int video_error_tip = 0x7f0700e1;
	public static final int view;
	public static final int view_all_replies = 0x7f0700e3;
	public static final int view_count;
	public static final int webview_download_fail = 0x7f0701e7;
	public static final int webview_download_success = 0x7f0701e8;
	public static final int webview_save_image = 0x7f0701e9;
	public static final int webview_sdcard_not_available = 0x7f0701ea;
	public static final int webview_start_download = 0x7f0701eb;
	/**
	 * weibo is a constant at 0x7f0701ec, set between webview_start_download (0x7f0701eb) and
	 * whatsapp, which the static block gives 0x7f0701ed.
	 */
	public static final int weibo = 0x7f0701ec;
	public static final int whatsapp;
	/**
	 * The wifi_ constants end the later run: 0x7f0701ee, 0x7f0701ef, 0x7f0701f0 and 0x7f0701f1,
	 * which is the highest value in the class.
	 */
	public static final int wifi_recommended_body = 0x7f0701ee;
	public static final int wifi_recommended_title = 0x7f0701ef;
	public static final int wifi_required_body = 0x7f0701f0;
	public static final int wifi_required_title = 0x7f0701f1;
	public static final int write_comment = 0x7f0700e5;
	
	/**
	 * This block runs once, in textual order, during class initialization. That happens on the
	 * first read of any blank final here, but not on reads of inlined constants. javac rejects the
	 * class if a blank final is left unassigned or assigned twice, so adding one needs a matching
	 * line here. Until the block finishes, a blank final still holds 0. That could be seen only by
	 * code reached during this class's own initialization.
	 */
	static
	{
		// The assignments follow the alphabetical declaration order, so a missing name stands out
		// when comparing against the field list. For example, action_display_setting gets
		// 0x7f07004e, the value after account_item_name (0x7f07004d).
		action_display_setting = 0x7f07004e;
		action_forall_bury_empty = 0x7f07004f;
		action_forall_digg_empty = 0x7f070050;
		action_forall_like_empty = 0x7f070051;
		action_forall_save = 0x7f070052;
		action_forall_saved = 0x7f070053;
		action_report = 0x7f070054;
		action_system_share = 0x7f070055;
		app_copyright = 0x7f070056;
		// app_name gets 0x7f0700ef here, even though the surrounding assignments are in the
		// 0x7f070056 to 0x7f070059 range. Each line must be checked against its own value, not
		// against its neighbours.
		app_name = 0x7f0700ef;
		app_notice_ticker = 0x7f0700f0;
		app_notice_title = 0x7f0700f1;
		app_notify_title = 0x7f070057;
		back = 0x7f070058;
		back_pressed_continuous_tip = 0x7f070059;
		// cancel takes 0x7f07005a, and the next two, card_loadmore_loading and category_all, take
		// 0x7f07005b and 0x7f07005c. These continue one past the other around the constant
		// category_all_my (0x7f07005d).
		cancel = 0x7f07005a;
		card_loadmore_loading = 0x7f07005b;
		category_all = 0x7f07005c;
		clearing_cache = 0x7f07005f;
		collected_article = 0x7f070060;
		comment_banned = 0x7f070061;
		// comment_dlg_op_cppy keeps its spelling as declared. The name must match the field
		// exactly, or javac reports an unassigned blank final plus an unknown symbol.
		comment_dlg_op_cppy = 0x7f070101;
		comment_dlg_op_title = 0x7f070102;
		// These four comment_prefix_ assignments run 0x7f070062 to 0x7f070065, consecutive because
		// no constant field falls between them.
		comment_prefix_million = 0x7f070062;
		comment_prefix_thousand = 0x7f070063;
		comment_prefix_wan = 0x7f070064;
		comment_prefix_yi = 0x7f070065;
		confirm = 0x7f070066;
		// day_before is 0x7f070106 and day_mode is 0x7f070067, though they sit on adjacent lines.
		// The block orders its lines by name, not by value.
		day_before = 0x7f070106;
		day_mode = 0x7f070067;
		day_today = 0x7f070107;
		day_yesterday = 0x7f070108;
		detail_comment_too_long = 0x7f07010a;
		detail_feedback_item_dislike = 0x7f070111;
		detail_feedback_item_undislike = 0x7f070114;
		detail_menu_favor = 0x7f070119;
		detail_menu_unfavor = 0x7f07011e;
		// detail_unfold_read_txt gets 0x7f07006b, between detail_related_news (0x7f07006a) and
		// detailactivity_comment_delete_text (0x7f07006c).
		detail_unfold_read_txt = 0x7f07006b;
		detail_user_count = 0x7f07011f;
		dislike_dlg_lable_save = 0x7f07006e;
		dislike_dlg_lable_unsave = 0x7f07006f;
		done_order = 0x7f070070;
		edit_order = 0x7f070071;
		error_no_network = 0x7f070128;
		event_host_close = 0x7f070129;
		event_host_error = 0x7f07012a;
		event_host_success = 0x7f07012c;
		expire_platform_dlg_cancel = 0x7f07012d;
		expire_platform_dlg_content = 0x7f07012e;
		expire_platform_dlg_ok = 0x7f07012f;
		facebook = 0x7f070074;
		favorite_btn_cancel = 0x7f070075;
		favorite_btn_edit = 0x7f070077;
		feed_last_read_desc_time_suffix = 0x7f070078;
		feed_last_read_desc_too_early = 0x7f070079;
		feed_last_read_recent = 0x7f07007a;
		feed_last_read_refresh = 0x7f07007b;
		feed_last_read_refresh_too_early = 0x7f07007c;
		// gcm_defaultSenderId gets 0x7f070135. Like every value here, it is read at run time, so a
		// caller compiled earlier picks up a changed value without being recompiled.
		gcm_defaultSenderId = 0x7f070135;
		hint_confirm_clear = 0x7f070080;
		image_loaded_failure = 0x7f07013c;
		info_article_deleted = 0x7f07013d;
		info_has_new_feedback = 0x7f070081;
		info_input_here = 0x7f070084;
		info_is_committing_report = 0x7f070085;
		info_too_less = 0x7f070086;
		// label_cancel (0x7f070142) and label_known (0x7f070144) skip 0x7f070143, which is taken
		// by the constant label_cancel_dislike.
		label_cancel = 0x7f070142;
		label_commit = 0x7f07008b;
		label_known = 0x7f070144;
		label_load_more_article = 0x7f07008c;
		label_need_help = 0x7f070145;
		label_pull_to_refresh_pull = 0x7f07008d;
		label_pull_to_refresh_release = 0x7f07008e;
		label_send = 0x7f07008f;
		// The language_ values are one contiguous block, 0x7f070150 through 0x7f070154, so a new
		// entry here would have to take a value outside this block.
		language_en = 0x7f070150;
		language_en_canada = 0x7f070151;
		language_en_uk = 0x7f070152;
		language_jp = 0x7f070153;
		language_pt = 0x7f070154;
		last_read_here_desc = 0x7f070090;
		loading_article_label = 0x7f070095;
		messenger = 0x7f070157;
		mine_item_sell_introduce = 0x7f070158;
		network_error = 0x7f070096;
		network_unavailable = 0x7f070097;
		night_mode = 0x7f070098;
		no_update_version = 0x7f070099;
		notify_window_cancel = 0x7f070167;
		notify_window_show = 0x7f070168;
		// ok gets 0x7f07016a, between notify_window_show (0x7f070168) and permanent_comment_prefix
		// (0x7f07016c). The constants null_time (0x7f070169) and open_video_in_youtube
		// (0x7f07016b) fill the gaps.
		ok = 0x7f07016a;
		permanent_comment_prefix = 0x7f07016c;
		permision_login_dlg_positive_btn = 0x7f07016e;
		permision_login_dlg_positive_btn_comment = 0x7f07016f;
		permision_login_dlg_text_comment = 0x7f070170;
		permision_login_dlg_text_faver = 0x7f070171;
		permision_login_dlg_title_comment = 0x7f070172;
		permision_login_dlg_title_faver = 0x7f070173;
		photo_error_no_camera = 0x7f070174;
		photo_error_no_gallery = 0x7f070175;
		photo_error_no_photo = 0x7f070176;
		photo_error_no_sdcard = 0x7f070177;
		// privacy_policy (0x7f0700e6) and processing (0x7f0700e7) belong to the short run after
		// write_comment (0x7f0700e5), not to the run where p-names like permision_login_dlg_ sit.
		privacy_policy = 0x7f0700e6;
		processing = 0x7f0700e7;
		related_load_more = 0x7f07009d;
		setting_font_size = 0x7f0700a4;
		setting_language_and_region = 0x7f0700a6;
		setting_title = 0x7f0700a9;
		// ss_account_title gets 0x7f0700b0, while the ss_action_ assignments below jump to
		// 0x7f070184. The ss_ names span both runs.
		ss_account_title = 0x7f0700b0;
		ss_action_bury_done_fmt = 0x7f070184;
		ss_action_bury_fmt = 0x7f070185;
		ss_action_digg_done_fmt = 0x7f070186;
		ss_action_digg_fmt = 0x7f070187;
		ss_authorize_title = 0x7f0700b2;
		ss_bind_title = 0x7f070188;
		ss_comment_digg_fmt = 0x7f070189;
		ss_comment_error_no_network = 0x7f07018a;
		ss_confirm = 0x7f07018b;
		ss_confirm_unbind = 0x7f0700b3;
		ss_error_no_connections = 0x7f0700b8;
		ss_error_no_content_or_platform = 0x7f07018e;
		ss_error_not_login = 0x7f070190;
		ss_error_unknown = 0x7f0700bb;
		ss_hint = 0x7f0700bc;
		ss_hint_bury = 0x7f070191;
		ss_hint_deny = 0x7f070193;
		ss_hint_digg = 0x7f0700bd;
		ss_hint_digg_self_comment = 0x7f0700be;
		ss_hint_loading = 0x7f0700bf;
		ss_hint_not_login = 0x7f070194;
		ss_hint_notify_dialog = 0x7f070195;
		ss_hint_permission = 0x7f070196;
		ss_hint_welcome = 0x7f070197;
		ss_label_quit = 0x7f070199;
		ss_login_title = 0x7f0700c1;
		ss_logout_confirm = 0x7f0700c2;
		ss_logout_confirm1 = 0x7f0700c3;
		ss_logout_fail_network_error = 0x7f07019f;
		ss_logout_fail_network_timeout = 0x7f0701a0;
		ss_logout_fail_no_connection = 0x7f0701a1;
		ss_logout_fail_unknown = 0x7f0701a2;
		ss_logout_long_tip = 0x7f0700c4;
		// ss_pname_facebook and ss_pname_twitter get 0x7f0701a5 and 0x7f0701a6, different from the
		// plain facebook (0x7f070074) and twitter (0x7f0700df) fields.
		ss_pname_facebook = 0x7f0701a5;
		ss_pname_twitter = 0x7f0701a6;
		ss_post_fail = 0x7f0700c5;
		ss_post_ok = 0x7f0700c6;
		ss_recommend_upon_auth_other = 0x7f0701a7;
		// From ss_send_fail_network_error at 0x7f0701a9 to ss_states_fail_unknown at 0x7f0701b7,
		// these fifteen assignments are consecutive. The constant ss_retry (0x7f0701a8) sits just
		// below them.
		ss_send_fail_network_error = 0x7f0701a9;
		ss_send_fail_network_timeout = 0x7f0701aa;
		ss_send_fail_no_connection = 0x7f0701ab;
		ss_send_fail_session_expire = 0x7f0701ac;
		ss_send_fail_unknown = 0x7f0701ad;
		ss_send_success = 0x7f0701ae;
		ss_send_success_delimiter = 0x7f0701af;
		ss_send_success_pattern = 0x7f0701b0;
		ss_states_fail_bind_account = 0x7f0701b1;
		ss_states_fail_network_error = 0x7f0701b2;
		ss_states_fail_network_timeout = 0x7f0701b3;
		ss_states_fail_no_connection = 0x7f0701b4;
		ss_states_fail_session_expire = 0x7f0701b5;
		ss_states_fail_session_expire_try_wifi = 0x7f0701b6;
		ss_states_fail_unknown = 0x7f0701b7;
		ss_tap_to_retry = 0x7f0700c7;
		// ss_time_hour (0x7f0700c9) and ss_time_hours (0x7f0701b8) are assigned next to each
		// other, but they lie in different runs.
		ss_time_hour = 0x7f0700c9;
		ss_time_hours = 0x7f0701b8;
		ss_time_minute = 0x7f0700ca;
		ss_time_minutes = 0x7f0701b9;
		ss_title_comment_dialog = 0x7f0701bb;
		ss_title_comment_dialog_repost = 0x7f0701bc;
		ss_title_share_dialog = 0x7f0701bd;
		ss_unbind_fail_network_error = 0x7f0701be;
		ss_unbind_fail_network_timeout = 0x7f0701bf;
		ss_unbind_fail_no_connection = 0x7f0701c0;
		ss_unbind_fail_unknown = 0x7f0701c1;
		// subscribe_follow and subscribe_following get 0x7f0700cc and 0x7f0700cd. The constant
		// subscribe_more_category at 0x7f0700ce comes before the three subscribe_my_category
		// values.
		subscribe_follow = 0x7f0700cc;
		subscribe_following = 0x7f0700cd;
		subscribe_my_category = 0x7f0700cf;
		subscribe_my_category_hint = 0x7f0700d0;
		subscribe_my_category_hint_edit = 0x7f0700d1;
		// tip and tip_delete_update get 0x7f0700d4 and 0x7f0700d5, directly after the constant
		// subscribe_source_list_title (0x7f0700d3).
		tip = 0x7f0700d4;
		tip_delete_update = 0x7f0700d5;
		title_favorite = 0x7f0700d6;
		title_feedback = 0x7f0700d7;
		title_report = 0x7f0700d8;
		toast_commit = 0x7f0700d9;
		toast_copylink_success = 0x7f0701d7;
		toast_dislike_success = 0x7f0701d8;
		toast_dislike_success_anonymous = 0x7f0701d9;
		toast_finish_clear = 0x7f0700db;
		toast_report_fail = 0x7f0700dc;
		toast_report_no_content = 0x7f0701de;
		toast_report_no_type = 0x7f0701df;
		toast_report_ok = 0x7f0700dd;
		toast_send_success = 0x7f0700de;
		// twitter gets 0x7f0700df, user_agreement 0x7f0700e0 and view 0x7f0700e2. The constant
		// video_error_tip takes the 0x7f0700e1 between them.
		twitter = 0x7f0700df;
		user_agreement = 0x7f0700e0;
		view = 0x7f0700e2;
		view_count = 0x7f0700e4;
		// whatsapp is the last assignment, at 0x7f0701ed, one above the constant weibo
		// (0x7f0701ec). After this line, every blank final in the class holds its final value.
		whatsapp = 0x7f0701ed;
	}
}
