/*
 * Holds integer identifiers for integer resources, read at runtime through an Android Resources
 * lookup such as getInteger. Fields follow name order, not identifier order.
 */
package com.ss.android.article.pagenewark;

public final class R$integer
{

    public static final int abc_config_activityDefaultDur = 2131492866;
    public static final int abc_config_activityShortDur = 2131492867;
    /**
     * Although listed third, this field holds the lowest identifier in the class.
     */
    public static final int abc_max_action_buttons = 2131492864;
    public static final int bottom_sheet_slide_duration = 2131492868;
    public static final int cancel_button_image_alpha = 2131492869;
    public static final int config_slideAnimTime = 2131492870;
    public static final int design_snackbar_text_max_lines = 2131492865;
    public static final int google_play_services_version = 2131492871;
    public static final int status_bar_notification_info_maxnum = 2131492872;
    public static final int video_progress_max = 2131492873;

    public R$integer()
    {
    }
}
