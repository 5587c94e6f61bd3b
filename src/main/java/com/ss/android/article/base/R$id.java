/*
 * Holds a fixed table of named int identifiers, one public static final field per name, with no
 * methods and no mutable state. Some fields get their number in an initializer on the declaration,
 * which makes them compile-time constants. The rest are declared blank and get their number in the
 * static block at the end of the class. Nothing reads or writes any field after class
 * initialization, so the table cannot change at run time. The two styles differ for callers:
 * constant fields are copied into the code that uses them and can serve as switch case labels,
 * while blank-final fields are read from this class at run time and cannot.
 */
package com.ss.android.article.base;

/**
 * Final and with no instance members, so an instance would carry nothing; only the static fields
 * matter. Source code in other classes must spell the type as R$id. A dotted R.id would be
 * resolved as a nested type named id inside a class R, not as this class.
 */
public final class R$id {
    /**
     * A final int initialized with a literal is a constant variable. Each use elsewhere is
     * compiled with the number itself, here 2131624324, so editing this value has no effect on
     * classes that are not recompiled. The neighbouring wrapper id is 2131624325, exactly one
     * higher. This class states no rule that ties the two numbers together.
     */
    public final static int abstract_comment_stub = 2131624324;
    public final static int abstract_comment_wrapper = 2131624325;
    /**
     * Blank final: the static block assigns 2131624607. Java requires exactly one assignment
     * before the static block ends, so deleting that statement, or adding a second one, stops the
     * class compiling. Because the field is not a constant variable, reading it from another class
     * loads and initializes this class.
     */
    public final static int account_connection_divider;
    public final static int account_email_prompt;
    public final static int account_email_text;
    public final static int account_head_image;
    public final static int account_head_prompt;
    public final static int account_name_prompt;
    public final static int account_name_text;
    public final static int account_user_email;
    public final static int account_user_head;
    public final static int account_user_name;
    /**
     * action is blank and set to 2131624301, while action0 is a constant holding 2131624480.
     * Similar names carry unrelated numbers, so code must pick the exact field rather than assume
     * a numeric link.
     */
    public final static int action;
    public final static int action0 = 2131624480;
    public final static int action_bar = 2131624109;
    /**
     * 2131623936 lies far below action_bar's 2131624109, even though both names start with
     * action_bar. Names that share a prefix are not numerically close here, so code must not
     * compute one id from another.
     */
    public final static int action_bar_activity_content = 2131623936;
    public final static int action_bar_container = 2131624108;
    public final static int action_bar_root = 2131624104;
    public final static int action_bar_spinner = 2131623937;
    public final static int action_bar_subtitle = 2131624080;
    public final static int action_bar_title = 2131624079;
    /**
     * The blank action_ fields form two separate numeric runs: action_view_comment 2131624476 up
     * to action_repost 2131624479, and action_save 2131624708 up to action_setting 2131624711. The
     * constant action_ fields above fall elsewhere again.
     */
    public final static int action_comment_count;
    public final static int action_context_bar = 2131624110;
    public final static int action_divider = 2131624484;
    public final static int action_favor;
    public final static int action_feedback;
    public final static int action_menu_divider = 2131623938;
    public final static int action_menu_presenter = 2131623939;
    public final static int action_mode_bar = 2131624106;
    public final static int action_mode_bar_stub = 2131624105;
    public final static int action_mode_close_button = 2131624081;
    public final static int action_night_mode;
    public final static int action_repost;
    public final static int action_save;
    public final static int action_setting;
    public final static int action_view_comment;
    public final static int activity_chooser_view_content = 2131624082;
    /**
     * Blank; its static-block value is 2131624131. It sits between nav_view at 2131624130 and body
     * at 2131624132. Neither declaration order nor alphabetical order predicts such adjacency.
     */
    public final static int ad_view;
    public final static int addr_bar_cancel;
    public final static int address_edit;
    public final static int address_layout;
    public final static int address_stop_btn;
    /**
     * adjust_height 2131624041 and adjust_width 2131624042 are consecutive constants. Because both
     * are constant expressions, they can appear as case labels in the same switch; javac rejects
     * duplicate labels, which would catch two fields holding the same number.
     */
    public final static int adjust_height = 2131624041;
    public final static int adjust_width = 2131624042;
    public final static int agree_selected_btn = 2131624621;
    public final static int alert_image;
    /**
     * Identifiers mix camelCase, such as alertTitle, with underscore names, such as alert_image.
     * Java names are case-sensitive, so a caller must copy each spelling exactly; a rename here
     * breaks every reference to the old name.
     */
    public final static int alertTitle = 2131624093;
    public final static int always = 2131624046;
    public final static int app_icon;
    public final static int app_name;
    public final static int arrow = 2131624218;
    public final static int arrow_down = 2131624533;
    public final static int arrow_up = 2131624531;
    public final static int article_status = 2131624496;
    public final static int automatic = 2131624072;
    /**
     * avatar, avatar_left and avatar_right are all blank, with values 2131624409, 2131624356 and
     * 2131624363. Suffixes such as left and right do not yield neighbouring numbers.
     */
    public final static int avatar;
    public final static int avatar_left;
    public final static int avatar_right;
    public final static int back;
    public final static int back_btn = 2131624676;
    public final static int banner_view;
    public final static int bg_image;
    /**
     * beginning is declared after bg_image, and checkbox comes before category_dot further down,
     * so the declarations are not strictly alphabetical. Order has no effect on values. Constant
     * fields are set before any initializer runs, and each blank final takes only the number
     * written in its own static-block assignment.
     */
    public final static int beginning = 2131624039;
    public final static int body;
    public final static int both = 2131624051;
    public final static int bottom = 2131624019;
    public final static int bottom_area = 2131624503;
    public final static int bottom_arrow;
    public final static int bottom_bar;
    public final static int bottom_button;
    public final static int bottom_listview;
    public final static int bottom_padding;
    public final static int bottom_vertical_line;
    public final static int box_count = 2131624068;
    public final static int bright_adjust_seekbar;
    public final static int brightness_setting_layout;
    public final static int browser_fragment;
    public final static int btn_action = 2131624494;
    public final static int btn_config = 2131624493;
    public final static int btn_dismiss = 2131624495;
    public final static int btn_facebook;
    public final static int btn_left = 2131624146;
    public final static int btn_right = 2131624147;
    public final static int btn_twitter;
    /**
     * button is blank with value 2131624069, while buttonPanel is a constant with 2131624088. A
     * switch over ids can name buttonPanel in a case label but not button; a caller would have to
     * compare button with an if statement.
     */
    public final static int button;
    public final static int buttonPanel = 2131624088;
    public final static int cache_size;
    public final static int cancel_action = 2131624481;
    public final static int cancel_btn;
    public final static int cancel_search;
    /**
     * This name and its spelling are the identifier; any caller must use it character for
     * character. The static block assigns it 2131624499.
     */
    public final static int cancle_image;
    public final static int card_article_position = 2131623941;
    public final static int card_article_view_holder_data = 2131623942;
    public final static int card_article_view_holder_tag = 2131623943;
    /**
     * checkbox 2131623944 and comment_item_bg 2131623945 are consecutive constants, even though
     * they are declared among fields whose names sort later than theirs.
     */
    public final static int checkbox = 2131623944;
    public final static int comment_item_bg = 2131623945;
    public final static int category_dot;
    public final static int category_header = 2131624203;
    public final static int category_header_text;
    public final static int category_layout;
    public final static int category_recommend_tip;
    public final static int category_strip;
    public final static int category_text;
    public final static int center = 2131624003;
    public final static int centerVertical = 2131624037;
    public final static int center_divider;
    public final static int center_horizontal = 2131624020;
    public final static int center_vertical = 2131624021;
    public final static int check_btn = 2131624543;
    public final static int chronometer = 2131624486;
    public final static int clear;
    public final static int clear_text;
    public final static int clip_horizontal = 2131624031;
    public final static int clip_vertical = 2131624032;
    public final static int close_all_webpage;
    public final static int close_introduction;
    public final static int collapseActionView = 2131624047;
    /**
     * The seven com_facebook_ constants take every number from 2131624221 through 2131624227.
     * Declaration order does not follow the numbers: fragment_container is 2131624221, and the
     * bottom pointer is last at 2131624227.
     */
    public final static int com_facebook_body_frame = 2131624223;
    public final static int com_facebook_button_xout = 2131624225;
    public final static int com_facebook_fragment_container = 2131624221;
    public final static int com_facebook_login_activity_progress_bar = 2131624222;
    public final static int com_facebook_tooltip_bubble_view_bottom_pointer = 2131624227;
    public final static int com_facebook_tooltip_bubble_view_text_body = 2131624226;
    public final static int com_facebook_tooltip_bubble_view_top_pointer = 2131624224;
    /**
     * comment is blank (2131624497); commentType is a constant (2131624035). A lookup keyed on the
     * string "comment" would have to match this field's name exactly, because several other fields
     * also start with comment.
     */
    public final static int comment;
    public final static int commentType = 2131624035;
    public final static int comment_bottom_hint;
    public final static int comment_content = 2131624311;
    public final static int comment_content_layout;
    public final static int comment_count;
    public final static int comment_layout;
    public final static int comment_login_content;
    public final static int comment_title_bottom_line;
    public final static int comment_title_layout = 2131624267;
    public final static int comment_title_text;
    public final static int complete_layout;
    public final static int confirm_btn;
    public final static int connect_switch;
    public final static int contact;
    public final static int contact_tip;
    public final static int container;
    public final static int content;
    public final static int contentPanel = 2131624094;
    public final static int content_container = 2131624492;
    public final static int content_divider;
    public final static int content_image;
    public final static int content_layout;
    public final static int content_text;
    public final static int content_title;
    public final static int contents;
    public final static int contents_wrapper;
    public final static int controls_root = 2131624506;
    public final static int copylink;
    public final static int copyright;
    /**
     * The three current_ fields are blank and spread apart: gif autoplay setting 2131624567,
     * language 2131624554, version 2131624584. Each sits right after the field it is grouped with
     * in the static block's numbering.
     */
    public final static int current_gif_autoplay_setting;
    public final static int current_language;
    public final static int current_version;
    public final static int custom = 2131624100;
    public final static int customPanel = 2131624099;
    public final static int custom_action_left_button = 2131624515;
    public final static int custom_action_right_button = 2131624516;
    public final static int customview_layout;
    public final static int date;
    public final static int deal_text = 2131624622;
    public final static int debug_font;
    public final static int decor_content_parent = 2131624107;
    public final static int default_activity_button = 2131624084;
    public final static int delete;
    public final static int delete_article;
    public final static int delete_btn;
    public final static int delete_info;
    public final static int delete_layout;
    public final static int deliver_time;
    public final static int desc;
    public final static int desc_txt;
    public final static int description;
    public final static int description_txt;
    /**
     * Four related names carry four numbers: dig_view 2131624233, detail_dig_view 2131624253,
     * digg_layout 2131623948 and digg_animation_view 2131623947. Only digg_layout is a constant.
     */
    public final static int dig_view;
    public final static int design_bottom_sheet = 2131624240;
    public final static int design_menu_item_action_area = 2131624247;
    public final static int design_menu_item_action_area_stub = 2131624246;
    public final static int design_menu_item_text = 2131624245;
    public final static int design_navigation_view = 2131624244;
    public final static int detail_activity_comment_item_tag = 2131623946;
    public final static int detail_ad_holder;
    public final static int detail_bg;
    public final static int detail_bury_view;
    public final static int detail_dig_view;
    public final static int detail_display_setting_layout;
    public final static int detail_error_view;
    public final static int detail_loading;
    public final static int detail_page;
    public final static int detail_share_facebook_view;
    public final static int detail_share_twitter_view;
    public final static int digg_animation_view;
    public final static int digg_layout = 2131623948;
    public final static int disableHome = 2131623996;
    public final static int disabled = 2131624052;
    public final static int dislike_dialog_main_layout;
    public final static int dislike_tv = 2131624292;
    public final static int display_always = 2131624073;
    /**
     * The numbered dividers are not in numeric order. divider1 is 2131624555, divider2 2131624560,
     * divider3 2131624564, divider4 2131624572, and divider9 is 2131624568, which falls between
     * divider3 and divider4. Code must not compute dividerN from divider1 plus an offset.
     */
    public final static int divider;
    public final static int divider1;
    public final static int divider2;
    public final static int divider3;
    public final static int divider4;
    public final static int divider5;
    public final static int divider6;
    public final static int divider7;
    public final static int divider8;
    public final static int divider9;
    public final static int divider_bottom;
    public final static int divider_top;
    public final static int download_btn;
    /**
     * The seven download_ constants take every number from 2131624294 (download_success) through
     * 2131624300 (download_progress). Their declaration order does not follow these numbers.
     */
    public final static int download_progress = 2131624300;
    public final static int download_size = 2131624298;
    public final static int download_status = 2131624299;
    public final static int download_success = 2131624294;
    public final static int download_success_size = 2131624295;
    public final static int download_success_status = 2131624296;
    public final static int download_text = 2131624297;
    public final static int downloaded_hint = 2131624678;
    /**
     * Blank, set to 2131624129. The nearby drop_shadow_ fields are constants, so a switch over
     * these ids may list the shadows as cases but must test drawer_layout separately.
     */
    public final static int drawer_layout;
    public final static int drop_shadow_bottom = 2131624508;
    public final static int drop_shadow_top = 2131624507;
    public final static int edit_btn;
    public final static int edit_btn_dot;
    public final static int edit_query = 2131624111;
    public final static int empty_notify_view = 2131624167;
    public final static int empty_sofa_view = 2131623950;
    public final static int empty_view;
    public final static int end = 2131624022;
    public final static int end_padder = 2131624490;
    public final static int enterAlways = 2131624011;
    public final static int enterAlwaysCollapsed = 2131624012;
    public final static int error_retry;
    public final static int event_host;
    public final static int exitUntilCollapsed = 2131624013;
    public final static int expand_activities_button = 2131624083;
    public final static int expanded_menu = 2131624101;
    public final static int extra = 2131623951;
    public final static int extra_root = 2131623952;
    public final static int facebook_btn;
    public final static int facebook_img;
    public final static int facebook_text;
    public final static int facebook_view;
    public final static int favorite_article;
    public final static int feedback_dialog_edittext;
    public final static int feedback_image;
    public final static int feedback_item_area;
    public final static int feedback_item_text;
    public final static int feedback_item_time;
    public final static int feedback_publish;
    public final static int fill = 2131624033;
    public final static int fill_horizontal = 2131624034;
    public final static int fill_vertical = 2131624023;
    public final static int fixed = 2131624063;
    public final static int fl_inner = 2131624520;
    public final static int flip = 2131624058;
    public final static int float_view = 2131624491;
    public final static int flow_layout = 2131623953;
    /**
     * fold_img, follow_btn and the font_ fields are blank and spread apart: 2131624284,
     * 2131624634, and 2131624251 for font_setting_layout against 2131624558 for font_size.
     */
    public final static int fold_img;
    public final static int follow_btn;
    public final static int font_setting_layout;
    public final static int font_size;
    public final static int font_size_text;
    public final static int footer;
    public final static int footer_divider;
    public final static int fragment_container;
    public final static int frame;
    public final static int full_image;
    /**
     * full_image_root is a constant (2131624370) while full_image is blank (2131624374). The
     * constant can be inlined by callers; the blank one always reads this class at run time.
     */
    public final static int full_image_root = 2131624370;
    public final static int fullscreen = 2131624061;
    public final static int fullscreen_btn;
    public final static int fullscreen_button = 2131624511;
    public final static int gallery_comment_title_bar;
    public final static int gallery_comment_tool_bar;
    public final static int gif_autoplay;
    public final static int gif_autoplay_text;
    public final static int gif_bury_img;
    public final static int gif_comment_img;
    public final static int gif_dig_img;
    public final static int gif_info_layout_stub;
    public final static int gif_info_more;
    public final static int gif_item_divider;
    public final static int gif_item_divider_line;
    public final static int gridview = 2131623954;
    public final static int guide_fragment;
    public final static int guide_image;
    /**
     * group_invisible 2131624700 and group_lite 2131624704 sit inside the menu_ numbers:
     * menu_garbage is 2131624699 and menu_favor is 2131624701. A numeric range test over menu ids
     * would therefore also match these two.
     */
    public final static int group_invisible = 2131624700;
    public final static int group_lite = 2131624704;
    public final static int hack_surface_view_flicker = 2131624304;
    public final static int head;
    public final static int header;
    public final static int header_txt;
    public final static int height = 2131624077;
    public final static int hide_story;
    public final static int hint_text;
    public final static int home = 2131623955;
    public final static int homeAsUp = 2131623997;
    public final static int host_input;
    public final static int host_label = 2131624587;
    public final static int host_ok;
    public final static int hybrid = 2131624043;
    public final static int icon;
    public final static int icon_category;
    public final static int icon_category_shadow;
    public final static int icon_collapse;
    public final static int icon_remove = 2131624632;
    public final static int ifRoom = 2131624048;
    public final static int imageView = 2131624647;
    public final static int image_btn;
    /**
     * image is blank (2131623956) and declared after image_btn (2131624628). Both are resolved by
     * name, so reordering these lines changes nothing.
     */
    public final static int image;
    public final static int image_layout = 2131623957;
    public final static int image_pager;
    public final static int imageview_touch;
    public final static int ime_layout;
    public final static int indicator_left;
    public final static int indicator_right;
    public final static int info = 2131624489;
    public final static int info_layout = 2131624321;
    /**
     * Six layout and stub pairs differ by exactly one, with the stub one lower: info 2131624321
     * and 2131624320, large_image 317 and 316, multi_image 315 and 314, right_title 319 and 318,
     * right_info 341 and 340, video_cover 328 and 327 (each after the prefix 2131624). Nothing
     * here enforces this pattern.
     */
    public final static int info_layout_stub;
    public final static int inline = 2131624071;
    public final static int input_hint = 2131624155;
    public final static int input_layout;
    public final static int install_btn = 2131624674;
    public final static int introduce_ordinary = 2131624171;
    public final static int item_abstract = 2131624310;
    public final static int item_dot = 2131624419;
    public final static int item_icon = 2131624416;
    /**
     * The blank item_image_0, _1 and _2 get 2131624330, 2131624331 and 2131624332 in the static
     * block. The numbers are consecutive only because of those three assignments; any array of
     * these ids should list the fields, not add an index.
     */
    public final static int item_image_0;
    public final static int item_image_1;
    public final static int item_image_2;
    public final static int item_reuse_tag;
    public final static int item_text = 2131624417;
    public final static int item_tip = 2131624418;
    public final static int item_touch_helper_previous_elevation = 2131623959;
    public final static int label;
    public final static int language_text;
    public final static int large = 2131624075;
    public final static int large_image;
    public final static int large_image_gallery_count_txt;
    public final static int large_image_layout;
    public final static int large_image_layout_stub;
    public final static int later_btn = 2131624685;
    public final static int left = 2131624004;
    public final static int left_drawer_item_bg = 2131624415;
    public final static int left_icon;
    public final static int left_margin;
    public final static int license_layout = 2131624620;
    public final static int like_share_layout;
    public final static int line1 = 2131624485;
    public final static int line3 = 2131624488;
    public final static int link_ad = 2131623960;
    public final static int listMode = 2131623993;
    public final static int list_item = 2131624085;
    public final static int listType = 2131624036;
    public final static int listview;
    public final static int login_layout;
    public final static int login_logo;
    public final static int logout;
    public final static int logout_layout;
    public final static int ltr = 2131624009;
    public final static int main_app_bar_layout;
    public final static int main_drawer_layout = 2131624407;
    public final static int main_layout;
    public final static int manualOnly = 2131624053;
    public final static int margin = 2131624062;
    public final static int media_actions = 2131624483;
    /**
     * The menu_ numbers run from menu_write 2131624694 to menu_search 2131624707. Inside that
     * span, menu_browser, menu_copylink, menu_search, menu_setting and menu_share are constants,
     * while the rest are blank. A switch on menu ids can therefore name only the constant ones as
     * cases.
     */
    public final static int menu_browser = 2131624706;
    public final static int menu_comment;
    public final static int menu_copylink = 2131624705;
    public final static int menu_dislike;
    public final static int menu_favor;
    public final static int menu_garbage;
    public final static int menu_report;
    public final static int menu_repost;
    public final static int menu_search = 2131624707;
    public final static int menu_setting = 2131624703;
    public final static int menu_share = 2131624702;
    public final static int menu_write;
    public final static int messenger_send_button = 2131624450;
    public final static int middle = 2131624040;
    public final static int mini = 2131624038;
    public final static int multi_image_layout;
    public final static int multi_image_layout_stub;
    public final static int multiply = 2131624026;
    public final static int my_category_hint;
    /**
     * name is blank and set to 2131624204, while ss_name is 2131624610 and app_name is 2131624135.
     * Short generic names like this one are easy to confuse with longer ones; each name has its
     * own number.
     */
    public final static int name;
    public final static int nav_view;
    public final static int navigation_header_container = 2131624243;
    public final static int never = 2131624049;
    public final static int never_display = 2131624074;
    public final static int new_flag = 2131624633;
    /**
     * Blank, set to 2131623961. Because reading it initializes this class, the first access also
     * runs the whole static block once; after that, each read returns the same number.
     */
    public final static int night_mode_overlay;
    public final static int none = 2131623998;
    public final static int normal = 2131623994;
    public final static int notify;
    public final static int notify_app_notice;
    public final static int notify_download_done;
    public final static int notify_downloading;
    public final static int notify_text;
    public final static int notify_view;
    public final static int notify_view_cancel;
    public final static int notify_view_cancel_layout;
    public final static int notify_view_divider;
    public final static int notify_view_text;
    public final static int ok_btn;
    public final static int open_graph = 2131624065;
    public final static int openwithbrowser;
    public final static int option_text;
    public final static int page = 2131624066;
    public final static int page_number;
    public final static int pager_bottom_shower = 2131624623;
    public final static int panel = 2131624505;
    public final static int parallax = 2131624017;
    public final static int parentPanel = 2131624090;
    public final static int parting_line = 2131624670;
    public final static int pause_video;
    public final static int pin = 2131624018;
    public final static int place_holder;
    public final static int platform_layout;
    public final static int play_button = 2131624509;
    public final static int pm_share_line = 2131624124;
    public final static int popicon;
    public final static int popup_checkbox;
    public final static int popup_tem_text;
    public final static int popupover_view;
    public final static int post_comment;
    public final static int praise;
    public final static int praise_text;
    public final static int privacy_policy;
    public final static int privacy_policy_text;
    /**
     * Four similar names are separate fields with separate numbers: progessbar 2131624474,
     * progressbar 2131624200, progress_bar 2131624354 and progress 2131624377. Only the exact
     * identifier selects the intended value.
     */
    public final static int progessbar;
    public final static int progress;
    public final static int progress_bar;
    public final static int progress_circular = 2131623966;
    public final static int progress_container = 2131624669;
    public final static int progress_horizontal = 2131623967;
    public final static int progress_text;
    public final static int progressbar;
    public final static int publish_btn;
    /**
     * The pull constants are consecutive: pullDownFromTop 2131624054, pullFromEnd 2131624055,
     * pullFromStart 2131624056, pullUpFromBottom 2131624057. manualOnly 2131624053 sits just below
     * them, and flip 2131624058 just above.
     */
    public final static int pullDownFromTop = 2131624054;
    public final static int pullFromEnd = 2131624055;
    public final static int pullFromStart = 2131624056;
    public final static int pullUpFromBottom = 2131624057;
    public final static int pull_to_refresh_image = 2131624519;
    public final static int pull_to_refresh_progress = 2131624518;
    public final static int pull_to_refresh_sub_text = 2131624521;
    public final static int pull_to_refresh_text = 2131624517;
    /**
     * pure_cyan 2131624006, pure_teal 2131624007 and random 2131624008 are consecutive constants
     * declared apart from each other.
     */
    public final static int pure_cyan = 2131624006;
    public final static int pure_teal = 2131624007;
    public final static int push_item_container;
    public final static int push_notification;
    public final static int push_pop_up_txt;
    public final static int push_switch;
    public final static int push_text;
    public final static int radio = 2131624103;
    public final static int random = 2131624008;
    public final static int range_seekbar;
    public final static int rating_bar;
    public final static int recommend_tag_layout;
    public final static int recycler_view;
    public final static int recycler_view2;
    public final static int refresh;
    public final static int refresh_tip_view;
    public final static int related_header_divider;
    public final static int related_news;
    public final static int related_news_layout;
    public final static int related_section_text;
    public final static int related_top_divider;
    public final static int release_info;
    public final static int remind;
    public final static int replay_btn;
    public final static int report_content = 2131623968;
    public final static int report_layout = 2131623969;
    public final static int report_options;
    public final static int repost_label;
    public final static int retry;
    public final static int right = 2131624005;
    public final static int right_btn_search;
    public final static int right_comment_count;
    public final static int right_contents_wrapper = 2131624338;
    public final static int right_icon;
    public final static int right_image;
    public final static int right_info_layout = 2131624341;
    public final static int right_info_layout_stub;
    public final static int right_label;
    public final static int right_margin;
    public final static int right_pic;
    public final static int right_pic_wrapper = 2131624342;
    public final static int right_popicon;
    public final static int right_progress = 2131624198;
    public final static int right_source;
    public final static int right_text;
    public final static int right_time;
    public final static int right_title;
    public final static int right_title_layout = 2131624319;
    public final static int right_title_layout_stub;
    public final static int right_video_time_icon;
    public final static int right_video_time_layout;
    public final static int right_video_time_txt;
    public final static int root;
    public final static int root_view;
    public final static int rotate = 2131624059;
    public final static int rtl = 2131624010;
    public final static int satellite = 2131624044;
    /**
     * The save_pictur_ identifiers are taken as spelled. Their static-block values are 2131624546
     * for cancel and 2131624545 for ok, so cancel is the higher number.
     */
    public final static int save_pictur_btn_cancel;
    public final static int save_pictur_btn_ok;
    public final static int save_story;
    public final static int save_textview;
    public final static int screen = 2131624027;
    public final static int scroll = 2131624014;
    public final static int scrollIndicatorDown = 2131624098;
    public final static int scrollIndicatorUp = 2131624095;
    /**
     * scrollView 2131624096, scrollview 2131623970 and scroll_view 2131624209 differ only in case
     * or underscore, yet hold unrelated numbers. A case-insensitive name lookup would merge them.
     */
    public final static int scrollView = 2131624096;
    public final static int scrollable = 2131624064;
    public final static int scroll_frame = 2131624210;
    public final static int scroll_view;
    public final static int scrollview = 2131623970;
    public final static int search_bg_layout;
    public final static int search_bar = 2131624112;
    public final static int search_badge = 2131624113;
    public final static int search_button = 2131624114;
    public final static int search_close_btn = 2131624119;
    public final static int search_edit_frame = 2131624115;
    public final static int search_go_btn = 2131624121;
    public final static int search_input;
    public final static int search_layout;
    public final static int search_mag_icon = 2131624116;
    public final static int search_plate = 2131624117;
    public final static int search_src_text = 2131624118;
    public final static int search_voice_btn = 2131624122;
    public final static int section_bg;
    public final static int section_day;
    public final static int section_divider;
    public final static int section_text;
    public final static int seek_bar = 2131624514;
    public final static int select_dialog_listview = 2131624123;
    public final static int selected_view = 2131623972;
    public final static int setting_font_size;
    public final static int setting_language;
    public final static int share_btn;
    public final static int share_buttons = 2131624617;
    public final static int shortcut = 2131624102;
    public final static int showCustom = 2131623999;
    public final static int showHome = 2131624000;
    public final static int showTitle = 2131624001;
    public final static int sign_in_text;
    public final static int skip_btn;
    public final static int slidingmenumain = 2131624593;
    public final static int small = 2131624076;
    public final static int smart_btn;
    public final static int snackbar_action = 2131624242;
    public final static int snackbar_text = 2131624241;
    public final static int snap = 2131624015;
    public final static int social_btn_login = 2131623973;
    public final static int social_btn_update_addfriend = 2131623974;
    public final static int sofa_image;
    public final static int sofa_layout;
    public final static int sofa_text;
    public final static int source;
    public final static int spacer = 2131624089;
    public final static int splash_view;
    public final static int split_action_bar = 2131623975;
    public final static int src_atop = 2131624028;
    public final static int src_in = 2131624029;
    public final static int src_over = 2131624030;
    /**
     * ss is a constant (2131624060), unlike most ss_ fields, which are blank. ss_nickname is a
     * constant at 2131624611, while ss_name is blank at 2131624610, one below it.
     */
    public final static int ss = 2131624060;
    public final static int ss_accounts_container;
    public final static int ss_alt_view;
    public final static int ss_avatar;
    public final static int ss_bottom_bar;
    public final static int ss_checkbox;
    public final static int ss_content;
    public final static int ss_footer_bottom_divider;
    public final static int ss_footer_content;
    public final static int ss_footer_top_divider;
    public final static int ss_header_cover;
    public final static int ss_htmlprogessbar;
    public final static int ss_icon;
    public final static int ss_indicator;
    public final static int ss_limit_text;
    public final static int ss_loading;
    public final static int ss_more;
    public final static int ss_nickname = 2131624611;
    public final static int ss_name;
    public final static int ss_recommend_auth;
    public final static int ss_retry;
    public final static int ss_share_btn;
    public final static int ss_share_text;
    public final static int ss_sofa;
    public final static int ss_text;
    public final static int ss_time;
    public final static int ss_user;
    public final static int ss_webview;
    public final static int ss_write_icon;
    /**
     * The four ssl_notify_ constants run from 2131623977 to 2131623980. They sit between
     * ss_write_icon at 2131623976 and swipe_overlay at 2131623981, both blank.
     */
    public final static int ssl_notify_download_fail = 2131623977;
    public final static int ssl_notify_download_ok = 2131623978;
    public final static int ssl_notify_downloading = 2131623979;
    public final static int ssl_notify_update_avail = 2131623980;
    public final static int standard = 2131624070;
    public final static int star_layout;
    public final static int start = 2131624024;
    public final static int start_btn;
    public final static int status_bar_latest_event_content = 2131624482;
    public final static int stop_btn = 2131624675;
    public final static int subscribe_desc;
    public final static int subscribe_follow;
    public final static int subscribe_header_divider;
    public final static int subscribe_icon;
    public final static int subscribe_layout;
    public final static int subscribe_layout_divider_down;
    public final static int subscribe_layout_divider_up;
    public final static int subscribe_list_start_reading;
    public final static int subscribe_title;
    public final static int submit_area = 2131624120;
    public final static int swipe_overlay;
    public final static int swipe_overlay_activity;
    public final static int tab_layout_divider;
    public final static int tabMode = 2131623995;
    /**
     * tag_gif_key 2131623982, tag_image_holder 2131623983 and tag_image_index 2131623984 are
     * constants; tag_image_info continues the run at 2131623985 but is blank, so it is the one of
     * the four that cannot be a switch case label.
     */
    public final static int tag_gif_key = 2131623982;
    public final static int tag_image_holder = 2131623983;
    public final static int tag_image_index = 2131623984;
    public final static int tag_image_info;
    public final static int tag_layout;
    public final static int terrain = 2131624045;
    public final static int text;
    public final static int text2 = 2131624487;
    public final static int textSpacerNoButtons = 2131624097;
    public final static int text_item = 2131624631;
    public final static int texture_view;
    public final static int thumb_image;
    public final static int time;
    public final static int time_elapsed;
    public final static int time_remain;
    public final static int tip_center;
    public final static int tip_center_delete;
    public final static int tip_mask;
    public final static int tip_why = 2131624618;
    public final static int tip_why_text = 2131624619;
    public final static int title;
    public final static int title_bar;
    public final static int title_bar_divider;
    public final static int title_bg;
    public final static int title_click_layout;
    public final static int title_divider;
    /**
     * title_font is a constant (2131624365). The blank sizes follow it in ascending order: small
     * 2131624366, normal 2131624367, large 2131624368, exlarge 2131624369.
     */
    public final static int title_font = 2131624365;
    public final static int title_font_exlarge;
    public final static int title_font_large;
    public final static int title_font_normal;
    public final static int title_font_small;
    public final static int title_layout;
    public final static int title_recent;
    public final static int title_template = 2131624092;
    public final static int title_text = 2131624677;
    public final static int title_txt;
    public final static int toggle_button_notify;
    public final static int tool_bar;
    public final static int top = 2131624025;
    public final static int topPanel = 2131624091;
    public final static int top_arrow;
    public final static int top_divider_container = 2131624260;
    public final static int top_head;
    public final static int top_layout = 2131624152;
    public final static int top_margin_layout;
    public final static int top_more;
    public final static int top_more_title;
    public final static int top_progress;
    public final static int top_progress_night;
    public final static int top_refresh;
    public final static int top_video_holder;
    public final static int top_webview;
    public final static int top_webview_origin;
    public final static int touch_outside = 2131624239;
    public final static int tracks = 2131624532;
    public final static int tv_report_contact = 2131624541;
    public final static int tv_title = 2131624125;
    /**
     * The tw__ constants fall between 2131624644 and 2131624667, but imageView at 2131624647 lies
     * inside that span. A numeric range check would not single out the tw__ names.
     */
    public final static int tw__allow_btn = 2131624650;
    public final static int tw__app_image = 2131624651;
    public final static int tw__app_info_layout = 2131624652;
    public final static int tw__app_install_button = 2131624653;
    public final static int tw__app_name = 2131624654;
    public final static int tw__app_store_name = 2131624655;
    public final static int tw__author_avatar = 2131624659;
    public final static int tw__card_view = 2131624663;
    public final static int tw__char_count = 2131624666;
    public final static int tw__composer_close = 2131624657;
    public final static int tw__composer_header = 2131624656;
    public final static int tw__composer_profile_divider = 2131624660;
    public final static int tw__composer_scroll_view = 2131624661;
    public final static int tw__composer_toolbar = 2131624665;
    public final static int tw__composer_toolbar_divider = 2131624664;
    public final static int tw__composer_view = 2131624644;
    public final static int tw__edit_tweet = 2131624662;
    public final static int tw__not_now_btn = 2131624649;
    public final static int tw__post_tweet = 2131624667;
    public final static int tw__share_email_desc = 2131624648;
    public final static int tw__spinner = 2131624646;
    public final static int tw__twitter_logo = 2131624658;
    public final static int tw__web_view = 2131624645;
    public final static int twitter_btn;
    public final static int twitter_img;
    public final static int twitter_text;
    public final static int twitter_view;
    public final static int unknown = 2131624067;
    public final static int update;
    /**
     * Most update_ constants sit in 2131624679 to 2131624684, along with updating_text. update_btn
     * 2131624673 and update_title 2131624668 lie lower, and update and update_text are blank at
     * 2131624582 and 2131624583.
     */
    public final static int update_bg = 2131624680;
    public final static int update_btn = 2131624673;
    public final static int update_btn_layout = 2131624679;
    public final static int update_btn_text = 2131624682;
    public final static int update_progress = 2131624681;
    public final static int update_progress_text = 2131624683;
    public final static int update_text;
    public final static int update_title = 2131624668;
    public final static int updating_text = 2131624684;
    public final static int up = 2131623986;
    public final static int useLogo = 2131624002;
    public final static int user_agreement;
    public final static int user_agreement_text;
    public final static int user_container = 2131624229;
    public final static int user_name;
    /**
     * The identifier is used exactly as spelled; the static block gives it 2131624176, and
     * video_author_name follows at 2131624177.
     */
    public final static int video_author_avator;
    public final static int video_author_name;
    public final static int video_comments_count;
    public final static int video_content;
    public final static int video_cover_layout = 2131624328;
    public final static int video_cover_layout_stub;
    public final static int video_cover_play_icon;
    public final static int video_cover_time_icon;
    public final static int video_cover_time_layout;
    public final static int video_cover_time_txt;
    public final static int video_cover_title;
    public final static int video_current_time = 2131624510;
    public final static int video_duration;
    public final static int video_image_layout = 2131624537;
    public final static int video_info_content_layout;
    public final static int video_info_layout_stub;
    public final static int video_info_more;
    public final static int video_item_divider;
    public final static int video_item_divider_line;
    public final static int video_layout;
    public final static int video_loading_cover;
    public final static int video_play_icon;
    public final static int video_retry_layout;
    public final static int video_right_image;
    public final static int video_right_image_cover = 2131624539;
    public final static int video_seekbar;
    public final static int video_title;
    public final static int video_view_count;
    public final static int video_views_count;
    public final static int view_comment_layout;
    public final static int view_delete_layout;
    public final static int view_more;
    public final static int view_offset_helper = 2131623987;
    public final static int view_pager;
    public final static int view_switcher;
    /**
     * web_video_container is a constant (2131624398), but web_container (2131624351) and every
     * webview field are blank, so only this one is copied into callers.
     */
    public final static int web_video_container = 2131624398;
    public final static int web_container;
    public final static int webview;
    public final static int webview_clear_history_key;
    public final static int webview_container;
    public final static int webview_history_key;
    public final static int webview_layout;
    public final static int webview_support_js;
    public final static int webview_transform_key;
    public final static int webview_video;
    public final static int whatsnew = 2131624672;
    public final static int whatsnew_container = 2131624671;
    public final static int why_pager = 2131624624;
    public final static int width = 2131624078;
    public final static int withText = 2131624050;
    public final static int wrap_content = 2131624016;
    public final static int write_btn;
    public final static int write_comment_layout;
    /**
     * This is the last field declaration; the static block that follows supplies values for every
     * blank final above. youtube_button, 2131624513, is a constant and needs no statement there.
     */
    public final static int youtube_button = 2131624513;

