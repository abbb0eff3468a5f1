package com.pl.getaway;

/**
 * Each constant is the integer id that Android resource lookups such as getString use for a string
 * entry. A value must match the app's packaged resource table exactly; a changed number silently
 * resolves to a different string or throws Resources.NotFoundException.
 */
public final class R$string {

    /**
     * These four how_to_use_card entries sit apart from the rest of their group, but their ids
     * still follow the same alphabetical numbering. For example, copied is 2131825061, one above
     * cannot_authorize at 2131825060, which is declared near the end.
     */
    public static final int how_to_use_card_copied = 2131825061;
    public static final int how_to_use_card_copy_to_clipboard = 2131825062;
    public static final int how_to_use_card_loading = 2131825063;
    public static final int how_to_use_card_need_permission = 2131825064;

    /**
     * Within this block the ids rise by exactly one per entry in alphabetical name order.
     * forbidden_connect_switch_show is 2131824698, and foreground_service_hint, 25 names later, is
     * 2131824723. A name inserted between them needs every later id in the block shifted, not a
     * reused number.
     */
    public static final int forbidden_connect_switch_show = 2131824698;
    public static final int forbidden_connect_whitelist = 2131824699;
    public static final int forbidden_waste_time_in_getaway = 2131824700;
    public static final int forbidden_waste_time_in_getaway_hint = 2131824701;
    public static final int force_dark_mode = 2131824702;
    public static final int force_dark_mode_not_adapted_hint = 2131824703;
    public static final int force_dark_mode_setting_card_follow_system = 2131824704;
    public static final int force_dark_mode_setting_card_force_close = 2131824705;
    public static final int force_dark_mode_setting_card_force_open = 2131824706;
    public static final int force_dark_mode_setting_card_restart_now = 2131824707;
    public static final int foreground_notify_msg_alarm_ring = 2131824708;
    public static final int foreground_notify_msg_delay_punish = 2131824709;
    public static final int foreground_notify_msg_incoming_phone = 2131824710;
    public static final int foreground_notify_msg_no_handler = 2131824711;
    public static final int foreground_notify_msg_no_handler_first_buy_to_use = 2131824712;
    public static final int foreground_notify_punish = 2131824713;
    public static final int foreground_notify_punish_app = 2131824714;
    public static final int foreground_notify_punish_pomodoro = 2131824715;
    public static final int foreground_notify_punish_pomodoro_list = 2131824716;
    public static final int foreground_notify_punish_till_end = 2131824717;
    public static final int foreground_notify_sleep = 2131824718;
    public static final int foreground_notify_ticker_min = 2131824719;
    public static final int foreground_notify_ticker_min_total = 2131824720;
    public static final int foreground_notify_title = 2131824721;
    public static final int foreground_service = 2131824722;
    public static final int foreground_service_hint = 2131824723;


    /**
     * Declaration order here does not follow id order. title is 2131824727 while invalid_email is
     * 2131824724, because ids follow alphabetical name order: invalid_email, login, sent, title.
     * Reordering these lines changes nothing; changing a number does.
     */
    public static final int forget_email_password_title = 2131824727;
    public static final int forget_email_password_sent = 2131824726;
    public static final int forget_email_password_login = 2131824725;
    public static final int forget_email_password_invalid_email = 2131824724;
    
    /**
     * The ten forget_password ids run from 2131824728 (captcha_required) to 2131824737 (success)
     * with no gaps. Each name maps to its alphabetical position in that run, not to its place in
     * this list.
     */
    public static final int forget_password_email_invalid = 2131824729;
    public static final int forget_password_phone_invalid = 2131824733;
    public static final int forget_password_sms_required = 2131824735;
    public static final int forget_password_captcha_required = 2131824728;
    public static final int forget_password_request_sent = 2131824734;
    public static final int forget_password_success = 2131824737;
    public static final int forget_password_email_sent = 2131824730;
    public static final int forget_password_sms_sent = 2131824736;
    public static final int forget_password_password_empty = 2131824731;
    public static final int forget_password_password_too_short = 2131824732;
    
