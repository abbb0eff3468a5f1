package com.pl.getaway;

/**
 * Each field is the int ID of one string resource, and calls such as getString take these IDs
 * rather than the text. The file is generated from the app's resources, so hand edits are lost on
 * the next build. Each field is a compile-time constant (static final int with a literal value),
 * so javac copies the number into every class that uses it. If a value changes, every caller must
 * be recompiled too, or it keeps the old number and resolves the wrong string or none.
 */
public final class R$string {

    /**
     * IDs rise by exactly one per field in alphabetical name order. For example, this one is
     * 0x7f110801, the next is 0x7f110802, and so on to 0x7f11096c at the end. Adding or removing a
     * string can therefore shift the IDs of every later name. Nothing should store these numbers
     * outside the build, for example in preferences or on a server.
     */
    public static final int close_screen_when_press_recent_task_failed_toast=0x7f110801;

    public static final int close_screen_when_press_recent_task_hint=0x7f110802;

    public static final int close_service_keep_protection_suffix=0x7f110803;

    public static final int close_service_msg=0x7f110804;

    public static final int close_service_title=0x7f110805;

    public static final int cloud_config_activity_subtitle=0x7f110806;

    public static final int cloud_config_activity_title=0x7f110807;

    public static final int club_web_activity_post_data=0x7f110808;

    public static final int club_web_baidu_query_url=0x7f110809;

    public static final int club_web_client_info=0x7f11080a;

    public static final int club_web_client_version=0x7f11080b;

    public static final int club_web_custom_info=0x7f11080c;

    public static final int club_web_net_type=0x7f11080d;

    public static final int club_web_os_version=0x7f11080e;

    public static final int club_web_please_login_first=0x7f11080f;

    public static final int club_web_post_data=0x7f110810;

    /**
     * These com_facebook_ entries sit in the same ID sequence as the app's own strings, so they
     * are looked up through this class like any other string.
     */
    public static final int com_facebook_dialogloginactivity_ok_button=0x7f110811;

    public static final int com_facebook_image_download_unknown_error=0x7f110812;

    public static final int com_facebook_internet_permission_error_message=0x7f110813;

    public static final int com_facebook_internet_permission_error_title=0x7f110814;

    public static final int com_facebook_like_button_liked=0x7f110815;

    public static final int com_facebook_like_button_not_liked=0x7f110816;

    public static final int com_facebook_loading=0x7f110817;

    public static final int com_facebook_loginview_cancel_action=0x7f110818;

    public static final int com_facebook_loginview_log_in_button=0x7f110819;

    public static final int com_facebook_loginview_log_in_button_long=0x7f11081a;

    public static final int com_facebook_loginview_log_out_action=0x7f11081b;

    public static final int com_facebook_loginview_log_out_button=0x7f11081c;

    public static final int com_facebook_loginview_logged_in_as=0x7f11081d;

    public static final int com_facebook_loginview_logged_in_using_facebook=0x7f11081e;

    public static final int com_facebook_requesterror_password_changed=0x7f11081f;

    public static final int com_facebook_requesterror_permissions=0x7f110820;

    public static final int com_facebook_requesterror_reconnect=0x7f110821;

    public static final int com_facebook_send_button_text=0x7f110822;

    public static final int com_facebook_share_button_text=0x7f110823;

    public static final int com_facebook_tooltip_default=0x7f110824;

    public static final int comment_count=0x7f110825;

    public static final int common_problem_data_load_failed=0x7f110826;

    public static final int common_problem_loading_data=0x7f110827;

    public static final int common_problem_open_system_browser_failed=0x7f110828;

    public static final int common_problem_page_loading=0x7f110829;

    public static final int common_problem_too_many_web_pages=0x7f11082a;

    public static final int common_setting_with_guide_content=0x7f11082b;

    public static final int common_setting_with_guide_simple_mode_confirm=0x7f11082c;

    public static final int common_setting_with_guide_simple_mode_content=0x7f11082d;

    public static final int common_setting_with_guide_simple_mode_title=0x7f11082e;

    public static final int common_setting_with_guide_title=0x7f11082f;

    public static final int config_adapter_go_directly=0x7f110830;

    public static final int config_adapter_go_to_function_setting=0x7f110831;

    public static final int config_adapter_going_to_function_setting=0x7f110832;

    public static final int config_adapter_please_turn_on_function=0x7f110833;