    static {
        // The static block runs once, when this class is first initialized. No statement in it
        // reads another field, so statement order has no effect on any value. The account_ values
        // cover 2131624598 through 2131624607, interleaved by role rather than by declaration
        // order.
        account_connection_divider = 2131624607;
        account_email_prompt = 2131624605;
        account_email_text = 2131624606;
        account_head_image = 2131624600;
        account_head_prompt = 2131624599;
        account_name_prompt = 2131624602;
        account_name_text = 2131624603;
        account_user_email = 2131624604;
        account_user_head = 2131624598;
        account_user_name = 2131624601;
        // This block holds the only write to action. Assigning it again anywhere, even here, is a
        // compile error under the rules for blank finals.
        action = 2131624301;
        action_comment_count = 2131624477;
        action_favor = 2131624478;
        action_feedback = 2131624709;
        action_night_mode = 2131624710;
        action_repost = 2131624479;
        action_save = 2131624708;
        action_setting = 2131624711;
        action_view_comment = 2131624476;
        ad_view = 2131624131;
        addr_bar_cancel = 2131624140;
        address_edit = 2131624139;
        address_layout = 2131624137;
        address_stop_btn = 2131624138;
        alert_image = 2131624142;
        app_icon = 2131624134;
        app_name = 2131624135;
        // These three statements explain the avatar numbers noted at the declarations; changing
        // one here changes it for every caller without recompiling them, because these fields are
        // read at run time.
        avatar = 2131624409;
        avatar_left = 2131624356;
        avatar_right = 2131624363;
        back = 2131624195;
        banner_view = 2131624595;
        bg_image = 2131624395;
        body = 2131624132;
        bottom_arrow = 2131624291;
        bottom_bar = 2131624455;
        bottom_button = 2131624504;
        bottom_listview = 2131624387;
        bottom_padding = 2131624364;
        // 2131623940 is far below the other bottom_ values, such as bottom_bar at 2131624455. No
        // assignment here depends on its name's neighbours.
        bottom_vertical_line = 2131623940;
        bright_adjust_seekbar = 2131624276;
        brightness_setting_layout = 2131624250;
        browser_fragment = 2131624191;
        btn_facebook = 2131624172;
        btn_twitter = 2131624173;
        button = 2131624069;
        cache_size = 2131624571;
        cancel_btn = 2131624144;
        cancel_search = 2131624548;
        cancle_image = 2131624499;
        category_dot = 2131624220;
        category_header_text = 2131624214;
        category_layout = 2131624442;
        category_recommend_tip = 2131624212;
        category_strip = 2131624439;
        category_text = 2131624219;
        center_divider = 2131624404;
        // clear 2131624569 and clear_text 2131624570 come between divider9 at 2131624568 and
        // cache_size at 2131624571. The numbered dividers interleave with groups of other fields.
        clear = 2131624569;
        clear_text = 2131624570;
        close_all_webpage = 2131624196;
        close_introduction = 2131624174;
        comment = 2131624497;
        comment_bottom_hint = 2131624156;
        comment_content_layout = 2131624228;
        comment_count = 2131624234;
        comment_layout = 2131624384;
        comment_login_content = 2131624592;
        comment_title_bottom_line = 2131624269;
        comment_title_text = 2131624268;
        complete_layout = 2131624452;
        confirm_btn = 2131624143;
        connect_switch = 2131624612;
        contact = 2131624629;
        contact_tip = 2131624630;
        container = 2131624635;
        content = 2131624145;
        content_divider = 2131624185;
        content_image = 2131624500;
        content_layout = 2131624141;
        content_text = 2131624502;
        content_title = 2131624501;
        contents = 2131624405;
        contents_wrapper = 2131624150;
        copylink = 2131624692;
        copyright = 2131624590;
        current_gif_autoplay_setting = 2131624567;
        current_language = 2131624554;
        current_version = 2131624584;
        customview_layout = 2131624163;
        date = 2131624498;
        debug_font = 2131624559;
        // delete is 2131624238, one above touch_outside (2131624239, a constant) is not; it is one
        // above view_more's 2131624237. Numeric neighbours can be blank or constant.
        delete = 2131624238;
        delete_article = 2131624464;
        delete_btn = 2131624551;
        delete_info = 2131624465;
        delete_layout = 2131624463;
        deliver_time = 2131624525;
        desc = 2131624293;
        desc_txt = 2131624642;
        description = 2131624636;
        description_txt = 2131624383;
        detail_ad_holder = 2131624258;
        detail_bg = 2131624183;
        detail_bury_view = 2131624254;
        detail_dig_view = 2131624253;
        detail_display_setting_layout = 2131624249;
        detail_error_view = 2131624462;
        detail_loading = 2131624470;
        detail_page = 2131624162;
        detail_share_facebook_view = 2131624255;
        detail_share_twitter_view = 2131624256;
        dig_view = 2131624233;
        digg_animation_view = 2131623947;
        dislike_dialog_main_layout = 2131624288;
        divider = 2131623949;
        // The dividers interleave with their groups: divider1 2131624555 follows current_language
        // 2131624554, divider2 2131624560 follows debug_font 2131624559, and divider8 2131624585
        // follows current_version 2131624584.
        divider1 = 2131624555;
        divider2 = 2131624560;
        divider3 = 2131624564;
        divider4 = 2131624572;
        divider5 = 2131624575;
        divider6 = 2131624578;
        divider7 = 2131624581;
        divider8 = 2131624585;
        divider9 = 2131624568;
        divider_bottom = 2131624202;
        divider_top = 2131624201;
        download_btn = 2131624188;
        // drawer_layout 2131624129 and nav_view 2131624130 are adjacent; ad_view 2131624131 and
        // body 2131624132 continue the run.
        drawer_layout = 2131624129;
        edit_btn = 2131624216;
        edit_btn_dot = 2131624217;
        empty_view = 2131624168;
        error_retry = 2131624397;
        event_host = 2131624586;
        // facebook_btn is 2131624412 and twitter_btn is 2131624413. facebook_view, facebook_img
        // and facebook_text take 2131624431 to 2131624433, and the twitter_ trio takes 2131624434
        // to 2131624436.
        facebook_btn = 2131624412;
        facebook_img = 2131624432;
        facebook_text = 2131624433;
        facebook_view = 2131624431;
        favorite_article = 2131624303;
        feedback_dialog_edittext = 2131624352;
        feedback_image = 2131624360;
        feedback_item_area = 2131624358;
        feedback_item_text = 2131624359;
        feedback_item_time = 2131624361;
        feedback_publish = 2131624353;
        fold_img = 2131624284;
        follow_btn = 2131624634;
        font_setting_layout = 2131624251;
        font_size = 2131624558;
        font_size_text = 2131624557;
        footer = 2131624265;
        footer_divider = 2131624266;
        fragment_container = 2131624128;
        frame = 2131624461;
        full_image = 2131624374;
        fullscreen_btn = 2131624459;
        gallery_comment_title_bar = 2131624385;
        gallery_comment_tool_bar = 2131624386;
        gif_autoplay = 2131624565;
        gif_autoplay_text = 2131624566;
        gif_bury_img = 2131624390;
        gif_comment_img = 2131624391;
        gif_dig_img = 2131624389;
        gif_info_layout_stub = 2131624323;
        gif_info_more = 2131624392;
        gif_item_divider = 2131624394;
        gif_item_divider_line = 2131624393;
        guide_fragment = 2131624597;
        guide_image = 2131624187;
        head = 2131624594;
        header = 2131624347;
        header_txt = 2131624639;
        hide_story = 2131624289;
        hint_text = 2131624189;
        host_input = 2131624588;
        host_ok = 2131624589;
        // icon is 2131624086, while title below is 2131624087; both are blank, and both sit among
        // constants such as list_item at 2131624085.
        icon = 2131624086;
        icon_category = 2131624437;
        icon_category_shadow = 2131624438;
        icon_collapse = 2131624208;
        image = 2131623956;
        image_btn = 2131624628;
        image_pager = 2131624371;
        imageview_touch = 2131624388;
        ime_layout = 2131624151;
        indicator_left = 2131624348;
        indicator_right = 2131624349;
        info_layout_stub = 2131624320;
        input_layout = 2131624153;
        // The three item_image_ values assigned here are the consecutive run noted at their
        // declarations. Changing one of these statements breaks any code that relies on the
        // numbers being adjacent.
        item_image_0 = 2131624330;
        item_image_1 = 2131624331;
        item_image_2 = 2131624332;
        item_reuse_tag = 2131623958;
        label = 2131624312;
        language_text = 2131624553;
        large_image = 2131624326;
        large_image_gallery_count_txt = 2131624329;
        large_image_layout = 2131624317;
        large_image_layout_stub = 2131624316;
        left_icon = 2131624273;
        left_margin = 2131624357;
        like_share_layout = 2131624252;
        listview = 2131624164;
        login_layout = 2131624408;
        login_logo = 2131624430;
        logout = 2131624609;
        logout_layout = 2131624411;
        main_app_bar_layout = 2131624441;
        main_layout = 2131624440;
        menu_comment = 2131624695;
        menu_dislike = 2131624697;
        menu_favor = 2131624701;
        menu_garbage = 2131624699;
        menu_report = 2131624698;
        menu_repost = 2131624696;
        menu_write = 2131624694;
        multi_image_layout = 2131624315;
        multi_image_layout_stub = 2131624314;
        my_category_hint = 2131624215;
        name = 2131624204;
        nav_view = 2131624130;
        night_mode_overlay = 2131623961;
        // notify 2131624561, notify_text 2131624562 and toggle_button_notify 2131624563 are
        // consecutive, while notify_app_notice at 2131623962 is far lower.
        notify = 2131624561;
        notify_app_notice = 2131623962;
        notify_download_done = 2131623963;
        notify_downloading = 2131623964;
        notify_text = 2131624562;
        notify_view = 2131624165;
        notify_view_cancel = 2131624309;
        notify_view_cancel_layout = 2131624307;
        notify_view_divider = 2131624308;
        notify_view_text = 2131624306;
        ok_btn = 2131624691;
        openwithbrowser = 2131624693;
        option_text = 2131624544;
        page_number = 2131624373;
        pause_video = 2131624451;
        place_holder = 2131624192;
        platform_layout = 2131624159;
        popicon = 2131623965;
        popup_checkbox = 2131624530;
        popup_tem_text = 2131624529;
        popupover_view = 2131624528;
        post_comment = 2131624643;
        praise = 2131624573;
        praise_text = 2131624574;
        privacy_policy = 2131624579;
        privacy_policy_text = 2131624580;
        // progessbar gets 2131624474 and progressbar gets 2131624200; these two spellings name
        // unrelated values.
        progessbar = 2131624474;
        progress = 2131624377;
        progress_bar = 2131624354;
        progress_text = 2131624376;
        progressbar = 2131624200;
        publish_btn = 2131624160;
        push_item_container = 2131624526;
        push_notification = 2131624522;
        push_pop_up_txt = 2131624527;
        push_switch = 2131624524;
        push_text = 2131624523;
        range_seekbar = 2131624275;
        rating_bar = 2131624136;
        recommend_tag_layout = 2131624213;
        recycler_view = 2131624184;
        recycler_view2 = 2131624186;
        refresh = 2131624406;
        refresh_tip_view = 2131624166;
        related_header_divider = 2131624263;
        related_news = 2131624264;
        related_news_layout = 2131624259;
        related_section_text = 2131624262;
        related_top_divider = 2131624261;
        release_info = 2131624591;
        remind = 2131624148;
        replay_btn = 2131624454;
        report_options = 2131624542;
        repost_label = 2131624158;
        retry = 2131624378;
        // The right_ values are spread out: right_btn_search is 2131624550 and right_text is
        // 2131624197, with most right_ fields between 2131624333 and 2131624346.
        right_btn_search = 2131624550;
        right_comment_count = 2131624335;
        right_icon = 2131624274;
        right_image = 2131624535;
        right_info_layout_stub = 2131624340;
        right_label = 2131624333;
        right_margin = 2131624362;
        right_pic = 2131624343;
        right_popicon = 2131624337;
        right_source = 2131624334;
        right_text = 2131624197;
        right_time = 2131624336;
        right_title = 2131624339;
        right_title_layout_stub = 2131624318;
        right_video_time_icon = 2131624345;
        right_video_time_layout = 2131624344;
        right_video_time_txt = 2131624346;
        root = 2131624149;
        root_view = 2131624126;
        save_pictur_btn_cancel = 2131624546;
        save_pictur_btn_ok = 2131624545;
        save_story = 2131624290;
        save_textview = 2131624372;
        scroll_view = 2131624209;
        search_bg_layout = 2131624547;
        search_input = 2131624549;
        search_layout = 2131623971;
        section_bg = 2131624426;
        section_day = 2131624428;
        section_divider = 2131624429;
        section_text = 2131624427;
        setting_font_size = 2131624556;
        setting_language = 2131624552;
        share_btn = 2131624453;
        sign_in_text = 2131624414;
        skip_btn = 2131624403;
        smart_btn = 2131624472;
        sofa_image = 2131624271;
        sofa_layout = 2131624270;
        sofa_text = 2131624272;
        source = 2131624133;
        splash_view = 2131624596;
        // ss_accounts_container 2131624608 follows account_connection_divider 2131624607 and
        // precedes logout 2131624609, ss_name 2131624610 and the constant ss_nickname 2131624611.
        ss_accounts_container = 2131624608;
        ss_alt_view = 2131624421;
        ss_avatar = 2131624230;
        ss_bottom_bar = 2131624613;
        ss_checkbox = 2131624614;
        ss_content = 2131624235;
        ss_footer_bottom_divider = 2131624627;
        ss_footer_content = 2131624420;
        ss_footer_top_divider = 2131624625;
        ss_header_cover = 2131624161;
        ss_htmlprogessbar = 2131624194;
        ss_icon = 2131624169;
        ss_indicator = 2131624170;
        ss_limit_text = 2131624157;
        ss_loading = 2131624422;
        ss_more = 2131624425;
        ss_name = 2131624610;
        ss_recommend_auth = 2131624615;
        ss_retry = 2131624424;
        ss_share_btn = 2131624616;
        ss_share_text = 2131624154;
        ss_sofa = 2131624626;
        ss_text = 2131624423;
        ss_time = 2131624232;
        ss_user = 2131624231;
        ss_webview = 2131624193;
        ss_write_icon = 2131623976;
        star_layout = 2131624402;
        start_btn = 2131624190;
        subscribe_desc = 2131624280;
        subscribe_follow = 2131624281;
        subscribe_header_divider = 2131624637;
        subscribe_icon = 2131624278;
        subscribe_layout = 2131624257;
        subscribe_layout_divider_down = 2131624282;
        subscribe_layout_divider_up = 2131624277;
        subscribe_list_start_reading = 2131624638;
        subscribe_title = 2131624279;
        swipe_overlay = 2131623981;
        swipe_overlay_activity = 2131624460;
        tab_layout_divider = 2131624302;
        tag_image_info = 2131623985;
        tag_layout = 2131624211;
        text = 2131624199;
        texture_view = 2131624396;
        thumb_image = 2131624375;
        time = 2131624313;
        time_elapsed = 2131624456;
        time_remain = 2131624458;
        tip_center = 2131624206;
        tip_center_delete = 2131624207;
        tip_mask = 2131624205;
        title = 2131624087;
        title_bar = 2131624127;
        title_bar_divider = 2131624473;
        title_bg = 2131624471;
        title_click_layout = 2131624446;
        title_divider = 2131624640;
        // These four statements hold the ascending title_font_ sequence. Reordering them is
        // harmless, because each statement sets its own field.
        title_font_exlarge = 2131624369;
        title_font_large = 2131624368;
        title_font_normal = 2131624367;
        title_font_small = 2131624366;
        title_layout = 2131624534;
        title_recent = 2131624444;
        title_txt = 2131624641;
        toggle_button_notify = 2131624563;
        tool_bar = 2131624380;
        top_arrow = 2131624287;
        top_head = 2131624443;
        top_margin_layout = 2131624355;
        top_more = 2131624445;
        top_more_title = 2131624379;
        top_progress = 2131624448;
        top_progress_night = 2131624449;
        top_refresh = 2131624447;
        top_video_holder = 2131624305;
        top_webview = 2131624468;
        top_webview_origin = 2131624469;
        // The last facebook and twitter assignments complete the two runs of three, 2131624431 to
        // 2131624433 and 2131624434 to 2131624436.
        twitter_btn = 2131624413;
        twitter_img = 2131624435;
        twitter_text = 2131624436;
        twitter_view = 2131624434;
        update = 2131624582;
        update_text = 2131624583;
        user_agreement = 2131624576;
        user_agreement_text = 2131624577;
        user_name = 2131624410;
        // video_author_avator through video_info_more take 2131624176 to 2131624180, and
        // video_item_divider_line and video_item_divider follow at 2131624181 and 2131624182.
        video_author_avator = 2131624176;
        video_author_name = 2131624177;
        video_comments_count = 2131624179;
        video_content = 2131624286;
        video_cover_layout_stub = 2131624327;
        video_cover_play_icon = 2131624687;
        video_cover_time_icon = 2131624689;
        video_cover_time_layout = 2131624688;
        video_cover_time_txt = 2131624690;
        video_cover_title = 2131624686;
        // video_duration 2131624512 sits between fullscreen_button 2131624511 and youtube_button
        // 2131624513, both constants.
        video_duration = 2131624512;
        video_info_content_layout = 2131624175;
        video_info_layout_stub = 2131624322;
        video_info_more = 2131624180;
        video_item_divider = 2131624182;
        video_item_divider_line = 2131624181;
        video_layout = 2131624536;
        video_loading_cover = 2131624400;
        video_play_icon = 2131624540;
        video_retry_layout = 2131624401;
        video_right_image = 2131624538;
        video_seekbar = 2131624457;
        video_title = 2131624283;
        video_view_count = 2131624285;
        video_views_count = 2131624178;
        view_comment_layout = 2131624475;
        view_delete_layout = 2131624236;
        view_more = 2131624237;
        view_pager = 2131624382;
        view_switcher = 2131624248;
        web_container = 2131624351;
        // webview 2131623988 and the four webview_ keys, 2131623989 to 2131623992, form a
        // consecutive run; webview_transform_key is last.
        webview = 2131623988;
        webview_clear_history_key = 2131623989;
        webview_container = 2131624467;
        webview_history_key = 2131623990;
        webview_layout = 2131624466;
        webview_support_js = 2131623991;
        webview_transform_key = 2131623992;
        webview_video = 2131624399;
        // This is the final assignment. At the end of the block every blank final must be
        // definitely assigned, or the class fails to compile. The largest number here,
        // action_setting's 2131624711, is 15858936 below Integer.MAX_VALUE, so adding more than
        // that to it would overflow.
        write_btn = 2131624350;
        write_comment_layout = 2131624381;
    }
}