    /**
     * The thirteen forget_phone_password ids cover 2131824738 to 2131824750 in alphabetical order.
     * activity_sms_upgrade_hint is first at 2131824738, and wrong_captcha is last at 2131824750.
     */
    public static final int forget_phone_password_title = 2131824747;
    public static final int forget_phone_password_sms_sent = 2131824746;
    public static final int forget_phone_password_reset_success = 2131824745;
    public static final int forget_phone_password_wrong_captcha = 2131824750;
    public static final int forget_phone_password_empty = 2131824740;
    public static final int forget_phone_password_too_short = 2131824748;
    public static final int forget_phone_password_verify_code_empty = 2131824749;
    public static final int forget_phone_password_image_code_empty = 2131824741;
    public static final int forget_phone_password_invalid_phone = 2131824742;
    public static final int forget_phone_password_captcha_error = 2131824739;
    public static final int forget_phone_password_request_sent = 2131824744;
    public static final int forget_phone_password_login = 2131824743;
    public static final int forget_phone_password_activity_sms_upgrade_hint = 2131824738;
    
    /**
     * This value continues directly from the forget_phone_password run: 2131824750 + 1 =
     * 2131824751. The whole file forms one dense numbered sequence of string ids.
     */
    public static final int fragment_during_millis = 2131824751;
    public static final int fragment_during_millis_hint = 2131824752;
    public static final int free_member_empty_text = 2131824753;
    public static final int free_member_history = 2131824754;
    public static final int free_member_history_activity_month = 2131824755;
    public static final int free_member_history_activity_select_time = 2131824756;
    public static final int free_member_history_activity_year = 2131824757;
    public static final int free_member_history_activity_year1 = 2131824758;
    public static final int free_member_history_click_ad = 2131824759;
    public static final int free_member_history_share = 2131824760;
    public static final int free_member_history_title = 2131824761;
    public static final int free_member_need_days = 2131824762;
    public static final int free_member_share_times = 2131824763;
    public static final int free_members_from_click_month = 2131824764;
    public static final int free_members_from_click_today = 2131824765;
    public static final int free_members_from_share_month = 2131824766;
    public static final int free_members_from_share_today = 2131824767;
    public static final int free_members_monthly_got = 2131824768;
    public static final int free_mode_add_panel = 2131824769;
    public static final int free_mode_already_use_independent_anti_modification = 2131824770;
    public static final int free_mode_auto_close_time_later = 2131824771;
    public static final int free_mode_board_clear_password = 2131824772;
    public static final int free_mode_board_close_switch = 2131824773;
    public static final int free_mode_board_close_task = 2131824774;
    public static final int free_mode_board_close_timer = 2131824775;
    public static final int free_mode_board_drag_hint = 2131824776;
    public static final int free_mode_clear_password = 2131824777;
    public static final int free_mode_close_condition_blocked = 2131824778;
    public static final int free_mode_close_current_task = 2131824779;
    public static final int free_mode_close_delay_setting = 2131824780;
    public static final int free_mode_close_hint = 2131824781;
    public static final int free_mode_close_main_switch = 2131824782;
    /**
     * free_mode_closed (2131824783) comes after free_mode_close_main_switch (2131824782) because
     * "close_" sorts before "closed". The ids follow character order, not word meaning.
     */
    public static final int free_mode_closed = 2131824783;
    public static final int free_mode_control_view_cancel = 2131824784;
    public static final int free_mode_control_view_confirm_exit = 2131824785;
    public static final int free_mode_control_view_confirm_exit_action = 2131824786;
    public static final int free_mode_control_view_quit_mode = 2131824787;
    public static final int free_mode_deal_warning = 2131824788;
    public static final int free_mode_demo_mode = 2131824789;
    public static final int free_mode_enter = 2131824790;
    public static final int free_mode_hint_1 = 2131824791;
    public static final int free_mode_hint_2 = 2131824792;
    public static final int free_mode_hint_3 = 2131824793;
    public static final int free_mode_hint_4 = 2131824794;
    public static final int free_mode_hint_total = 2131824795;
    public static final int free_mode_how_to_enter = 2131824796;
    public static final int free_mode_how_to_enter_hint = 2131824797;
    public static final int free_mode_intro_activity_auto_disable = 2131824798;
    public static final int free_mode_intro_activity_pomo_near = 2131824799;
    public static final int free_mode_intro_activity_punish_near = 2131824800;
    public static final int free_mode_intro_activity_punish_running = 2131824801;
    public static final int free_mode_intro_activity_sleep_near = 2131824802;
    public static final int free_mode_intro_preview_panel = 2131824803;
    public static final int free_mode_name = 2131824804;
    public static final int free_mode_now = 2131824805;
    public static final int free_mode_open = 2131824806;
    public static final int free_mode_panel_added = 2131824807;
    public static final int free_mode_quit = 2131824808;
    public static final int free_mode_target_current_task = 2131824809;
    public static final int free_mode_title_1 = 2131824810;
    public static final int free_mode_title_2 = 2131824811;
    public static final int free_mode_title_3 = 2131824812;
    public static final int free_mode_title_4 = 2131824813;
    /**
     * The name fri is kept exactly as it is. Its id, 2131824814, falls between free_mode_title_4
     * and gallery_activity_load_failed in the alphabetical sequence.
     */
    public static final int fri = 2131824814;
    public static final int gallery_activity_load_failed = 2131824815;
    public static final int gallery_activity_loading = 2131824816;
    public static final int gallery_activity_title = 2131824817;
    public static final int gallery_browse_default_pics = 2131824818;
    public static final int gallery_browse_net_pics = 2131824819;
    public static final int gallery_layout_save_failed = 2131824820;
    public static final int gallery_layout_saved_to_sd_card = 2131824821;
    public static final int gallery_loading = 2131824822;
    public static final int gallery_menu_title = 2131824823;
    public static final int gallery_menu_type = 2131824824;
    public static final int gdt_client_bidding_cpm = 2131824825;
    public static final int gdt_customer_full_video_custom_show_ad = 2131824826;
    public static final int gdt_customer_interstitial_custom_show_ad = 2131824827;
    public static final int gdt_customer_native_key1_self_render = 2131824828;
    public static final int gdt_customer_native_key1_template = 2131824829;
    public static final int gdt_customer_native_key2_self_render = 2131824830;
    public static final int gdt_customer_native_key2_template = 2131824831;
    public static final int gdt_customer_native_key3_self_render = 2131824832;
    public static final int gdt_customer_native_key3_template = 2131824833;
    public static final int gdt_customer_native_other_type = 2131824834;
    public static final int gdt_customer_native_self_render = 2131824835;
    public static final int gdt_customer_native_template = 2131824836;
    public static final int gdt_customer_native_value1_self_render = 2131824837;
    public static final int gdt_customer_native_value1_template = 2131824838;
    public static final int gdt_customer_native_value2_self_render = 2131824839;
    public static final int gdt_customer_native_value2_template = 2131824840;
    public static final int gdt_customer_native_value3_self_render = 2131824841;
    public static final int gdt_customer_native_value3_template = 2131824842;
    public static final int gdt_customer_reward_custom_show_ad = 2131824843;
    public static final int gdt_draw_ad_bid_result = 2131824844;
    /**
     * Names with the get_away_ prefix and names with the getaway_ prefix are separate entries.
     * Their ids are numbered by underscore-sensitive ordering, so get_away_activity_* (from
     * 2131824845) comes before get_five_point and getaway_activity_* (from 2131824881).
     */
    public static final int get_away_activity_basic_tutorial = 2131824845;
    public static final int get_away_activity_behind_others = 2131824846;
    public static final int get_away_activity_can_do_better = 2131824847;
    public static final int get_away_activity_cancel_reservation = 2131824848;
    public static final int get_away_activity_check_statistics = 2131824849;
    public static final int get_away_activity_doing_great = 2131824850;
    public static final int get_away_activity_follow_tutorial = 2131824851;
    public static final int get_away_activity_great_than_peers = 2131824852;
    public static final int get_away_activity_keep_fighting = 2131824853;
    public static final int get_away_activity_keep_reservation = 2131824854;
    public static final int get_away_activity_login_expired = 2131824855;
    public static final int get_away_activity_login_expired_msg = 2131824856;
    public static final int get_away_activity_logout_later = 2131824857;
    public static final int get_away_activity_logout_now = 2131824858;
    public static final int get_away_activity_new_user_guide = 2131824859;
    public static final int get_away_activity_not_set_nickname = 2131824860;
    public static final int get_away_activity_points_unit = 2131824861;
    public static final int get_away_activity_relogin = 2131824862;
    public static final int get_away_activity_relogin1 = 2131824863;
    public static final int get_away_activity_skip_tutorial = 2131824864;
    public static final int get_away_activity_start_learning = 2131824865;
    public static final int get_away_activity_start_setting = 2131824866;
    public static final int get_away_activity_swipe_menu = 2131824867;
    public static final int get_away_activity_swipe_tab = 2131824868;
    public static final int get_away_activity_try_effect = 2131824869;
    public static final int get_away_activity_try_more_features = 2131824870;
    public static final int get_away_activity_turn_off_tip = 2131824871;
    public static final int get_away_activity_view_task_list = 2131824872;
    public static final int get_away_activity_yesterday_points = 2131824873;
    public static final int get_away_confirm_known_with_countdown = 2131824874;
    public static final int get_away_receive_user_switch_detected = 2131824875;
    /**
     * get_away_service_refreshing (2131824876) and getaway_service_refreshing (2131824916) are two
     * distinct ids. Code that uses one does not pick up text changes made to the other.
     */
    public static final int get_away_service_refreshing = 2131824876;
    public static final int get_five_point = 2131824877;
    public static final int get_location_failed_check_network = 2131824878;
    public static final int get_point = 2131824879;
    public static final int get_sign_in_info_failed = 2131824880;
    public static final int getaway_activity_check_result = 2131824881;
    public static final int getaway_activity_enter_21_days_challenge = 2131824882;
    public static final int getaway_activity_heavy_user_guide = 2131824883;
    public static final int getaway_activity_heavy_user_tips = 2131824884;
    public static final int getaway_activity_login = 2131824885;
    public static final int getaway_activity_login_expired_msg_format = 2131824886;
    public static final int getaway_activity_login_prompt = 2131824887;
    public static final int getaway_activity_next_step = 2131824888;
    public static final int getaway_activity_no_deduction_tip = 2131824889;
    public static final int getaway_activity_restore_setting_cloud = 2131824890;
    public static final int getaway_activity_restore_setting_local = 2131824891;
    public static final int getaway_activity_self_challenge_advice = 2131824892;
    public static final int getaway_activity_sync_time_confirm = 2131824893;
    public static final int getaway_activity_sync_time_error = 2131824894;
    public static final int getaway_activity_sync_time_error_msg = 2131824895;
    public static final int getaway_activity_sync_time_now = 2131824896;
    public static final int getaway_activity_tomorrow_start = 2131824897;
    public static final int getaway_application_open_page_failed = 2131824898;
    public static final int getaway_browser_provider = 2131824899;
    public static final int getaway_notification_missing_call_permission = 2131824900;
    public static final int getaway_notification_no_incoming_call = 2131824901;
    public static final int getaway_notification_ringtone_adjust = 2131824902;
    public static final int getaway_notification_ringtone_adjustment = 2131824903;
    public static final int getaway_notification_service_unavailable = 2131824904;
    public static final int getaway_provider = 2131824905;
    public static final int getaway_receive_user_switch = 2131824906;
    public static final int getaway_service_exceeded = 2131824907;
    public static final int getaway_service_exceeded_bracket = 2131824908;
    public static final int getaway_service_feature_closed = 2131824909;
    public static final int getaway_service_feature_closed_keep = 2131824910;
    public static final int getaway_service_monitor_disabled = 2131824911;
    public static final int getaway_service_monitor_paused = 2131824912;
    public static final int getaway_service_parent_member_expired = 2131824913;
    public static final int getaway_service_parent_not_bound = 2131824914;
    public static final int getaway_service_percent_suffix = 2131824915;
    /**
     * This entry differs from get_away_service_refreshing only by the underscore. Swapping the two
     * constants at a call site compiles cleanly but shows the other resource's text.
     */
    public static final int getaway_service_refreshing = 2131824916;
    public static final int getaway_service_remaining = 2131824917;
    public static final int getaway_service_remaining_bracket = 2131824918;
    public static final int getaway_service_self_discipline_target1 = 2131824919;
    public static final int getaway_service_self_discipline_target2 = 2131824920;
    public static final int getaway_service_self_discipline_target3 = 2131824921;
    public static final int getaway_service_time_unit_hour = 2131824922;
    public static final int getaway_service_time_unit_minute = 2131824923;
    public static final int getaway_service_time_unit_times = 2131824924;
    public static final int getaway_service_usage_format = 2131824925;
    public static final int getaway_service_usage_format1 = 2131824926;
    public static final int getaway_service_usage_format2 = 2131824927;
    public static final int getaway_service_usage_format3 = 2131824928;
    public static final int getaway_switching = 2131824929;
    public static final int getaway_user_refresh_failed = 2131824930;
    public static final int getaway_user_third_party_bound = 2131824931;
    public static final int global_usage_ranking_room_id = 2131824932;
    public static final int go_do_pomodoro_task = 2131824933;
    public static final int go_set = 2131824934;
    public static final int go_to_bind = 2131824935;
    public static final int go_to_check = 2131824936;
    public static final int go_to_set = 2131824937;
    public static final int go_to_set_later = 2131824938;
    /**
     * Uppercase-free names sort by character code, so google_ follows go_to_set_later and comes
     * before goto_check. goto_check (2131824941) is a different entry from go_to_check
     * (2131824936).
     */
    public static final int google_access_permission_agree = 2131824939;
    public static final int google_play_purchase_loading = 2131824940;
    public static final int goto_check = 2131824941;
    public static final int group_add_hint_text = 2131824942;
    public static final int group_normal_allow_filter_notice = 2131824943;
    public static final int group_normal_filter_notice_follow_usage_limit = 2131824944;
    public static final int group_normal_forbidden_filter_notice = 2131824945;
    public static final int group_normal_item_separator = 2131824946;
    /**
     * Long names are still single entries. The 55 group_normal_with_detail_item_* ids run
     * contiguously from 2131824947 to 2131825001 minus the group_swipe_hint and guide entries that
     * follow. Any added suffix variant shifts every later id.
     */
    public static final int group_normal_with_detail_item_all_lock_usage_min = 2131824947;
    public static final int group_normal_with_detail_item_all_punish_accumulated = 2131824948;
    public static final int group_normal_with_detail_item_all_usage_min = 2131824949;
    public static final int group_normal_with_detail_item_allow_network_simple_mode = 2131824950;
    public static final int group_normal_with_detail_item_allow_notice = 2131824951;
    public static final int group_normal_with_detail_item_allow_notice_not_effective = 2131824952;
    public static final int group_normal_with_detail_item_allow_notice_suffix = 2131824953;
    public static final int group_normal_with_detail_item_allow_vpn = 2131824954;
    public static final int group_normal_with_detail_item_allow_vpn_not_effective = 2131824955;
    public static final int group_normal_with_detail_item_check_filter_notice_setting = 2131824956;
    public static final int group_normal_with_detail_item_check_vpn_setting = 2131824957;
    public static final int group_normal_with_detail_item_consume_monitor_time = 2131824958;
    public static final int group_normal_with_detail_item_continuous_usage = 2131824959;
    public static final int group_normal_with_detail_item_current_monitor_start_times = 2131824960;
    public static final int group_normal_with_detail_item_current_monitor_usage_min = 2131824961;
    public static final int group_normal_with_detail_item_each_lock_usage_min = 2131824962;
    public static final int group_normal_with_detail_item_each_punish_accumulated = 2131824963;
    public static final int group_normal_with_detail_item_each_usage = 2131824964;
    public static final int group_normal_with_detail_item_filter_notice_follow_usage_limit = 2131824965;
    public static final int group_normal_with_detail_item_filter_notice_need_task_setting = 2131824966;
    public static final int group_normal_with_detail_item_filter_notice_need_task_setting_brackets = 2131824967;
    public static final int group_normal_with_detail_item_filter_notice_not_effective = 2131824968;
    public static final int group_normal_with_detail_item_filter_notice_not_open = 2131824969;
    public static final int group_normal_with_detail_item_filter_notice_not_open_brackets = 2131824970;
    public static final int group_normal_with_detail_item_filter_notice_simple_mode = 2131824971;
    public static final int group_normal_with_detail_item_forbidden = 2131824972;
    public static final int group_normal_with_detail_item_forbidden_notice = 2131824973;
    public static final int group_normal_with_detail_item_forbidden_use = 2131824974;
    public static final int group_normal_with_detail_item_forbidden_vpn = 2131824975;
    public static final int group_normal_with_detail_item_minutes = 2131824976;
    public static final int group_normal_with_detail_item_no_limit = 2131824977;
    public static final int group_normal_with_detail_item_no_supervision_no_restore = 2131824978;
    public static final int group_normal_with_detail_item_no_supervision_restore = 2131824979;
    public static final int group_normal_with_detail_item_normal_supervision = 2131824980;
    public static final int group_normal_with_detail_item_not_consume_monitor_time = 2131824981;
    public static final int group_normal_with_detail_item_notification_allowed = 2131824982;
    public static final int group_normal_with_detail_item_notification_follow_prefix = 2131824983;
    public static final int group_normal_with_detail_item_notification_follow_suffix = 2131824984;
    public static final int group_normal_with_detail_item_notification_forbidden_prefix = 2131824985;
    public static final int group_normal_with_detail_item_notification_forbidden_suffix = 2131824986;
    public static final int group_normal_with_detail_item_system_app = 2131824987;
    public static final int group_normal_with_detail_item_times = 2131824988;
    public static final int group_normal_with_detail_item_today_start_times = 2131824989;
    public static final int group_normal_with_detail_item_today_usage_min = 2131824990;
    public static final int group_normal_with_detail_item_user_app = 2131824991;
    public static final int group_normal_with_detail_item_vpn_follow_usage_limit = 2131824992;
    public static final int group_normal_with_detail_item_vpn_follow_usage_limit_not_effective = 2131824993;
    public static final int group_normal_with_detail_item_vpn_need_task_setting = 2131824994;
    public static final int group_normal_with_detail_item_vpn_need_task_setting_brackets = 2131824995;
    public static final int group_normal_with_detail_item_vpn_not_open = 2131824996;
    public static final int group_normal_with_detail_item_vpn_not_open_brackets = 2131824997;
    public static final int group_normal_with_detail_item_vpn_simple_mode = 2131824998;
    public static final int group_swipe_hint = 2131824999;
    public static final int guide = 2131825000;
    public static final int guide_close = 2131825001;
    public static final int guide_description = 2131825002;
    public static final int guide_first_pomo = 2131825003;
    public static final int guide_hint = 2131825004;
    public static final int guide_title = 2131825005;
    public static final int guide_util_avoid_setting_too_strict_tip = 2131825006;
    public static final int guide_util_more_related_questions = 2131825007;
    public static final int half_modal_app_monitor_status_presenter_title = 2131825008;
    public static final int half_modal_filter_notice_status_presenter_title = 2131825009;
    public static final int half_modal_forbidden_connect_status_presenter_title = 2131825010;
    public static final int half_year_member = 2131825011;
    public static final int handler_saver_util_login_error = 2131825012;
    public static final int handler_saver_util_user_empty = 2131825013;
    public static final int have_you_pay_already = 2131825014;
    public static final int have_you_pay_already_with_refresh_hint = 2131825015;
    public static final int help = 2131825016;
    public static final int help_menu = 2131825017;
    public static final int hide_activity_task_seconds = 2131825018;
    public static final int hide_activity_task_setting_delay = 2131825019;
    public static final int hide_bottom_view_on_scroll_behavior = 2131825020;
    public static final int hide_status = 2131825021;
    public static final int hide_status_hint = 2131825022;
    public static final int hms_abort = 2131825023;
    public static final int hms_abort_message = 2131825024;
    public static final int hms_base_google = 2131825025;
    public static final int hms_base_vmall = 2131825026;
    public static final int hms_bindfaildlg_message = 2131825027;
    public static final int hms_bindfaildlg_title = 2131825028;
    public static final int hms_cancel = 2131825029;
    public static final int hms_check_failure = 2131825030;
    public static final int hms_check_no_update = 2131825031;
    public static final int hms_checking = 2131825032;
    public static final int hms_confirm = 2131825033;
    public static final int hms_download_failure = 2131825034;
    public static final int hms_download_no_space = 2131825035;
    public static final int hms_download_retry = 2131825036;
    public static final int hms_downloading = 2131825037;
    public static final int hms_downloading_loading = 2131825038;
    public static final int hms_downloading_new = 2131825039;
    public static final int hms_gamebox_name = 2131825040;
    public static final int hms_install = 2131825041;
    public static final int hms_install_message = 2131825042;
    public static final int hms_push_channel = 2131825043;
    public static final int hms_push_google = 2131825044;
    public static final int hms_push_vmall = 2131825045;
    public static final int hms_retry = 2131825046;
    public static final int hms_update = 2131825047;
    public static final int hms_update_continue = 2131825048;
    public static final int hms_update_message = 2131825049;
    public static final int hms_update_message_new = 2131825050;
    public static final int hms_update_nettype = 2131825051;
    public static final int hms_update_title = 2131825052;
    public static final int holiday_in_law = 2131825053;
    public static final int holiday_in_law_display = 2131825054;
    public static final int how_to_effect_app_monitor = 2131825055;


    /**
     * The gap after how_to_effect_app_monitor (2131825055) is only in layout. how_to_get_member is
     * the very next id, 2131825056.
     */
    public static final int how_to_get_member = 2131825056;

    /**
     * authorize_failed is 2131825058, and access_storage_hint, declared last, holds 2131825057.
     * Alphabetically "access" precedes "authorize", which is why the last-declared constant has
     * the lower number.
     */
    public static final int how_to_use_card_authorize_failed = 2131825058;
    public static final int how_to_use_card_authorize_success = 2131825059;
    public static final int how_to_use_card_cannot_authorize = 2131825060;


    /**
     * This is the lowest of the how_to_use_card ids, and the card entries run 2131825057 to
     * 2131825064 with no gaps. It lies below this file's first declared constant,
     * how_to_use_card_copied at 2131825061.
     */
    public static final int how_to_use_card_access_storage_hint = 2131825057;
}