    public static final int config_adapter_save_and_go=0x7f110834;

    public static final int config_function_activity_adjust_page_display_only=0x7f110835;

    public static final int config_function_activity_desc=0x7f110836;

    public static final int config_function_activity_free_exploration_mode=0x7f110837;

    public static final int config_function_activity_free_exploration_mode_desc=0x7f110838;

    public static final int config_function_activity_monitor=0x7f110839;

    public static final int config_function_activity_monitor_desc=0x7f11083a;

    public static final int config_function_activity_new_ui_style=0x7f11083b;

    public static final int config_function_activity_new_ui_style_desc=0x7f11083c;

    public static final int config_function_activity_pomodoro=0x7f11083d;

    public static final int config_function_activity_pomodoro_desc=0x7f11083e;

    public static final int config_function_activity_self_discipline_challenge=0x7f11083f;

    public static final int config_function_activity_self_discipline_challenge_desc=0x7f110840;

    public static final int config_function_activity_sleep=0x7f110841;

    public static final int config_function_activity_sleep_desc=0x7f110842;

    public static final int config_function_activity_usage_statistics_desc=0x7f110843;

    public static final int config_function_adjust_page_only_hint=0x7f110844;

    public static final int config_function_home_feedback=0x7f110845;

    public static final int config_function_home_feedback_desc=0x7f110846;

    public static final int config_function_neutral=0x7f110847;

    public static final int config_function_save=0x7f110848;

    public static final int config_function_sort_menu=0x7f110849;

    public static final int config_function_with_schedule_modify_hint=0x7f11084a;

    public static final int confirm=0x7f11084b;

    public static final int confirm_cancel_account=0x7f11084c;

    public static final int confirm_close=0x7f11084d;

    public static final int confirm_continue=0x7f11084e;

    public static final int confirm_continue_setting=0x7f11084f;

    public static final int confirm_delete=0x7f110850;

    public static final int confirm_known=0x7f110851;

    public static final int confirm_next=0x7f110852;

    public static final int confirm_open=0x7f110853;

    public static final int confirm_password_hint=0x7f110854;

    public static final int confirm_pause=0x7f110855;

    public static final int confirm_pause_pomo_manual_rest=0x7f110856;

    public static final int confirm_quit=0x7f110857;

    public static final int confirm_refund=0x7f110858;

    public static final int confirm_remain_close=0x7f110859;

    public static final int confirm_remain_open=0x7f11085a;

    public static final int confirm_save=0x7f11085b;

    public static final int confirm_skip=0x7f11085c;

    public static final int continue_logout=0x7f11085d;

    /**
     * The name describes a millisecond interval, but this field is still only the ID of a string
     * resource. It is not a number of milliseconds and should not be used in arithmetic.
     */
    public static final int continue_play_interval_millis=0x7f11085e;

    public static final int continue_play_interval_millis_hint=0x7f11085f;

    public static final int continue_use=0x7f110860;

    public static final int copy_user_id=0x7f110861;

    public static final int could_not_share_now=0x7f110862;

    public static final int count_not_set_during_punish=0x7f110863;

    public static final int coupon_activity_all_coupons_claimed=0x7f110864;

    public static final int coupon_activity_already_redeemed=0x7f110865;

    public static final int coupon_activity_coupon_code_expired=0x7f110866;

    public static final int coupon_activity_give_you_a_coupon=0x7f110867;

    public static final int coupon_activity_please_input_coupon_code=0x7f110868;

    public static final int coupon_activity_something_went_wrong=0x7f110869;

    public static final int coupon_adapter_advanced=0x7f11086a;

    public static final int coupon_adapter_permanent_svip_benefits=0x7f11086b;

    public static final int coupon_adapter_svip_activities=0x7f11086c;

    public static final int coupon_adapter_total_created=0x7f11086d;

    public static final int coupon_adapter_user_info_error=0x7f11086e;

    public static final int coupon_adapter_valid_until=0x7f11086f;

    public static final int coupon_already_bound_to_other_user=0x7f110870;

    public static final int coupon_available=0x7f110871;

    public static final int coupon_available_count_hint=0x7f110872;

    public static final int coupon_bottom_unavailable=0x7f110873;

    public static final int coupon_bound_to_user=0x7f110874;

    public static final int coupon_can_use_bundle_all_hint=0x7f110875;

    public static final int coupon_can_use_bundle_hint=0x7f110876;

