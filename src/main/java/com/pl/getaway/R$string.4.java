package com.pl.getaway;

/**
 * Each field is an Android resource ID for a string resource, passed to calls such as getString
 * rather than used as a number. The fields are compile-time constants, so classes that read them
 * copy the value into their own bytecode. If an ID changes, every class that uses it must be
 * recompiled, or it keeps the stale number and loads the wrong string.
 */
public final class R$string {
	/**
	 * An ID is read as 0xPPTTEEEE: package byte, type byte, then a 16-bit entry index. Here the
	 * package byte is 0x7f and the type byte is 0x11, shared by every field in this class, and
	 * this entry's index is 0x2a4f. IDs are compared only for equality, so no code should do
	 * arithmetic on them.
	 */
	public static final int task_center_share_sleep_points=0x7f112a4f;
	public static final int task_center_share_sleep_times=0x7f112a50;
	public static final int task_center_share_times_suffix=0x7f112a51;
	public static final int task_center_share_wake_up_points=0x7f112a52;
	public static final int task_center_share_wake_up_times=0x7f112a53;
	/**
	 * Entry indices rise by one per field in name order, for example 0x2a53 then 0x2a54. Adding or
	 * removing a string resource can shift every later index, so persisting these numbers outside
	 * the running build ties the stored value to one build.
	 */
	public static final int task_center_sign_in=0x7f112a54;
	public static final int task_center_sleep_points=0x7f112a55;
	public static final int task_center_sleep_times=0x7f112a56;
	public static final int task_center_use_default_setting=0x7f112a57;
	public static final int task_center_wake_up_points=0x7f112a58;
	public static final int task_center_wake_up_times=0x7f112a59;
	public static final int task_center_weekly_progress=0x7f112a5a;
	public static final int task_center_yearly_progress=0x7f112a5b;
	/**
	 * This is a string resource ID like its neighbours. The value behind it is read at runtime
	 * from resources and cannot be derived from this constant.
	 */
	public static final int td_id=0x7f112a5c;
	public static final int test_jump_super_strick_current_not_use=0x7f112a5d;
	public static final int test_jump_super_strick_current_setting=0x7f112a5e;
	public static final int test_jump_super_strick_failed=0x7f112a5f;
	public static final int test_jump_super_strick_success=0x7f112a60;
	public static final int test_jump_super_strick_title=0x7f112a61;
	public static final int text_feed_back=0x7f112a62;
	public static final int text_feedback_hint=0x7f112a63;
	public static final int text_input_layout_hint=0x7f112a64;
	public static final int thanks_for_click_ad=0x7f112a65;
	/**
	 * Each numbered variant, from thanks_for_click_ad2 to thanks_for_click_ad7, has its own ID.
	 * Code that wants one of them must name it directly; counting up from thanks_for_click_ad
	 * relies on the neighbouring indices staying adjacent.
	 */
	public static final int thanks_for_click_ad2=0x7f112a66;
	public static final int thanks_for_click_ad3=0x7f112a67;
	public static final int thanks_for_click_ad4=0x7f112a68;
	public static final int thanks_for_click_ad5=0x7f112a69;
	public static final int thanks_for_click_ad6=0x7f112a6a;
	public static final int thanks_for_click_ad7=0x7f112a6b;
	public static final int the_day_defore_yestoday=0x7f112a6c;
	public static final int thinks_for_donate=0x7f112a6d;
	public static final int thinks_for_donate_share=0x7f112a6e;
	public static final int this_emtry=0x7f112a6f;
	public static final int three_days_member=0x7f112a70;
	public static final int thu=0x7f112a71;
	public static final int tianmu_app_detail=0x7f112a72;
	public static final int tianmu_app_do_not_remind=0x7f112a73;
	public static final int tianmu_app_install_now=0x7f112a74;
	public static final int tianmu_app_not_installed=0x7f112a75;
	public static final int tianmu_cancel=0x7f112a76;
	public static final int tianmu_confirm=0x7f112a77;
	public static final int tianmu_custom_ad_ad_target=0x7f112a78;
	public static final int tianmu_custom_ad_application_permissions=0x7f112a79;
	public static final int tianmu_custom_ad_check_details=0x7f112a7a;
	public static final int tianmu_custom_ad_content=0x7f112a7b;
	public static final int tianmu_custom_ad_download_give_up=0x7f112a7c;
	public static final int tianmu_custom_ad_download_now=0x7f112a7d;
	public static final int tianmu_custom_ad_download_now2=0x7f112a7e;
	public static final int tianmu_custom_ad_download_status_pause=0x7f112a7f;
	public static final int tianmu_custom_ad_download_status_start=0x7f112a80;
	public static final int tianmu_custom_ad_open_now=0x7f112a81;
	public static final int tianmu_custom_ad_platform_target=0x7f112a82;
	public static final int tianmu_custom_ad_privacy_policy=0x7f112a83;
	public static final int tianmu_custom_ad_title=0x7f112a84;
	public static final int tianmu_custom_ad_video_continue_exit=0x7f112a85;
	public static final int tianmu_custom_ad_video_keep_watch=0x7f112a86;
	public static final int tianmu_custom_click_to_view_more=0x7f112a87;
	public static final int tianmu_dialog_notice_apply_message=0x7f112a88;
	public static final int tianmu_dialog_notice_apply_title=0x7f112a89;
	public static final int tianmu_interaction_jump_tips=0x7f112a8a;
	public static final int tianmu_interaction_shake_the_phone=0x7f112a8b;
	public static final int tianmu_interaction_slide_up=0x7f112a8c;
	public static final int tianmu_interaction_slide_up2=0x7f112a8d;
	public static final int tianmu_interaction_turn_the_phone=0x7f112a8e;
	public static final int tianmu_interaction_turn_the_phone2=0x7f112a8f;
	public static final int tianmu_page_exception=0x7f112a90;
	public static final int tianmu_page_exception_please_close=0x7f112a91;
	public static final int tianmu_reward_achieve=0x7f112a92;
	public static final int tianmu_reward_achieve_count_down=0x7f112a93;
	public static final int tianmu_slide_to_learn_more=0x7f112a94;
	public static final int tianmu_slide_to_right_check=0x7f112a95;
	public static final int tianmu_slide_to_right_check2=0x7f112a96;
	public static final int tianmu_slide_to_right_check3=0x7f112a97;
	public static final int tianmu_slide_to_see_details=0x7f112a98;
	public static final int tianmu_target_view_feedback=0x7f112a99;
	public static final int tianmu_use_web_browser_open=0x7f112a9a;
	public static final int tianmu_video_continue_play=0x7f112a9b;
	public static final int tianmu_video_error_message=0x7f112a9c;
	public static final int tianmu_video_replay=0x7f112a9d;
	public static final int tianmu_video_retry=0x7f112a9e;
	public static final int tianmu_video_wifi_tip=0x7f112a9f;
	public static final int tianmu_wipe_to_see_details=0x7f112aa0;
	public static final int till_now=0x7f112aa1;
	public static final int time_base_after_start=0x7f112aa2;
	public static final int time_base_full_day=0x7f112aa3;
	public static final int time_base_full_hour=0x7f112aa4;
	public static final int time_base_full_minute=0x7f112aa5;
	public static final int time_base_hour=0x7f112aa6;
	public static final int time_base_hour_real_full=0x7f112aa7;
	public static final int time_base_hour_short=0x7f112aa8;
	public static final int time_base_less_than_one_minute=0x7f112aa9;
	public static final int time_base_minute=0x7f112aaa;
	public static final int time_base_minute_real_full=0x7f112aab;
	public static final int time_base_minute_short=0x7f112aac;
	public static final int time_base_second=0x7f112aad;
	public static final int time_base_second_real_full=0x7f112aae;
	public static final int time_base_second_short=0x7f112aaf;
	public static final int time_base_small_hour_minute=0x7f112ab0;
	public static final int time_base_small_minute=0x7f112ab1;
	public static final int time_line_setting_pop_win_adjust=0x7f112ab2;
	public static final int time_line_setting_pop_win_show_lock=0x7f112ab3;
	public static final int time_line_setting_pop_win_show_monitor=0x7f112ab4;
	public static final int time_line_setting_pop_win_show_normal=0x7f112ab5;
	public static final int time_line_setting_pop_win_show_pomo=0x7f112ab6;
	public static final int time_line_setting_pop_win_show_sleep=0x7f112ab7;
	public static final int time_line_setting_pop_win_show_start=0x7f112ab8;
	public static final int time_setting_accumulated_play_duration=0x7f112ab9;
	public static final int time_setting_continuous_play_duration=0x7f112aba;
	public static final int time_setting_duration_hms_range_error=0x7f112abb;
	public static final int time_setting_duration_range_error=0x7f112abc;
	public static final int time_setting_duration_title=0x7f112abd;
	public static final int time_setting_duration_value=0x7f112abe;
	public static final int time_setting_force_lock_until_task_end=0x7f112abf;
	public static final int time_setting_force_rest_duration=0x7f112ac0;
	public static final int time_setting_hour_unit=0x7f112ac1;
	public static final int time_setting_overtime_force_rest_duration=0x7f112ac2;
	public static final int time_setting_pomodoro_preview=0x7f112ac3;
	public static final int time_setting_rest_duration=0x7f112ac4;
	public static final int time_setting_total_work_duration=0x7f112ac5;
	public static final int time_setting_work_duration=0x7f112ac6;
	public static final int time_sync_date_format_error=0x7f112ac7;
	public static final int time_sync_no_network=0x7f112ac8;
	public static final int time_zone_hint=0x7f112ac9;
	public static final int time_zone_msg=0x7f112aca;
	public static final int timeline_detail_save_failed=0x7f112acb;
	public static final int timeline_helper_app_monitor_pause=0x7f112acc;
	public static final int timeline_helper_boot_up=0x7f112acd;
	public static final int timeline_helper_during_call=0x7f112ace;
	public static final int timeline_helper_lock_screen=0x7f112acf;
	public static final int timeline_helper_monitor_black=0x7f112ad0;
	public static final int timeline_helper_monitor_grey=0x7f112ad1;
	public static final int timeline_helper_monitor_white=0x7f112ad2;
	public static final int timeline_helper_normal_use=0x7f112ad3;
	public static final int timeline_helper_normal_use_combine=0x7f112ad4;
	public static final int timeline_helper_pomo=0x7f112ad5;
	public static final int timeline_helper_pomo_pause=0x7f112ad6;
	public static final int timeline_helper_pomo_white=0x7f112ad7;
	public static final int timeline_helper_power_off=0x7f112ad8;
	public static final int timeline_helper_process_start=0x7f112ad9;
	public static final int timeline_helper_process_stop=0x7f112ada;
	public static final int timeline_helper_punish=0x7f112adb;
	public static final int timeline_helper_punish_pause=0x7f112adc;
	public static final int timeline_helper_punish_type_lock_end=0x7f112add;
	public static final int timeline_helper_punish_type_lock_start=0x7f112ade;
	public static final int timeline_helper_punish_white=0x7f112adf;
	public static final int timeline_helper_sleep=0x7f112ae0;
	public static final int timeline_helper_sleep_pause=0x7f112ae1;
	public static final int timeline_helper_sleep_white=0x7f112ae2;
	public static final int timeline_helper_unlock_screen=0x7f112ae3;
	public static final int timeline_helper_use_under_monitor=0x7f112ae4;
	public static final int timeline_helper_use_when_app_down=0x7f112ae5;
	public static final int title_activity_create_room=0x7f112ae6;
	public static final int title_activity_set_email=0x7f112ae7;
	public static final int title_activity_set_nick_name=0x7f112ae8;
	public static final int title_activity_set_phone=0x7f112ae9;
	public static final int title_activity_sign_up=0x7f112aea;
	public static final int title_activity_tools=0x7f112aeb;
	public static final int title_cropper=0x7f112aec;
	public static final int title_edit_white_noise_list=0x7f112aed;
	public static final int title_float_pick_guide=0x7f112aee;
	public static final int title_monitor_black_list=0x7f112aef;
	public static final int title_monitor_white_list=0x7f112af0;
	public static final int title_open_condition_list=0x7f112af1;
	public static final int title_page_uninstall_list=0x7f112af2;
	public static final int title_punish_white_list=0x7f112af3;
	public static final int title_punish_white_list_group=0x7f112af4;
	public static final int title_select_app_to_show=0x7f112af5;
	public static final int title_statistics=0x7f112af6;
	public static final int title_usage_statistics_of_app=0x7f112af7;
	public static final int title_vpn_forbidden_blacklist=0x7f112af8;
	public static final int title_white_noise_list=0x7f112af9;
	public static final int to_refund_last_title=0x7f112afa;
	public static final int to_refund_soon_title=0x7f112afb;
	/**
	 * Worked example: 0x7f112afc splits into package 0x7f, type 0x11 and entry 0x2afc, which is
	 * 11004 in decimal. today_eng_only follows at 0x2afd as a separate resource.
	 */
	public static final int today=0x7f112afc;
	public static final int today_eng_only=0x7f112afd;
	public static final int today_phone_usage_total_duration=0x7f112afe;
	public static final int today_pomodoro_total_duration=0x7f112aff;
	public static final int too_long_a_day=0x7f112b00;
	public static final int too_long_a_day_hint=0x7f112b01;
	public static final int too_long_minimum_millis=0x7f112b02;
	public static final int too_long_minimum_millis_hint=0x7f112b03;
	public static final int too_long_one_time=0x7f112b04;
	public static final int too_long_one_time_hint=0x7f112b05;
	public static final int too_many_times_a_day=0x7f112b06;
	public static final int too_many_times_a_day_hint=0x7f112b07;
	public static final int too_many_web_pages=0x7f112b08;
	public static final int toutiao_mediation_pop_ad_clicked=0x7f112b09;
	public static final int toutiao_mediation_pop_ad_dismissed=0x7f112b0a;
	public static final int toutiao_mediation_pop_ad_shown=0x7f112b0b;
	public static final int toutiao_mediation_splash_load_fail=0x7f112b0c;
	public static final int toutiao_mediation_splash_render_fail=0x7f112b0d;
	public static final int toutiao_mediation_splash_render_success=0x7f112b0e;
	public static final int transparency=0x7f112b0f;
	public static final int transparency_toast=0x7f112b10;
	public static final int try_again=0x7f112b11;
	public static final int try_in_some_times=0x7f112b12;
	public static final int try_in_ten_mins=0x7f112b13;
	public static final int try_start_white_list_harder=0x7f112b14;
	public static final int try_start_white_list_when_failed=0x7f112b15;
	public static final int try_start_white_list_when_failed_hint=0x7f112b16;
	public static final int tue=0x7f112b17;
	public static final int type_pomo_des=0x7f112b18;
	public static final int type_rest_des=0x7f112b19;
	/**
	 * Looked up like any other string resource. The text it names comes from the resource table,
	 * not from this field.
	 */
	public static final int umeng_id=0x7f112b1a;
	public static final int umeng_socialize_sharetodouban=0x7f112b1b;
	public static final int umeng_socialize_sharetolinkin=0x7f112b1c;
	public static final int umeng_socialize_sharetorenren=0x7f112b1d;
	public static final int umeng_socialize_sharetosina=0x7f112b1e;
	public static final int umeng_socialize_sharetotencent=0x7f112b1f;
	public static final int umeng_socialize_sharetotwitter=0x7f112b20;
	public static final int unactive_account=0x7f112b21;
	public static final int unbind=0x7f112b22;
	public static final int unbind_google_failed=0x7f112b23;
	public static final int unbind_google_success=0x7f112b24;
	public static final int unbind_qq_failed=0x7f112b25;
	public static final int unbind_qq_success=0x7f112b26;
	public static final int unbind_wechat_failed=0x7f112b27;
	public static final int unbind_wechat_success=0x7f112b28;
	public static final int unbind_weibo_failed=0x7f112b29;
	public static final int unbind_weibo_success=0x7f112b2a;
	public static final int uncrash_log=0x7f112b2b;
	public static final int uncrash_log_not_fount=0x7f112b2c;
	public static final int uncrash_log_send=0x7f112b2d;
	public static final int unified_center_window_layout_back_to_lock=0x7f112b2e;
	public static final int unified_center_window_layout_confirm=0x7f112b2f;
	public static final int unified_center_window_layout_reminder=0x7f112b30;
	public static final int unit_clock=0x7f112b31;
	public static final int unit_count=0x7f112b32;
	public static final int unit_date=0x7f112b33;
	public static final int unit_date2=0x7f112b34;
	public static final int unit_date_empty=0x7f112b35;
	public static final int unit_month=0x7f112b36;
	/**
	 * unit_month_ with a trailing underscore is a different resource from unit_month (0x2b36) and
	 * has its own entry, 0x2b37. Because the names differ by one character, a reference can point
	 * at the wrong one without any compile error.
	 */
	public static final int unit_month_=0x7f112b37;
	public static final int unit_month_empty=0x7f112b38;
	public static final int unit_of_point=0x7f112b39;
	public static final int unit_of_yuan=0x7f112b3a;
	public static final int unit_week=0x7f112b3b;
	public static final int unit_year=0x7f112b3c;
	/**
	 * As with unit_month_, the trailing underscore makes this resource distinct from unit_year,
	 * one entry earlier.
	 */
	public static final int unit_year_=0x7f112b3d;
	public static final int unite_hour_zn=0x7f112b3e;
	public static final int unite_min=0x7f112b3f;
	public static final int unite_min_zn=0x7f112b40;
	/**
	 * unite_min_zn2 and unite_min_zn hold separate IDs. Choosing one does not fall back to the
	 * other at runtime.
	 */
	public static final int unite_min_zn2=0x7f112b41;
	public static final int unite_sec=0x7f112b42;
	public static final int unite_sec_zh=0x7f112b43;
	public static final int unlock_close_condition=0x7f112b44;
	public static final int unlock_time_wallpaper=0x7f112b45;
	public static final int unproper_action_trigger_anti_uninstall=0x7f112b46;
	public static final int unproper_action_trigger_anti_uninstall_lack_permission=0x7f112b47;
	public static final int unread_feed_back=0x7f112b48;
	public static final int unsaved_cancel=0x7f112b49;
	public static final int unsaved_confirm=0x7f112b4a;
	public static final int unsaved_ignore=0x7f112b4b;
	public static final int unsaved_pick_msg=0x7f112b4c;
	public static final int unsaved_pick_title=0x7f112b4d;
	public static final int update_already_latest_version=0x7f112b4e;
	public static final int update_anti_uninstall_launcher_message=0x7f112b4f;
	public static final int update_anti_uninstall_launcher_title=0x7f112b50;
	public static final int update_check_new_version_message=0x7f112b51;
	public static final int update_check_new_version_title=0x7f112b52;
	public static final int update_download_update=0x7f112b53;
	public static final int update_go_to_update=0x7f112b54;
	public static final int update_market_update=0x7f112b55;
	public static final int update_no_update=0x7f112b56;
	public static final int update_no_wifi=0x7f112b57;
	public static final int update_not_now=0x7f112b58;
	public static final int update_timeout=0x7f112b59;
	/**
	 * The numeral is part of the field name; it is not a value this constant carries.
	 */
	public static final int upgrade_to_200_year_member=0x7f112b5a;
	public static final int upgrade_to_200_year_member_in_action=0x7f112b5b;
	public static final int upgrade_to_200_year_member_over_15=0x7f112b5c;
	public static final int upgrade_to_200_year_member_over_fee=0x7f112b5d;
	public static final int upload_app_usage_before_check_hint=0x7f112b5e;
	public static final int upload_app_usage_hint=0x7f112b5f;
	public static final int upload_avatar_failed=0x7f112b60;
	public static final int upload_avatar_success=0x7f112b61;
	public static final int upload_monitor=0x7f112b62;
	public static final int upload_pomo=0x7f112b63;
	public static final int upload_sleep=0x7f112b64;
	public static final int upload_total=0x7f112b65;
	public static final int uploading_avatar=0x7f112b66;
	public static final int upsdk_app_dl_installing=0x7f112b67;
	public static final int upsdk_app_download_info_new=0x7f112b68;
	public static final int upsdk_app_size=0x7f112b69;
	public static final int upsdk_app_version=0x7f112b6a;
	public static final int upsdk_cancel=0x7f112b6b;
	public static final int upsdk_checking_update_prompt=0x7f112b6c;
	public static final int upsdk_choice_update=0x7f112b6d;
	public static final int upsdk_connect_server_fail_prompt_toast=0x7f112b6e;
	public static final int upsdk_detail=0x7f112b6f;
	public static final int upsdk_getting_message_fail_prompt_toast=0x7f112b70;
	public static final int upsdk_install=0x7f112b71;
	public static final int upsdk_no_available_network_prompt_toast=0x7f112b72;
	public static final int upsdk_ota_app_name=0x7f112b73;
	public static final int upsdk_ota_cancel=0x7f112b74;
	public static final int upsdk_ota_force_cancel_new=0x7f112b75;
	public static final int upsdk_ota_notify_updatebtn=0x7f112b76;
	public static final int upsdk_ota_title=0x7f112b77;
	public static final int upsdk_storage_utils=0x7f112b78;
	public static final int upsdk_store_url=0x7f112b79;
	public static final int upsdk_third_app_dl_cancel_download_prompt_ex=0x7f112b7a;
	public static final int upsdk_third_app_dl_install_failed=0x7f112b7b;
	public static final int upsdk_third_app_dl_sure_cancel_download=0x7f112b7c;
	public static final int upsdk_update_check_no_new_version=0x7f112b7d;
	public static final int upsdk_updating=0x7f112b7e;
	public static final int urlcount_provider=0x7f112b7f;
	public static final int usage_and_setting=0x7f112b80;
	public static final int usage_app_category_switch_app=0x7f112b81;
	public static final int usage_app_category_switch_app_category=0x7f112b82;
	public static final int usage_app_list_less_than_one_minute=0x7f112b83;
	public static final int usage_app_list_widget=0x7f112b84;
	public static final int usage_app_widget_daily_average_prefix=0x7f112b85;
	public static final int usage_app_widget_daily_average_times_suffix=0x7f112b86;
	public static final int usage_cloud_history_deposit_active=0x7f112b87;
	public static final int usage_cloud_history_sync_data=0x7f112b88;
	public static final int usage_cloud_history_sync_data_to_local=0x7f112b89;
	public static final int usage_clumn=0x7f112b8a;
	public static final int usage_compare_app_usage_times=0x7f112b8b;
	public static final int usage_compare_app_usage_times_format=0x7f112b8c;
	public static final int usage_compare_dash_hour_minute=0x7f112b8d;
	public static final int usage_compare_enter_card_app_usage_times=0x7f112b8e;
	public static final int usage_compare_enter_card_calculating=0x7f112b8f;
	public static final int usage_compare_enter_card_click_to_get_permission=0x7f112b90;
	public static final int usage_compare_enter_card_modify_calculation_basis=0x7f112b91;
	public static final int usage_compare_enter_card_no_challenge_yet=0x7f112b92;
	public static final int usage_compare_enter_card_no_usage_permission=0x7f112b93;
	public static final int usage_compare_enter_card_not_set_challenge_yet=0x7f112b94;
	public static final int usage_compare_enter_card_rescue_time_calculation_error=0x7f112b95;
	public static final int usage_compare_enter_card_result_reference_only=0x7f112b96;
	public static final int usage_compare_enter_card_target_remaining=0x7f112b97;
	public static final int usage_compare_enter_card_time_range_at_least_2_days=0x7f112b98;
	public static final int usage_compare_enter_card_today_used=0x7f112b99;
	public static final int usage_compare_enter_card_unlock_phone_times=0x7f112b9a;
	public static final int usage_compare_enter_reduced=0x7f112b9b;
	public static final int usage_compare_enter_used=0x7f112b9c;
	public static final int usage_compare_exceed_target=0x7f112b9d;
	public static final int usage_compare_hour=0x7f112b9e;
	public static final int usage_compare_hour_suffix=0x7f112b9f;
	public static final int usage_compare_minute=0x7f112ba0;
	public static final int usage_compare_minute_suffix=0x7f112ba1;
	public static final int usage_compare_modify_baseline=0x7f112ba2;
	public static final int usage_compare_reduced=0x7f112ba3;
	public static final int usage_compare_target_remain=0x7f112ba4;
	public static final int usage_compare_target_remaining=0x7f112ba5;
	public static final int usage_compare_threshold_avg_duration=0x7f112ba6;
	public static final int usage_compare_threshold_error=0x7f112ba7;
	public static final int usage_compare_threshold_first_challenge=0x7f112ba8;
	public static final int usage_compare_threshold_install=0x7f112ba9;
	public static final int usage_compare_threshold_last_7_days=0x7f112baa;
	public static final int usage_compare_threshold_last_challenge=0x7f112bab;
	public static final int usage_compare_threshold_manual_selection=0x7f112bac;
	public static final int usage_compare_time_separator=0x7f112bad;
	public static final int usage_compare_times=0x7f112bae;
	public static final int usage_compare_times_suffix=0x7f112baf;
	public static final int usage_compare_unlock_times=0x7f112bb0;
	public static final int usage_compare_unlock_times_format=0x7f112bb1;
	public static final int usage_compare_used=0x7f112bb2;
	public static final int usage_compare_vs_before_challenge=0x7f112bb3;
	public static final int usage_compare_vs_before_install=0x7f112bb4;
	public static final int usage_content_switch_duration=0x7f112bb5;
	public static final int usage_content_switch_frequency=0x7f112bb6;
	public static final int usage_content_switch_unlock=0x7f112bb7;
	public static final int usage_daily_view_summary=0x7f112bb8;
	public static final int usage_data_inner_source=0x7f112bb9;
	public static final int usage_data_mix_source=0x7f112bba;
	public static final int usage_data_source=0x7f112bbb;
	public static final int usage_data_source_hint=0x7f112bbc;
	public static final int usage_data_source_restart_later=0x7f112bbd;
	public static final int usage_data_source_restart_now=0x7f112bbe;
	public static final int usage_data_source_restart_page=0x7f112bbf;
	public static final int usage_data_source_select_source=0x7f112bc0;
	public static final int usage_data_system_source=0x7f112bc1;
	public static final int usage_detail_date=0x7f112bc2;
	public static final int usage_detail_delay_minutes=0x7f112bc3;
	public static final int usage_detail_describe=0x7f112bc4;
	public static final int usage_detail_earned_points=0x7f112bc5;
	public static final int usage_detail_id=0x7f112bc6;
	public static final int usage_detail_pomorodo=0x7f112bc7;
	public static final int usage_detail_punish=0x7f112bc8;
	public static final int usage_detail_punish_time=0x7f112bc9;
	public static final int usage_detail_skip_cost=0x7f112bca;
	public static final int usage_detail_skip_time=0x7f112bcb;
	public static final int usage_detail_skiped=0x7f112bcc;
	public static final int usage_detail_sleep=0x7f112bcd;
	public static final int usage_detail_time=0x7f112bce;
	public static final int usage_detail_type=0x7f112bcf;
	public static final int usage_frequency_layout_less_than_one_minute=0x7f112bd0;
	public static final int usage_frequency_no_data=0x7f112bd1;
	public static final int usage_frequency_other=0x7f112bd2;
	public static final int usage_frequency_seconds=0x7f112bd3;
	/**
	 * This field has the highest entry index in this class, 0x2bd4. Nothing here fixes how many
	 * entries the type byte 0x11 holds overall.
	 */
	public static final int usage_history_check_storage_permission=0x7f112bd4;
}