    public static final int coupon_cannot_bind_self_created=0x7f110877;

    public static final int coupon_code_not_found=0x7f110878;

    public static final int coupon_code_only_for_forever_member=0x7f110879;

    public static final int coupon_code_saver_user_is_null=0x7f11087a;

    public static final int coupon_component_no_available=0x7f11087b;

    public static final int coupon_component_unavailable=0x7f11087c;

    public static final int coupon_create_activity=0x7f11087d;

    public static final int coupon_create_coupon_failed=0x7f11087e;

    public static final int coupon_create_member=0x7f11087f;

    public static final int coupon_create_new=0x7f110880;

    public static final int coupon_create_total=0x7f110881;

    public static final int coupon_creating_coupon=0x7f110882;

    public static final int coupon_detected_clipboard_content=0x7f110883;

    public static final int coupon_direct_reduction=0x7f110884;

    public static final int coupon_discount=0x7f110885;

    public static final int coupon_exchange_code_cannot_be_empty=0x7f110886;

    public static final int coupon_exchange_code_exception=0x7f110887;

    public static final int coupon_exchange_success=0x7f110888;

    public static final int coupon_expired=0x7f110889;

    public static final int coupon_expired_coupon=0x7f11088a;

    public static final int coupon_give=0x7f11088b;

    public static final int coupon_given=0x7f11088c;

    public static final int coupon_how_to_get=0x7f11088d;

    public static final int coupon_how_to_get_1=0x7f11088e;

    public static final int coupon_how_to_get_2=0x7f11088f;

    public static final int coupon_how_to_get_3=0x7f110890;

    public static final int coupon_how_to_get_4=0x7f110891;

    public static final int coupon_how_to_get_5=0x7f110892;

    public static final int coupon_how_to_get_6=0x7f110893;

    public static final int coupon_how_to_get_7=0x7f110894;

    public static final int coupon_how_to_use=0x7f110895;

    public static final int coupon_how_to_use_1=0x7f110896;

    public static final int coupon_how_to_use_1_5=0x7f110897;

    public static final int coupon_how_to_use_2=0x7f110898;

    public static final int coupon_how_to_use_3=0x7f110899;

    public static final int coupon_how_to_use_4=0x7f11089a;

    public static final int coupon_how_to_use_5=0x7f11089b;

    public static final int coupon_how_to_use_6=0x7f11089c;

    public static final int coupon_no_available_activities=0x7f11089d;

    public static final int coupon_not_bound_and_expired=0x7f11089e;

    public static final int coupon_not_bound_send_to_friend=0x7f11089f;

    public static final int coupon_not_found=0x7f1108a0;

    public static final int coupon_please_login_first=0x7f1108a1;

    public static final int coupon_please_select_coupon_to_create=0x7f1108a2;

    public static final int coupon_reward_expiring=0x7f1108a3;

    public static final int coupon_reward_use=0x7f1108a4;

    public static final int coupon_searching_coupon=0x7f1108a5;

    public static final int coupon_select_coupon_to_create=0x7f1108a6;

    public static final int coupon_select_to_create_available=0x7f1108a7;

    public static final int coupon_use=0x7f1108a8;

    public static final int coupon_used=0x7f1108a9;

    public static final int crash_ad_plugin_detected=0x7f1108aa;

    public static final int crash_log=0x7f1108ab;

    public static final int create_coupon_adapter_activity_coupon=0x7f1108ac;

    public static final int create_coupon_adapter_benefits_coupon=0x7f1108ad;

    public static final int create_coupon_adapter_deadline=0x7f1108ae;

    public static final int create_coupon_adapter_exceeded_limit=0x7f1108af;

    public static final int create_order=0x7f1108b0;

    public static final int create_room_allow_search=0x7f1108b1;

    public static final int create_room_desc_hint=0x7f1108b2;

    public static final int create_room_desc_label=0x7f1108b3;

    public static final int create_room_exit=0x7f1108b4;

    public static final int create_room_invite=0x7f1108b5;

    public static final int create_room_join=0x7f1108b6;

    public static final int create_room_name_hint=0x7f1108b7;

    public static final int create_room_name_label=0x7f1108b8;

    public static final int create_room_password_hint=0x7f1108b9;

    public static final int create_room_password_label=0x7f1108ba;

    public static final int create_room_ranking=0x7f1108bb;

    public static final int create_room_save=0x7f1108bc;

    public static final int create_room_upload_first=0x7f1108bd;

    public static final int create_room_upload_stats=0x7f1108be;

    public static final int create_share_setting_app_category=0x7f1108bf;

    public static final int create_share_setting_app_monitor=0x7f1108c0;

    public static final int create_share_setting_block_page=0x7f1108c1;

    public static final int create_share_setting_customize_lock=0x7f1108c2;

    public static final int create_share_setting_delete=0x7f1108c3;

    public static final int create_share_setting_desc_hint=0x7f1108c4;

    public static final int create_share_setting_desc_label=0x7f1108c5;

    public static final int create_share_setting_detect_dual_app=0x7f1108c6;

    public static final int create_share_setting_floating_window=0x7f1108c7;

    public static final int create_share_setting_individual_app_monitor=0x7f1108c8;

    public static final int create_share_setting_input_info=0x7f1108c9;

    public static final int create_share_setting_monitor_task=0x7f1108ca;

    public static final int create_share_setting_motto=0x7f1108cb;

    public static final int create_share_setting_my_goal=0x7f1108cc;

    public static final int create_share_setting_not_statistics=0x7f1108cd;

    public static final int create_share_setting_other_settings=0x7f1108ce;

    public static final int create_share_setting_pomo_task=0x7f1108cf;

    public static final int create_share_setting_save=0x7f1108d0;

    public static final int create_share_setting_select_items=0x7f1108d1;

    public static final int create_share_setting_sleep_task=0x7f1108d2;

    public static final int create_share_setting_start_condition=0x7f1108d3;

    public static final int create_share_setting_title_hint=0x7f1108d4;

    public static final int create_share_setting_title_label=0x7f1108d5;

    public static final int create_share_setting_use_setting=0x7f1108d6;

    public static final int create_share_setting_white_list=0x7f1108d7;

    public static final int create_share_setting_white_noise=0x7f1108d8;

    public static final int crop_file_utils_already_saved=0x7f1108d9;

    public static final int crop_image_failed_to_get_app_list=0x7f1108da;

    public static final int crop_image_get_app_list_failed=0x7f1108db;

    public static final int crop_image_menu_crop=0x7f1108dc;

    public static final int crop_image_menu_rotate_left=0x7f1108dd;

    public static final int crop_image_menu_rotate_right=0x7f1108de;

    public static final int current_deal=0x7f1108df;

    public static final int current_position_detail_is=0x7f1108e0;

    public static final int current_position_is=0x7f1108e1;

    public static final int cv_app_name=0x7f1108e2;

    public static final int cycle_period_example_desc=0x7f1108e3;

    public static final int cycle_period_hint=0x7f1108e4;

    public static final int cycle_period_start_from_count_type=0x7f1108e5;

    public static final int cycle_period_title=0x7f1108e6;

    public static final int daily_ave_less_than_one_min=0x7f1108e7;

    public static final int daily_ave_start=0x7f1108e8;

    public static final int daily_ave_use=0x7f1108e9;

    public static final int daily_compare_app_today=0x7f1108ea;

    public static final int daily_compare_time_default_yesterday=0x7f1108eb;

    public static final int daily_report_activity_day_before_yesterday=0x7f1108ec;

    public static final int daily_report_activity_goto_page=0x7f1108ed;

    public static final int daily_report_activity_goto_usage_detail=0x7f1108ee;

    public static final int daily_report_activity_monitor_statistics=0x7f1108ef;

    public static final int daily_report_activity_pomo_statistics=0x7f1108f0;

    public static final int daily_report_activity_share_progress=0x7f1108f1;

    public static final int daily_report_activity_sleep_statistics=0x7f1108f2;

    public static final int daily_report_activity_today=0x7f1108f3;

    public static final int daily_report_activity_yesterday=0x7f1108f4;

    public static final int daily_report_and=0x7f1108f5;

    public static final int daily_report_compare_to=0x7f1108f6;

    public static final int daily_report_decrease_percent=0x7f1108f7;

    public static final int daily_report_increase_percent=0x7f1108f8;

    public static final int daily_report_loading_data=0x7f1108f9;

    public static final int daily_report_notice_msg=0x7f1108fa;

    public static final int daily_report_notice_msg_for_filter=0x7f1108fb;

    public static final int daily_report_other=0x7f1108fc;

    public static final int daily_report_pomo_time_card_fall_behind=0x7f1108fd;

    public static final int daily_report_pomo_time_card_keep_consistent=0x7f1108fe;

    public static final int daily_report_pomo_time_card_well_done=0x7f1108ff;

    public static final int daily_report_pomo_times=0x7f110900;

    public static final int daily_report_pomo_total_time_hint=0x7f110901;

    public static final int daily_report_screen_on_time_card_keep_consistent=0x7f110902;

    public static final int daily_report_screen_on_time_card_need_work_hard=0x7f110903;

    public static final int daily_report_screen_on_time_card_well_done=0x7f110904;

    public static final int daily_report_screen_on_total_times_hint=0x7f110905;

    public static final int daily_report_setting_end_time_title=0x7f110906;

    public static final int daily_report_setting_notice_time=0x7f110907;

    public static final int daily_report_setting_start_time_title=0x7f110908;

    public static final int daily_report_setting_statistics_today_to_today=0x7f110909;

    public static final int daily_report_setting_statistics_yesterday_to_today=0x7f11090a;

    public static final int daily_report_setting_weekly_cycle=0x7f11090b;

    public static final int daily_report_sleep_time_card_fall_behind=0x7f11090c;

    public static final int daily_report_sleep_time_card_keep_consistent=0x7f11090d;

    public static final int daily_report_sleep_time_card_well_done=0x7f11090e;

    public static final int daily_report_sleep_times=0x7f11090f;

    public static final int daily_report_sleep_total_time_hint=0x7f110910;

    public static final int daily_report_sleep_total_times_hint=0x7f110911;

    public static final int daily_report_time_table_default_color_desc=0x7f110912;

    public static final int daily_report_time_table_pomo_task_desc=0x7f110913;

    public static final int daily_report_time_table_punish_lock_desc=0x7f110914;

    public static final int daily_report_time_table_punish_task_desc=0x7f110915;

    public static final int daily_report_time_table_sample_desc6=0x7f110916;

    public static final int daily_report_time_table_sleep_task_desc=0x7f110917;

    public static final int daily_report_time_table_usage_title=0x7f110918;

    public static final int daily_report_times=0x7f110919;

    public static final int daily_report_title=0x7f11091a;

    public static final int daily_report_usage_percent_among_them=0x7f11091b;

    public static final int daily_report_usage_percent_among_them1=0x7f11091c;

    public static final int daily_report_usage_percent_and=0x7f11091d;

    public static final int daily_report_usage_percent_app_launch_hint=0x7f11091e;

    public static final int daily_report_usage_percent_app_usage_hint=0x7f11091f;

    public static final int daily_report_usage_percent_times=0x7f110920;

    public static final int daily_report_usage_percent_today=0x7f110921;

    public static final int daily_report_usage_percent_total_app_launch=0x7f110922;

    public static final int daily_report_usage_percent_total_usage=0x7f110923;

    public static final int daily_report_usage_percent_yestoday=0x7f110924;

    public static final int daily_report_use_time_click_to_select_date=0x7f110925;

    public static final int daily_usage_range_clock_in_days=0x7f110926;

    public static final int daily_usage_range_composite_score_hint=0x7f110927;

    public static final int daily_usage_range_comprehensive_ranking=0x7f110928;

    public static final int daily_usage_range_in_type_app_open_times=0x7f110929;

    public static final int daily_usage_range_in_type_app_open_times_item=0x7f11092a;

    public static final int daily_usage_range_in_type_app_statistics=0x7f11092b;

    public static final int daily_usage_range_in_type_auto_upload=0x7f11092c;

    public static final int daily_usage_range_in_type_auto_upload_failed=0x7f11092d;

    public static final int daily_usage_range_in_type_auto_upload_hint=0x7f11092e;

    public static final int daily_usage_range_in_type_click_to_view=0x7f11092f;

    public static final int daily_usage_range_in_type_compare_item=0x7f110930;

    public static final int daily_usage_range_in_type_compare_with_me=0x7f110931;

    public static final int daily_usage_range_in_type_continuous_early_sleep_check_in=0x7f110932;

    public static final int daily_usage_range_in_type_continuous_supervision_check_in=0x7f110933;

    public static final int daily_usage_range_in_type_fragment_continuous_pomo_check_in=0x7f110934;

    public static final int daily_usage_range_in_type_fragment_mine=0x7f110935;

    public static final int daily_usage_range_in_type_fragment_pomo_task_time=0x7f110936;

    public static final int daily_usage_range_in_type_fragment_ta=0x7f110937;

    public static final int daily_usage_range_in_type_item=0x7f110938;

    public static final int daily_usage_range_in_type_minutes=0x7f110939;

    public static final int daily_usage_range_in_type_my_comprehensive_score=0x7f11093a;

    public static final int daily_usage_range_in_type_my_pomodoro_score=0x7f11093b;

    public static final int daily_usage_range_in_type_my_score=0x7f11093c;

    public static final int daily_usage_range_in_type_my_sleep_score=0x7f11093d;

    public static final int daily_usage_range_in_type_my_supervision_score=0x7f11093e;

    public static final int daily_usage_range_in_type_need_login=0x7f11093f;

    public static final int daily_usage_range_in_type_need_login_to_upload=0x7f110940;

    public static final int daily_usage_range_in_type_no_remind=0x7f110941;

    public static final int daily_usage_range_in_type_phone_usage_time=0x7f110942;

    public static final int daily_usage_range_in_type_phone_usage_time_item=0x7f110943;

    public static final int daily_usage_range_in_type_select_at_least_one_day=0x7f110944;

    public static final int daily_usage_range_in_type_select_upload_time=0x7f110945;

    public static final int daily_usage_range_in_type_setting=0x7f110946;

    public static final int daily_usage_range_in_type_sleep_score=0x7f110947;

    public static final int daily_usage_range_in_type_sleep_task_time=0x7f110948;

    public static final int daily_usage_range_in_type_supervision_task_duration=0x7f110949;

    public static final int daily_usage_range_in_type_supervision_task_duration_item=0x7f11094a;

    public static final int daily_usage_range_in_type_supervision_task_play_time=0x7f11094b;

    public static final int daily_usage_range_in_type_supervision_task_play_time_item=0x7f11094c;

    public static final int daily_usage_range_in_type_ta_comprehensive_score=0x7f11094d;

    public static final int daily_usage_range_in_type_ta_pomodoro_score=0x7f11094e;

    public static final int daily_usage_range_in_type_ta_score=0x7f11094f;

    public static final int daily_usage_range_in_type_ta_sleep_score=0x7f110950;

    public static final int daily_usage_range_in_type_ta_supervision_score=0x7f110951;

    public static final int daily_usage_range_in_type_times=0x7f110952;

    public static final int daily_usage_range_in_type_unlock_times=0x7f110953;

    public static final int daily_usage_range_in_type_unlock_times_item=0x7f110954;

    public static final int daily_usage_range_in_type_upload_first_to_view_others=0x7f110955;

    public static final int daily_usage_range_in_type_upload_my_score=0x7f110956;

    public static final int daily_usage_range_in_type_upload_success=0x7f110957;

    public static final int daily_usage_range_in_type_uploading=0x7f110958;

    public static final int daily_usage_range_in_type_view_app_usage_statistics=0x7f110959;

    public static final int daily_usage_range_item_score_with_unit=0x7f11095a;

    public static final int daily_usage_range_max_record_days=0x7f11095b;

    public static final int daily_usage_range_monitor_score_hint=0x7f11095c;

    public static final int daily_usage_range_pomo_score_hint=0x7f11095d;

    public static final int daily_usage_range_pomodoro_ranking=0x7f11095e;

    public static final int daily_usage_range_room_name_load_error=0x7f11095f;

    public static final int daily_usage_range_score_detail_hint=0x7f110960;

    public static final int daily_usage_range_sleep_minutes=0x7f110961;

    public static final int daily_usage_range_sleep_ranking=0x7f110962;

    public static final int daily_usage_range_sleep_score_hint=0x7f110963;

    public static final int daily_usage_range_sleep_time_days=0x7f110964;

    public static final int daily_usage_range_sleep_time_minutes=0x7f110965;

    public static final int daily_usage_range_supervision_ranking=0x7f110966;

    public static final int daily_usage_range_title_with_type=0x7f110967;

    public static final int daily_usage_range_today_hint=0x7f110968;

    public static final int daily_usage_range_upload_error_hint=0x7f110969;

    public static final int daily_usage_range_user_app_statistics=0x7f11096a;

    public static final int daily_usage_range_yesterday_hint=0x7f11096b;

    /**
     * This is the highest ID in the file. Gaps or repeats in the sequence would mean the file was
     * not regenerated as a whole.
     */
    public static final int data_error_retry=0x7f11096c;
}
