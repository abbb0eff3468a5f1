/*
 * Declares int constants, each identifying one string resource of the com.pl.getaway package, so
 * code can name a string by field and pass the number to an Android resource lookup at run time.
 * There are no methods and no mutable state: apart from a private constructor, every member is a
 * public static final int whose value comes from its own literal. Some runs are written in hex and
 * others in decimal. Every value still falls between 0x7f11015f and 0x7f113a11, so all share one
 * package byte and one type byte. The order of declarations has no effect on any value.
 */
package com.pl.getaway;

/**
 * The class is final and has a private constructor further down, so it can be neither subclassed
 * nor instantiated and is used only through its static fields. The dollar sign is a legal Java
 * identifier character, so source refers to this top-level class as R$string, for example
 * R$string.confirm. Writing R.string would instead refer to a member named string of a class R.
 */
public final class R$string {
    /**
     * Worked split of this first value: 0x7f11015f gives package 0x7f (127), type 0x11 (17) and
     * entry 0x015f (351). From here the hex values rise by exactly one per declaration up to
     * 0x7f110297, which makes 313 entries in a row with no value repeated.
     */
    public static final int advice_solution_self_discipline_prefix_nap = 0x7f11015f;
    public static final int advice_solution_set_level = 0x7f110160;
    public static final int advice_solution_sleep_task = 0x7f110161;
    /**
     * Adding 1 to suggest_level_1 (0x7f110162) happens to give suggest_level_2 (0x7f110163). The
     * compiler does not tie these literals together, though, so only the field names are stable
     * references to each entry.
     */
    public static final int advice_solution_suggest_level_1 = 0x7f110162;
    public static final int advice_solution_suggest_level_2 = 0x7f110163;
    public static final int advice_solution_suggest_level_3 = 0x7f110164;
    public static final int advice_solution_svip_features = 0x7f110165;
    public static final int advice_solution_svip_features_with_white_list = 0x7f110166;
    public static final int advice_solution_view_member_privilege = 0x7f110167;
    public static final int advice_solution_white_list_monitor = 0x7f110168;
    public static final int advice_solution_white_list_sleep = 0x7f110169;
    public static final int advice_solution_white_list_work = 0x7f11016a;
    /**
     * In this neighbourhood value order follows name order. advice_solution_white_list_work
     * (0x7f11016a) comes before advice_time_hint_sleep (0x7f11016b) because solution sorts before
     * time, and each step adds one.
     */
    public static final int advice_time_hint_sleep = 0x7f11016b;
    public static final int advice_time_hint_sleep_noon = 0x7f11016c;
    public static final int advice_time_hint_wake_up = 0x7f11016d;
    public static final int advice_time_hint_work_afternoon = 0x7f11016e;
    public static final int advice_time_hint_work_morning = 0x7f11016f;
    /**
     * advice_time_title holds 0x7f110170, entry 368. It sorts after advice_time_hint_work_morning
     * at 0x7f11016f because h comes before t, and it precedes advice_wake_up_time at 0x7f110171.
     */
    public static final int advice_time_title = 0x7f110170;
    public static final int advice_wake_up_time = 0x7f110171;
    public static final int advice_work_afternoon_time = 0x7f110172;
    public static final int advice_work_morning_time = 0x7f110173;
    /**
     * The 33 agc_ constants run from 0x7f110174 to 0x7f110194, entries 372 to 404. Their names mix
     * in uppercase characters, and Java identifiers are case sensitive, so each must be referenced
     * with exactly this spelling. In character order digits come before uppercase letters, which
     * matches the lowest value going to the first name listed and the highest to the last.
     */
    public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 0x7f110174;
    public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 0x7f110175;
    public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 0x7f110176;
    public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f110177;
    public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f110178;
    public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f110179;
    public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 0x7f11017a;
    public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f11017b;
    public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 0x7f11017c;
    public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 0x7f11017d;
    public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 0x7f11017e;
    public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 0x7f11017f;
    public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f110180;
    public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 0x7f110181;
    public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f110182;
    public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 0x7f110183;
    /**
     * Midway through that run, 0x7f110184 is entry 388: sixteen past the first agc_ value at
     * 0x7f110174 and sixteen before the last at 0x7f110194.
     */
    public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 0x7f110184;
    public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 0x7f110185;
    public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 0x7f110186;
    public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 0x7f110187;
    public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 0x7f110188;
    public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 0x7f110189;
    public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f11018a;
    public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 0x7f11018b;
    public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 0x7f11018c;
    public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 0x7f11018d;
    public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f11018e;
    public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 0x7f11018f;
    public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 0x7f110190;
    public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 0x7f110191;
    public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 0x7f110192;
    public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f110193;
    public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f110194;
    /**
     * agreement_of_lose_money takes 0x7f110195 (entry 405), one above the last agc_ value, because
     * agc sorts before agr.
     */
    public static final int agreement_of_lose_money = 0x7f110195;
    public static final int agreement_of_refund = 0x7f110196;
    /**
     * The next thirteen constants share one name prefix and take 0x7f110197 through 0x7f1101a3
     * (entries 407 to 419). The ends are twelve apart, and adding one gives the count of thirteen.
     */
    public static final int alipay_app_required = 0x7f110197;
    public static final int alipay_key = 0x7f110198;
    public static final int alipay_order_unavailable = 0x7f110199;
    public static final int alipay_payment_pending = 0x7f11019a;
    public static final int alipay_price_changed = 0x7f11019b;
    public static final int alipay_qr_failed = 0x7f11019c;
    public static final int alipay_qr_instruction = 0x7f11019d;
    public static final int alipay_qr_ready = 0x7f11019e;
    public static final int alipay_qr_title = 0x7f11019f;
    public static final int alipay_receipt_only_paid = 0x7f1101a0;
    public static final int alipay_standard_sdk_loading = 0x7f1101a1;
    public static final int alipay_standard_sdk_loading_go_auth = 0x7f1101a2;
    public static final int alipay_standard_sdk_loading_go_pay = 0x7f1101a3;
    /**
     * all_app_normal_monitor at 0x7f1101a4 is entry 420, the first of the all_ names.
     * all_reset_default at 0x7f1101ad (429) closes that group before the allow_ names begin at
     * 0x7f1101ae. all_ sorts before allow because the underscore (0x5f) is lower than the letter o
     * (0x6f).
     */
    public static final int all_app_normal_monitor = 0x7f1101a4;
    public static final int all_day_monitor_intro_hint = 0x7f1101a5;
    public static final int all_day_monitor_intro_title = 0x7f1101a6;
    public static final int all_day_notify = 0x7f1101a7;
    public static final int all_day_over_prefix = 0x7f1101a8;
    public static final int all_day_punish_tips1 = 0x7f1101a9;
    public static final int all_day_punish_tips2 = 0x7f1101aa;
    public static final int all_day_punish_tips3 = 0x7f1101ab;
    public static final int all_day_remain_prefix = 0x7f1101ac;
    public static final int all_reset_default = 0x7f1101ad;
    public static final int allow_modify_in_punish_during_window = 0x7f1101ae;
    public static final int allow_modify_in_punish_during_window_hint = 0x7f1101af;
    public static final int allow_modify_in_punish_during_window_need_config_hint = 0x7f1101b0;
    /**
     * already_200_year_member at 0x7f1101b1 (433) is the lowest of the already_ constants, because
     * the digit 2 sorts before every lowercase letter. Its _hint form takes 0x7f1101b2, and
     * already_change_price follows at 0x7f1101b3.
     */
    public static final int already_200_year_member = 0x7f1101b1;
    public static final int already_200_year_member_hint = 0x7f1101b2;
    public static final int already_change_price = 0x7f1101b3;
    public static final int already_delay_punish_setting_unavailable_msg = 0x7f1101b4;
    public static final int already_delay_punish_setting_unavailable_title = 0x7f1101b5;
    public static final int already_member_forever = 0x7f1101b6;
    public static final int already_rescue_time = 0x7f1101b7;
    public static final int already_set_can_not_set_auto_close = 0x7f1101b8;
    public static final int already_set_can_not_set_auto_close_when_can_not_modify = 0x7f1101b9;
    public static final int already_set_can_not_set_auto_open = 0x7f1101ba;
    public static final int already_set_can_not_set_auto_open_when_can_not_modify = 0x7f1101bb;
    public static final int already_signed_in = 0x7f1101bc;
    public static final int already_signed_in_new_ui = 0x7f1101bd;
    public static final int already_used_in_page_uninstall = 0x7f1101be;
    /**
     * androidx_startup at 0x7f1101bf (447) lies between already_used_in_page_uninstall at
     * 0x7f1101be and animation_issue_check_settings at 0x7f1101c0, since and sorts before ani.
     */
    public static final int androidx_startup = 0x7f1101bf;
    public static final int animation_issue_check_settings = 0x7f1101c0;
    public static final int annual_member = 0x7f1101c1;
    /**
     * The nine anti_debug_ constants occupy 0x7f1101c2 through 0x7f1101ca (450 to 458). Passing
     * any field of this class to a lookup such as Resources.getString(int) returns the text stored
     * for that entry. A number with no entry in the table makes that call throw
     * Resources.NotFoundException.
     */
    public static final int anti_debug_clipboard_label = 0x7f1101c2;
    public static final int anti_debug_copy_failed = 0x7f1101c3;
    public static final int anti_debug_details_copied = 0x7f1101c4;
    public static final int anti_debug_mapped_code_details = 0x7f1101c5;
    public static final int anti_debug_mapped_code_summary = 0x7f1101c6;
    public static final int anti_debug_toast_message = 0x7f1101c7;
    public static final int anti_debug_trace_details = 0x7f1101c8;
    public static final int anti_debug_trace_summary = 0x7f1101c9;
    public static final int anti_debug_unknown_file = 0x7f1101ca;
    /**
     * The four constants that start here take 0x7f1101cb to 0x7f1101ce (459 to 462). The plain
     * name comes first and its _hint second. The in_punish form follows because _h sorts before
     * _i, and its own _hint comes last.
     */
    public static final int anti_huawei_super_power_mode = 0x7f1101cb;
    public static final int anti_huawei_super_power_mode_hint = 0x7f1101cc;
    public static final int anti_huawei_super_power_mode_in_punish = 0x7f1101cd;
    public static final int anti_huawei_super_power_mode_in_punish_hint = 0x7f1101ce;
    /**
     * anti_status_bar (0x7f1101cf) and the anti_system_ui constants (0x7f1101d0 to 0x7f1101d3)
     * sort ahead of the anti_uninstall_ names because st and sy both precede u. Within them,
     * _hint_in_punish sorts before _in_punish because h precedes i.
     */
    public static final int anti_status_bar = 0x7f1101cf;
    public static final int anti_system_ui = 0x7f1101d0;
    public static final int anti_system_ui_hint = 0x7f1101d1;
    public static final int anti_system_ui_hint_in_punish = 0x7f1101d2;
    public static final int anti_system_ui_in_punish = 0x7f1101d3;
    /**
     * The anti_uninstall_ run starts at 0x7f1101d4 (468) and ends at 0x7f11023d (573). 0x23d minus
     * 0x1d4 is 0x69, or 105, so the run holds 106 constants.
     */
    public static final int anti_uninstall_accessibility_description = 0x7f1101d4;
    public static final int anti_uninstall_accessibility_description_simple = 0x7f1101d5;
    public static final int anti_uninstall_adb = 0x7f1101d6;
    public static final int anti_uninstall_adb_description = 0x7f1101d7;
    public static final int anti_uninstall_adb_method_desc = 0x7f1101d8;
    public static final int anti_uninstall_adb_open_in_browser = 0x7f1101d9;
    public static final int anti_uninstall_adb_view_method = 0x7f1101da;
    public static final int anti_uninstall_add_shortcut = 0x7f1101db;
    public static final int anti_uninstall_add_shortcut_msg = 0x7f1101dc;
    public static final int anti_uninstall_advanced = 0x7f1101dd;
    /**
     * anti_uninstall_android10_hint at 0x7f1101de (478) sorts after anti_uninstall_advanced at
     * 0x7f1101dd because the two names first differ at d versus n. The digits later in the name
     * play no part in that comparison.
     */
    public static final int anti_uninstall_android10_hint = 0x7f1101de;
    public static final int anti_uninstall_app_market = 0x7f1101df;
    public static final int anti_uninstall_check_desktop_update = 0x7f1101e0;
    public static final int anti_uninstall_check_instruction_1 = 0x7f1101e1;
    public static final int anti_uninstall_check_instruction_2 = 0x7f1101e2;
    public static final int anti_uninstall_check_instruction_3 = 0x7f1101e3;
    public static final int anti_uninstall_confirm_add = 0x7f1101e4;
    public static final int anti_uninstall_confirm_view = 0x7f1101e5;
    public static final int anti_uninstall_continue_enable = 0x7f1101e6;
    public static final int anti_uninstall_default_desktop_hint = 0x7f1101e7;
    public static final int anti_uninstall_default_launcher_desc = 0x7f1101e8;
    public static final int anti_uninstall_deposit = 0x7f1101e9;
    public static final int anti_uninstall_deposit_desc = 0x7f1101ea;
    public static final int anti_uninstall_deposit_description = 0x7f1101eb;
    public static final int anti_uninstall_desktop_already_latest = 0x7f1101ec;
    public static final int anti_uninstall_desktop_description = 0x7f1101ed;
    public static final int anti_uninstall_desktop_shortcut_desc = 0x7f1101ee;
    public static final int anti_uninstall_download_apk = 0x7f1101ef;
    public static final int anti_uninstall_download_desktop = 0x7f1101f0;
    public static final int anti_uninstall_download_desktop_action = 0x7f1101f1;
    public static final int anti_uninstall_download_desktop_suggestion = 0x7f1101f2;
    public static final int anti_uninstall_enable_accessibility = 0x7f1101f3;
    public static final int anti_uninstall_enable_device_admin = 0x7f1101f4;
    public static final int anti_uninstall_failed_toast = 0x7f1101f5;
    public static final int anti_uninstall_global_page_setting_desc = 0x7f1101f6;
    public static final int anti_uninstall_guide = 0x7f1101f7;
    public static final int anti_uninstall_guide_description = 0x7f1101f8;
    public static final int anti_uninstall_guide_hint = 0x7f1101f9;
    public static final int anti_uninstall_guide_message = 0x7f1101fa;
    public static final int anti_uninstall_guide_title = 0x7f1101fb;
    public static final int anti_uninstall_hide_icon = 0x7f1101fc;
    public static final int anti_uninstall_hide_icon_action = 0x7f1101fd;
    public static final int anti_uninstall_hide_icon_attention = 0x7f1101fe;
    public static final int anti_uninstall_hide_icon_description_simple = 0x7f1101ff;
    /**
     * anti_uninstall_hide_icon_warning_q is 0x7f110200, entry 512. Stepping up from 0x7f1101ff
     * carries into a new hex digit, but the carry stays inside the low 16 entry bits, so the type
     * byte remains 0x11.
     */
    public static final int anti_uninstall_hide_icon_warning_q = 0x7f110200;
    public static final int anti_uninstall_hint = 0x7f110201;
    public static final int anti_uninstall_launcher_guide_description = 0x7f110202;
    /**
     * anti_uninstall_locked_boot_setting_too_long holds 0x7f110203, entry 515, three past the
     * carry at 0x7f110200.
     */
    public static final int anti_uninstall_locked_boot_setting_too_long = 0x7f110203;
    public static final int anti_uninstall_mode = 0x7f110204;
    public static final int anti_uninstall_monitor_reason_long_msg_format = 0x7f110205;
    public static final int anti_uninstall_msg = 0x7f110206;
    public static final int anti_uninstall_next_day = 0x7f110207;
    public static final int anti_uninstall_normal = 0x7f110208;
    public static final int anti_uninstall_normal_description = 0x7f110209;
    public static final int anti_uninstall_normal_description_simple = 0x7f11020a;
    public static final int anti_uninstall_not_enable = 0x7f11020b;
    public static final int anti_uninstall_not_set = 0x7f11020c;
    public static final int anti_uninstall_not_set_permission = 0x7f11020d;
    public static final int anti_uninstall_not_view = 0x7f11020e;
    public static final int anti_uninstall_prevent_browse = 0x7f11020f;
    public static final int anti_uninstall_read_instruction_warning = 0x7f110210;
    public static final int anti_uninstall_read_instruction_warning_last = 0x7f110211;
    public static final int anti_uninstall_reason_accessibility_permission = 0x7f110212;
    public static final int anti_uninstall_reason_recent_task = 0x7f110213;
    public static final int anti_uninstall_reason_vpn_permission = 0x7f110214;
    public static final int anti_uninstall_repeated_trigger_msg = 0x7f110215;
    public static final int anti_uninstall_restore_default_settings = 0x7f110216;
    public static final int anti_uninstall_set_desktop_default = 0x7f110217;
    /**
     * anti_uninstall_setting_auto_pause_lock at 0x7f110218 (536) opens the setting_ subgroup,
     * which runs to 0x7f110220. setting_need_anti_uninstall_and_access comes after
     * setting_need_anti_uninstall because a name that extends another sorts after it.
     */
    public static final int anti_uninstall_setting_auto_pause_lock = 0x7f110218;
    public static final int anti_uninstall_setting_close = 0x7f110219;
    public static final int anti_uninstall_setting_continue_open = 0x7f11021a;
    public static final int anti_uninstall_setting_enhance_lock_no_permission = 0x7f11021b;
    public static final int anti_uninstall_setting_enhance_lock_with_access = 0x7f11021c;
    public static final int anti_uninstall_setting_force_open_permission = 0x7f11021d;
    public static final int anti_uninstall_setting_force_open_permission_desc = 0x7f11021e;
    public static final int anti_uninstall_setting_need_anti_uninstall = 0x7f11021f;
    public static final int anti_uninstall_setting_need_anti_uninstall_and_access = 0x7f110220;
    /**
     * The nine anti_uninstall_shortcut_ constants run from 0x7f110221 to 0x7f110229, entries 545
     * to 553.
     */
    public static final int anti_uninstall_shortcut_added = 0x7f110221;
    public static final int anti_uninstall_shortcut_needs_repair = 0x7f110222;
    public static final int anti_uninstall_shortcut_remove_first = 0x7f110223;
    public static final int anti_uninstall_shortcut_repair = 0x7f110224;
    public static final int anti_uninstall_shortcut_repair_msg = 0x7f110225;
    public static final int anti_uninstall_shortcut_requested = 0x7f110226;
    public static final int anti_uninstall_shortcut_unavailable = 0x7f110227;
    public static final int anti_uninstall_shortcut_update_failed = 0x7f110228;
    public static final int anti_uninstall_shortcut_updated = 0x7f110229;
    public static final int anti_uninstall_show_icon_action = 0x7f11022a;
    public static final int anti_uninstall_side_effects = 0x7f11022b;
    public static final int anti_uninstall_special_desc = 0x7f11022c;
    public static final int anti_uninstall_special_setting_desc = 0x7f11022d;
    public static final int anti_uninstall_special_settings = 0x7f11022e;
    public static final int anti_uninstall_special_settings_description = 0x7f11022f;
    public static final int anti_uninstall_still_view = 0x7f110230;
    public static final int anti_uninstall_strong = 0x7f110231;
    public static final int anti_uninstall_super = 0x7f110232;
    public static final int anti_uninstall_super_enable_global_block = 0x7f110233;
    public static final int anti_uninstall_super_enable_global_block_description = 0x7f110234;
    public static final int anti_uninstall_switch = 0x7f110235;
    public static final int anti_uninstall_title = 0x7f110236;
    public static final int anti_uninstall_toast = 0x7f110237;
    public static final int anti_uninstall_ultimate = 0x7f110238;
    public static final int anti_uninstall_view_method_warning = 0x7f110239;
    /**
     * The four wait_1min constants take 0x7f11023a to 0x7f11023d. Among them pomo, sleep and
     * supervision sort by their first differing letters. supervision_active precedes
     * supervision_less_30min because a comes before l.
     */
    public static final int anti_uninstall_wait_1min_pomo_less_30min = 0x7f11023a;
    public static final int anti_uninstall_wait_1min_sleep_less_30min = 0x7f11023b;
    public static final int anti_uninstall_wait_1min_supervision_active = 0x7f11023c;
    public static final int anti_uninstall_wait_1min_supervision_less_30min = 0x7f11023d;
    /**
     * The eight constants starting here take 0x7f11023e to 0x7f110245 (574 to 581) and are the
     * last names that begin with anti_ followed by an underscore.
     */
    public static final int anti_xiao_ai = 0x7f11023e;
    public static final int anti_xiao_ai_hint = 0x7f11023f;
    public static final int anti_xiao_ai_in_monitor = 0x7f110240;
    public static final int anti_xiao_ai_in_punish = 0x7f110241;
    public static final int anti_xiao_ai_none = 0x7f110242;
    public static final int anti_xiao_ai_only_in_punish = 0x7f110243;
    public static final int anti_xiao_ai_only_in_punish_hint = 0x7f110244;
    public static final int anti_xiao_ai_total = 0x7f110245;
    /**
     * antiuninstall_guide_already_set takes 0x7f110246 (582), immediately after the last anti_
     * value, because the underscore in anti_ (0x5f) is lower than the u in antiu (0x75). The
     * antiuninstall_ names then run through 0x7f110251.
     */
    public static final int antiuninstall_guide_already_set = 0x7f110246;
    public static final int antiuninstall_guide_check_update = 0x7f110247;
    public static final int antiuninstall_guide_goto_setting = 0x7f110248;
    public static final int antiuninstall_toast_added_check_desktop = 0x7f110249;
    public static final int antiuninstall_toast_appointment_modifying = 0x7f11024a;
    public static final int antiuninstall_toast_close_hint = 0x7f11024b;
    public static final int antiuninstall_toast_copy_clipboard = 0x7f11024c;
    public static final int antiuninstall_toast_desktop_not_installed = 0x7f11024d;
    public static final int antiuninstall_toast_disable_phone_control_first = 0x7f11024e;
    public static final int antiuninstall_toast_icon_hidden = 0x7f11024f;
    public static final int antiuninstall_toast_icon_shown = 0x7f110250;
    public static final int antiuninstall_toast_search_desktop = 0x7f110251;
    /**
     * app_category begins its run at 0x7f110252 (594). There are 35 steps to
     * app_category_vip_expired at 0x7f110275 (629), so the run holds 36 constants. The bare name
     * comes first because a name sorts before any name that extends it.
     */
    public static final int app_category = 0x7f110252;
    public static final int app_category_all_settings_will_be_invalid = 0x7f110253;
    public static final int app_category_app_monitor_group = 0x7f110254;
    public static final int app_category_clone = 0x7f110255;
    public static final int app_category_confirm_effect_title = 0x7f110256;
    public static final int app_category_deal_msg = 0x7f110257;
    public static final int app_category_delete = 0x7f110258;
    public static final int app_category_edit = 0x7f110259;
    public static final int app_category_edit_name_cannot_contain_prefix = 0x7f11025a;
    public static final int app_category_effect_range = 0x7f11025b;
    public static final int app_category_hint = 0x7f11025c;
    public static final int app_category_in_punish_toast = 0x7f11025d;
    public static final int app_category_in_use_save_msg = 0x7f11025e;
    public static final int app_category_included_apps = 0x7f11025f;
    public static final int app_category_individual_app_monitor = 0x7f110260;
    public static final int app_category_name_hint = 0x7f110261;
    public static final int app_category_name_label = 0x7f110262;
    /**
     * app_category_original_prefix (0x7f110263) precedes app_category_prefix (0x7f110264). The
     * prefix's _cn, _en and _tw forms then follow at 0x7f110265 to 0x7f110267, in the character
     * order of those suffixes.
     */
    public static final int app_category_original_prefix = 0x7f110263;
    public static final int app_category_prefix = 0x7f110264;
    public static final int app_category_prefix_cn = 0x7f110265;
    public static final int app_category_prefix_en = 0x7f110266;
    public static final int app_category_prefix_tw = 0x7f110267;
    public static final int app_category_punish_white_group = 0x7f110268;
    public static final int app_category_rename_format = 0x7f110269;
    public static final int app_category_save_current_settings = 0x7f11026a;
    public static final int app_category_scope_label = 0x7f11026b;
    public static final int app_category_scope_title = 0x7f11026c;
    public static final int app_category_select_scope = 0x7f11026d;
    public static final int app_category_set_hint = 0x7f11026e;
    public static final int app_category_settings_affected = 0x7f11026f;
    /**
     * The four app_category_type_ constants take 0x7f110270 to 0x7f110273 in suffix order:
     * app_monitor, deposit, usage_statistics, white_list. Each is an independent literal, so
     * adding a field elsewhere in the class renumbers none of them.
     */
    public static final int app_category_type_app_monitor = 0x7f110270;
    public static final int app_category_type_deposit = 0x7f110271;
    public static final int app_category_type_usage_statistics = 0x7f110272;
    public static final int app_category_type_white_list = 0x7f110273;
    public static final int app_category_view_deposit_settings = 0x7f110274;
    public static final int app_category_vip_expired = 0x7f110275;
    public static final int app_hour_suffix = 0x7f110276;
    /**
     * The app_info_ constants take 0x7f110277 to 0x7f110283, thirteen values. Six filter_notice_
     * forms come first, then individual_monitor, then six vpn_ forms. Each group runs allow,
     * follow, forbidden, with the with_ variant ahead of the without_ one because the underscore
     * sorts before o.
     */
    public static final int app_info_filter_notice_allow_with_task = 0x7f110277;
    public static final int app_info_filter_notice_allow_without_filter = 0x7f110278;
    public static final int app_info_filter_notice_follow_with_task = 0x7f110279;
    public static final int app_info_filter_notice_follow_without_filter = 0x7f11027a;
    public static final int app_info_filter_notice_forbidden_with_task = 0x7f11027b;
    public static final int app_info_filter_notice_forbidden_without_filter = 0x7f11027c;
    public static final int app_info_individual_monitor = 0x7f11027d;
    public static final int app_info_vpn_allow_with_task = 0x7f11027e;
    public static final int app_info_vpn_allow_without_vpn = 0x7f11027f;
    public static final int app_info_vpn_follow_with_task = 0x7f110280;
    public static final int app_info_vpn_follow_without_vpn = 0x7f110281;
    public static final int app_info_vpn_forbidden_with_task = 0x7f110282;
    public static final int app_info_vpn_forbidden_without_vpn = 0x7f110283;
    /**
     * app_marker at 0x7f110284 (644) comes first and its five longer forms follow up to
     * 0x7f110289. app_marker_opened (0x7f110288) sits after app_marker_open (0x7f110287) and
     * before app_marker_opened_snack (0x7f110289).
     */
    public static final int app_marker = 0x7f110284;
    public static final int app_marker_closed_snack = 0x7f110285;
    public static final int app_marker_closed_snack_cancel = 0x7f110286;
    public static final int app_marker_open = 0x7f110287;
    public static final int app_marker_opened = 0x7f110288;
    public static final int app_marker_opened_snack = 0x7f110289;
    /**
     * The last 14 constants of this run, all app_monitor_ names, take 0x7f11028a to 0x7f110297
     * (650 to 663).
     */
    public static final int app_monitor_add_independent_app_monitor = 0x7f11028a;
    public static final int app_monitor_add_param_error = 0x7f11028b;
    public static final int app_monitor_add_situation_distance = 0x7f11028c;
    public static final int app_monitor_advance_setting = 0x7f11028d;
    public static final int app_monitor_advance_setting_hint = 0x7f11028e;
    public static final int app_monitor_can_not_save_overlap_with_monitor_task = 0x7f11028f;
    public static final int app_monitor_can_not_save_overlap_with_monitor_task_expand = 0x7f110290;
    public static final int app_monitor_can_not_save_timer_modify = 0x7f110291;
    public static final int app_monitor_can_not_save_timer_modify_suggest = 0x7f110292;
    public static final int app_monitor_can_not_save_weaker = 0x7f110293;
    public static final int app_monitor_conflict_setting = 0x7f110294;
    public static final int app_monitor_cycle_desc = 0x7f110295;
    public static final int app_monitor_data_error_retry = 0x7f110296;
    /**
     * This is the top of the first hex run, 0x7f110297, entry 663. The next declaration holds
     * 0x7f110801. A lookup uses each number on its own, so runs of constants need not follow one
     * another directly.
     */
    public static final int app_monitor_easy_mode_network_follow_usage_limit = 0x7f110297;

    /**
     * This run puts a blank line after each constant and writes no spaces around the equals sign;
     * neither affects the value. It goes from 0x7f110801 (entry 2049) to 0x7f11096c (2412). 0x16b
     * is 363 steps, so there are 364 constants, each one above the last.
     */
    public static final int close_screen_when_press_recent_task_failed_toast=0x7f110801;

    public static final int close_screen_when_press_recent_task_hint=0x7f110802;

    public static final int close_service_keep_protection_suffix=0x7f110803;

    public static final int close_service_msg=0x7f110804;

    public static final int close_service_title=0x7f110805;

    public static final int cloud_config_activity_subtitle=0x7f110806;

    public static final int cloud_config_activity_title=0x7f110807;

    /**
     * The club_web_ constants take 0x7f110808 to 0x7f110810 (2056 to 2064), nine values. post_data
     * comes last, after please_login_first, because l sorts before o.
     */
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
     * The 20 constants from here share one prefix and occupy 0x7f110811 to 0x7f110824 (2065 to
     * 2084). 0x13 is 19 steps, so there are 20 values.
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

    /**
     * comment_count at 0x7f110825 (2085) follows that prefix group because com_ sorts before comm:
     * the underscore (0x5f) is lower than m (0x6d).
     */
    public static final int comment_count=0x7f110825;

    /**
     * The common_problem_ constants occupy 0x7f110826 to 0x7f11082a. The
     * common_setting_with_guide_ ones follow at 0x7f11082b to 0x7f11082f, with _content first, the
     * _simple_mode_ forms next and _title last.
     */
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

    /**
     * The config_adapter_ constants take 0x7f110830 to 0x7f110834 (2096 to 2100). The
     * config_function_ ones then run on to 0x7f11084a.
     */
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

    /**
     * confirm holds 0x7f11084b (2123), just ahead of confirm_cancel_account at 0x7f11084c. These
     * fields are compile-time constants, so they can serve as case labels in a switch over an int.
     * Two labels with the same value in one switch would not compile, and the distinct values here
     * avoid that.
     */
    public static final int confirm=0x7f11084b;

    public static final int confirm_cancel_account=0x7f11084c;

    public static final int confirm_close=0x7f11084d;

    public static final int confirm_continue=0x7f11084e;

    public static final int confirm_continue_setting=0x7f11084f;

    public static final int confirm_delete=0x7f110850;

    public static final int confirm_known=0x7f110851;

    public static final int confirm_next=0x7f110852;

    public static final int confirm_open=0x7f110853;

    /**
     * confirm_password_hint (0x7f110854) sits after confirm_open (0x7f110853) and before
     * confirm_pause (0x7f110855), since pas sorts before pau.
     */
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
     * continue_play_interval_millis at 0x7f11085e (2142) and its _hint at 0x7f11085f lie between
     * continue_logout (0x7f11085d) and continue_use (0x7f110860).
     */
    public static final int continue_play_interval_millis=0x7f11085e;

    public static final int continue_play_interval_millis_hint=0x7f11085f;

    public static final int continue_use=0x7f110860;

    public static final int copy_user_id=0x7f110861;

    public static final int could_not_share_now=0x7f110862;

    public static final int count_not_set_during_punish=0x7f110863;

    /**
     * The coupon_ run starts at 0x7f110864 (2148) and ends at coupon_used, 0x7f1108a9 (2217). 0x45
     * is 69 steps, so 70 constants share the prefix.
     */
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

    /**
     * coupon_how_to_get at 0x7f11088d comes before coupon_how_to_get_1 at 0x7f11088e. The numbered
     * forms _1 to _7 take consecutive values up to 0x7f110894.
     */
    public static final int coupon_how_to_get_1=0x7f11088e;

    public static final int coupon_how_to_get_2=0x7f11088f;

    public static final int coupon_how_to_get_3=0x7f110890;

    public static final int coupon_how_to_get_4=0x7f110891;

    public static final int coupon_how_to_get_5=0x7f110892;

    public static final int coupon_how_to_get_6=0x7f110893;

    public static final int coupon_how_to_get_7=0x7f110894;

    public static final int coupon_how_to_use=0x7f110895;

    public static final int coupon_how_to_use_1=0x7f110896;

    /**
     * coupon_how_to_use_1_5 holds 0x7f110897, between _1 (0x7f110896) and _2 (0x7f110898). _1 is a
     * prefix of _1_5, and 1 sorts before 2, so character order places it here, not the numeric
     * value of its suffix.
     */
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

    /**
     * crash_ad_plugin_detected (0x7f1108aa, entry 2218) and crash_log (0x7f1108ab) follow
     * coupon_used directly, since cr sorts after co.
     */
    public static final int crash_ad_plugin_detected=0x7f1108aa;

    public static final int crash_log=0x7f1108ab;

    public static final int create_coupon_adapter_activity_coupon=0x7f1108ac;

    public static final int create_coupon_adapter_benefits_coupon=0x7f1108ad;

    public static final int create_coupon_adapter_deadline=0x7f1108ae;

    public static final int create_coupon_adapter_exceeded_limit=0x7f1108af;

    /**
     * create_order at 0x7f1108b0 (2224) lies between the create_coupon_adapter_ constants
     * (0x7f1108ac to 0x7f1108af) and the 14 create_room_ ones (0x7f1108b1 to 0x7f1108be).
     */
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

    /**
     * The create_share_setting_ constants run from 0x7f1108bf to 0x7f1108d8 (2239 to 2264): 25
     * steps, so 26 values.
     */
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

    /**
     * crop_file_utils_already_saved (0x7f1108d9) and the crop_image_ constants up to 0x7f1108de
     * follow. crop_image_failed_to_get_app_list precedes crop_image_get_app_list_failed because f
     * sorts before g.
     */
    public static final int crop_file_utils_already_saved=0x7f1108d9;

    public static final int crop_image_failed_to_get_app_list=0x7f1108da;

    public static final int crop_image_get_app_list_failed=0x7f1108db;

    public static final int crop_image_menu_crop=0x7f1108dc;

    public static final int crop_image_menu_rotate_left=0x7f1108dd;

    public static final int crop_image_menu_rotate_right=0x7f1108de;

    public static final int current_deal=0x7f1108df;

    public static final int current_position_detail_is=0x7f1108e0;

    public static final int current_position_is=0x7f1108e1;

    /**
     * cv_app_name at 0x7f1108e2 (2274) lies between current_position_is (0x7f1108e1) and
     * cycle_period_example_desc (0x7f1108e3), following the order cu, cv, cy.
     */
    public static final int cv_app_name=0x7f1108e2;

    public static final int cycle_period_example_desc=0x7f1108e3;

    public static final int cycle_period_hint=0x7f1108e4;

    public static final int cycle_period_start_from_count_type=0x7f1108e5;

    public static final int cycle_period_title=0x7f1108e6;

    /**
     * daily_ave_less_than_one_min at 0x7f1108e7 (2279) starts the daily_ names. daily_ave_ and
     * daily_compare_ come before daily_report_ because a and c precede r.
     */
    public static final int daily_ave_less_than_one_min=0x7f1108e7;

    public static final int daily_ave_start=0x7f1108e8;

    public static final int daily_ave_use=0x7f1108e9;

    public static final int daily_compare_app_today=0x7f1108ea;

    public static final int daily_compare_time_default_yesterday=0x7f1108eb;

    /**
     * The daily_report_ constants span 0x7f1108ec (2284) to 0x7f110925 (2341), 58 values.
     * daily_report_activity_day_before_yesterday is the lowest of them: activity sorts first among
     * the suffixes, and day_ sorts before goto_.
     */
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

    /**
     * daily_report_decrease_percent (0x7f1108f7) and daily_report_increase_percent (0x7f1108f8)
     * are adjacent because no other daily_report_ suffix sorts between decrease and increase.
     */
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

    /**
     * daily_report_time_table_sample_desc6 holds 0x7f110916 (2326). The trailing digit does not
     * raise the value, which comes from the name's place between punish_task_desc (0x7f110915) and
     * sleep_task_desc (0x7f110917).
     */
    public static final int daily_report_time_table_sample_desc6=0x7f110916;

    public static final int daily_report_time_table_sleep_task_desc=0x7f110917;

    public static final int daily_report_time_table_usage_title=0x7f110918;

    public static final int daily_report_times=0x7f110919;

    public static final int daily_report_title=0x7f11091a;

    /**
     * daily_report_usage_percent_among_them (0x7f11091b) and among_them1 (0x7f11091c) are separate
     * fields with separate values. The longer name sorts right after its shorter form.
     */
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

    /**
     * The daily_usage_range_ constants run from 0x7f110926 (2342) to 0x7f11096b (2411), 70 values.
     * Their in_type_ members fill 0x7f110929 to 0x7f110959.
     */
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

    /**
     * Converting to decimal is simple addition: 0x7f110932 is 2131820544 (0x7f110000) plus 0x932
     * (2354), which gives 2131822898. That is the form Integer.toString produces when such an ID
     * is logged.
     */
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

    /**
     * daily_usage_range_item_score_with_unit (0x7f11095a) follows the in_type_ names because it
     * sorts after in. The run then continues through max_record_days and the _hint and _ranking
     * names to 0x7f11096b.
     */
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
     * data_error_retry is the top of this run: 0x7f11096c, entry 2412, decimal 2131822956.
     */
    public static final int data_error_retry=0x7f11096c;

    /**
     * These four values are written in decimal. 2131825061 minus 2131820544 (0x7f110000) is 4517,
     * or 0x11a5, so the first equals 0x7f1111a5. They are declared ahead of the forbidden_
     * constants although their values are higher. Each static final value comes from its own
     * literal, so where it is placed changes nothing.
     */
    public static final int how_to_use_card_copied = 2131825061;
    public static final int how_to_use_card_copy_to_clipboard = 2131825062;
    public static final int how_to_use_card_loading = 2131825063;
    public static final int how_to_use_card_need_permission = 2131825064;

    /**
     * forbidden_connect_switch_show is 2131824698, which is 0x7f11103a, entry 4154. A decimal int
     * literal may not exceed 2147483647. The largest decimal value in the class, 2131835409, stays
     * 15648238 below that limit.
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
    /**
     * The 14 foreground_notify_ constants run from 2131824708 (0x7f111044) to 2131824721
     * (0x7f111051). The _msg_ forms come first, then the punish forms, then sleep, the two ticker_
     * forms and title.
     */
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
    /**
     * foreground_service_hint holds 2131824723 (0x7f111053). The next number up, 2131824724,
     * belongs to forget_email_password_invalid_email, which is declared further down as the last
     * of a group written in falling order.
     */
    public static final int foreground_service_hint = 2131824723;


    /**
     * These four forget_email_password_ constants are listed highest value first: title
     * 2131824727, sent 726, login 725, invalid_email 724. Sorted by name (invalid_email, login,
     * sent, title) their values rise by one each, so the listing reverses the value order and has
     * no effect.
     */
    public static final int forget_email_password_title = 2131824727;
    public static final int forget_email_password_sent = 2131824726;
    public static final int forget_email_password_login = 2131824725;
    public static final int forget_email_password_invalid_email = 2131824724;
    
    /**
     * The ten forget_password_ values, 2131824728 to 2131824737, are listed out of numeric order.
     * Sorted by suffix they rise one by one: captcha_required 728, email_invalid 729, email_sent
     * 730, password_empty 731, password_too_short 732, phone_invalid 733, request_sent 734,
     * sms_required 735, sms_sent 736, success 737.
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
     * The 13 forget_phone_password_ values run from 2131824738 to 2131824750 and are also declared
     * out of order. title, at 747, is listed first, while wrong_captcha, at 750, is the highest.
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
    /**
     * activity_sms_upgrade_hint takes the lowest forget_phone_password_ value, 2131824738
     * (0x7f111062), because activity sorts before captcha_error (739) and empty (740).
     */
    public static final int forget_phone_password_activity_sms_upgrade_hint = 2131824738;
    
    /**
     * fragment_during_millis at 2131824751 (0x7f11106f, entry 4207) is one above
     * forget_phone_password_wrong_captcha. From here to how_to_effect_app_monitor, 305
     * declarations rise by one each in the order written.
     */
    public static final int fragment_during_millis = 2131824751;
    public static final int fragment_during_millis_hint = 2131824752;
    /**
     * free_member_empty_text (2131824753) begins the free_member_ constants. free_member_history
     * at 754 precedes its _activity_ forms (755 to 758). The free_members_ names (764 to 768)
     * follow every free_member_ name because the underscore sorts before s.
     */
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
    /**
     * free_mode_add_panel at 2131824769 (0x7f111081, entry 4225) opens the free_mode_ group, which
     * runs to free_mode_title_4 at 2131824813.
     */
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
    public static final int free_mode_closed = 2131824783;
    public static final int free_mode_control_view_cancel = 2131824784;
    public static final int free_mode_control_view_confirm_exit = 2131824785;
    public static final int free_mode_control_view_confirm_exit_action = 2131824786;
    public static final int free_mode_control_view_quit_mode = 2131824787;
    public static final int free_mode_deal_warning = 2131824788;
    public static final int free_mode_demo_mode = 2131824789;
    public static final int free_mode_enter = 2131824790;
    /**
     * free_mode_hint_1 to free_mode_hint_4 take 2131824791 to 2131824794, and free_mode_hint_total
     * takes 795. Digits sort before letters, so the numbered forms come first.
     */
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
     * fri holds 2131824814, 0x7f1110ae (entry 4270), between free_mode_title_4 (813) and
     * gallery_activity_load_failed (815).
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
    /**
     * The twenty constants from 2131824825 to 2131824844 share one prefix. In hex they span
     * 0x7f1110b9 to 0x7f1110cc.
     */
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
     * get_away_activity_basic_tutorial is 2131824845, 0x7f1110cd (entry 4301), the first of the
     * get_away_activity_ constants, which run to 2131824873.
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
    public static final int get_away_service_refreshing = 2131824876;
    public static final int get_five_point = 2131824877;
    public static final int get_location_failed_check_network = 2131824878;
    public static final int get_point = 2131824879;
    public static final int get_sign_in_info_failed = 2131824880;
    /**
     * getaway_activity_check_result (2131824881) follows get_sign_in_info_failed (880). get_ sorts
     * before geta because the underscore (0x5f) is lower than a (0x61), so every get_ name here
     * precedes every getaway_ name.
     */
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
     * getaway_service_refreshing (2131824916) and get_away_service_refreshing (2131824876) differ
     * only by an underscore. They are separate fields whose values are 40 apart, so the wrong
     * spelling still compiles but looks up a different entry.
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
    /**
     * global_usage_ranking_room_id holds 2131824932 (0x7f111124, entry 4388).
     */
    public static final int global_usage_ranking_room_id = 2131824932;
    public static final int go_do_pomodoro_task = 2131824933;
    public static final int go_set = 2131824934;
    public static final int go_to_bind = 2131824935;
    public static final int go_to_check = 2131824936;
    public static final int go_to_set = 2131824937;
    public static final int go_to_set_later = 2131824938;
    public static final int google_access_permission_agree = 2131824939;
    public static final int google_play_purchase_loading = 2131824940;
    public static final int goto_check = 2131824941;
    /**
     * group_add_hint_text is 2131824942, which is 0x7f11112e, entry 4398.
     */
    public static final int group_add_hint_text = 2131824942;
    public static final int group_normal_allow_filter_notice = 2131824943;
    public static final int group_normal_filter_notice_follow_usage_limit = 2131824944;
    public static final int group_normal_forbidden_filter_notice = 2131824945;
    public static final int group_normal_item_separator = 2131824946;
    /**
     * The 52 group_normal_with_detail_item_ constants span 2131824947 to 2131824998. The ends are
     * 51 apart, and each value is one above the declaration before it.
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
    /**
     * group_swipe_hint (2131824999) and guide (2131825000, 0x7f111168, entry 4456) sit side by
     * side. The decimal forms cross a round number, while the hex forms simply step from
     * 0x7f111167 to 0x7f111168.
     */
    public static final int group_swipe_hint = 2131824999;
    public static final int guide = 2131825000;
    public static final int guide_close = 2131825001;
    public static final int guide_description = 2131825002;
    public static final int guide_first_pomo = 2131825003;
    public static final int guide_hint = 2131825004;
    public static final int guide_title = 2131825005;
    /**
     * The guide_util_ constants (2131825006 and 007) sort after guide_title (005) because u
     * follows t.
     */
    public static final int guide_util_avoid_setting_too_strict_tip = 2131825006;
    public static final int guide_util_more_related_questions = 2131825007;
    /**
     * The half_modal_ constants at 2131825008 to 010 precede half_year_member at 011, since m
     * sorts before y.
     */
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
    /**
     * The 30 constants from 2131825023 to 2131825052 share one prefix. In hex they run from
     * 0x7f11117f to 0x7f11119c, entries 4479 to 4508.
     */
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
    /**
     * holiday_in_law (2131825053) and holiday_in_law_display (054) come just before
     * how_to_effect_app_monitor at 055, since hol sorts before how.
     */
    public static final int holiday_in_law = 2131825053;
    public static final int holiday_in_law_display = 2131825054;
    /**
     * how_to_effect_app_monitor at 2131825055 (0x7f11119f) ends the rising stretch that began with
     * fragment_during_millis. The how_to_use_card_ constants are declared in three separate
     * places.
     */
    public static final int how_to_effect_app_monitor = 2131825055;


    /**
     * how_to_get_member holds 2131825056 (0x7f1111a0). The next value, 2131825057, belongs to
     * how_to_use_card_access_storage_hint, which is declared last of its group.
     */
    public static final int how_to_get_member = 2131825056;

    /**
     * authorize_failed, authorize_success and cannot_authorize take 2131825058 to 2131825060.
     * copied, copy_to_clipboard, loading and need_permission, declared earlier, take 061 to 064.
     * Together with access_storage_hint at 057, the eight how_to_use_card_ values form one
     * unbroken range.
     */
    public static final int how_to_use_card_authorize_failed = 2131825058;
    public static final int how_to_use_card_authorize_success = 2131825059;
    public static final int how_to_use_card_cannot_authorize = 2131825060;


    /**
     * how_to_use_card_access_storage_hint is 2131825057 (0x7f1111a1). It is the lowest
     * how_to_use_card_ value because access sorts first among its suffixes, even though it is
     * declared after all the others.
     */
    public static final int how_to_use_card_access_storage_hint = 2131825057;

	/**
	 * This run is tab-indented and written in hex again. task_center_share_sleep_points is
	 * 0x7f112a4f, entry 10831, decimal 2131831375. From here 390 constants rise by one each to
	 * 0x7f112bd4.
	 */
	public static final int task_center_share_sleep_points=0x7f112a4f;
	public static final int task_center_share_sleep_times=0x7f112a50;
	public static final int task_center_share_times_suffix=0x7f112a51;
	public static final int task_center_share_wake_up_points=0x7f112a52;
	public static final int task_center_share_wake_up_times=0x7f112a53;
	public static final int task_center_sign_in=0x7f112a54;
	public static final int task_center_sleep_points=0x7f112a55;
	public static final int task_center_sleep_times=0x7f112a56;
	public static final int task_center_use_default_setting=0x7f112a57;
	public static final int task_center_wake_up_points=0x7f112a58;
	public static final int task_center_wake_up_times=0x7f112a59;
	/**
	 * task_center_weekly_progress (0x7f112a5a) and task_center_yearly_progress (0x7f112a5b) close
	 * the task_center_ names, in the order w then y.
	 */
	public static final int task_center_weekly_progress=0x7f112a5a;
	public static final int task_center_yearly_progress=0x7f112a5b;
	public static final int td_id=0x7f112a5c;
	/**
	 * The five test_jump_super_strick_ constants take 0x7f112a5d to 0x7f112a61, entries 10845 to
	 * 10849.
	 */
	public static final int test_jump_super_strick_current_not_use=0x7f112a5d;
	public static final int test_jump_super_strick_current_setting=0x7f112a5e;
	public static final int test_jump_super_strick_failed=0x7f112a5f;
	public static final int test_jump_super_strick_success=0x7f112a60;
	public static final int test_jump_super_strick_title=0x7f112a61;
	public static final int text_feed_back=0x7f112a62;
	public static final int text_feedback_hint=0x7f112a63;
	public static final int text_input_layout_hint=0x7f112a64;
	/**
	 * thanks_for_click_ad at 0x7f112a65 precedes thanks_for_click_ad2 to ad7 (0x7f112a66 to
	 * 0x7f112a6b), because a name sorts ahead of any name it begins.
	 */
	public static final int thanks_for_click_ad=0x7f112a65;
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
	/**
	 * The 47 constants from here share one prefix and take 0x7f112a72 to 0x7f112aa0, entries 10866
	 * to 10912.
	 */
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
	/**
	 * The sixteen time_base_ constants occupy 0x7f112aa2 to 0x7f112ab1 (10914 to 10929).
	 * time_base_hour comes before time_base_hour_real_full and time_base_hour_short, since each
	 * longer form sorts after its stem.
	 */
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
	/**
	 * The time_line_setting_pop_win_ constants (0x7f112ab2 to 0x7f112ab8) sort before the
	 * time_setting_ ones because l precedes s after time_.
	 */
	public static final int time_line_setting_pop_win_adjust=0x7f112ab2;
	public static final int time_line_setting_pop_win_show_lock=0x7f112ab3;
	public static final int time_line_setting_pop_win_show_monitor=0x7f112ab4;
	public static final int time_line_setting_pop_win_show_normal=0x7f112ab5;
	public static final int time_line_setting_pop_win_show_pomo=0x7f112ab6;
	public static final int time_line_setting_pop_win_show_sleep=0x7f112ab7;
	public static final int time_line_setting_pop_win_show_start=0x7f112ab8;
	/**
	 * The 14 time_setting_ constants span 0x7f112ab9 to 0x7f112ac6.
	 */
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
	/**
	 * time_zone_hint (0x7f112ac9) and time_zone_msg precede timeline_detail_save_failed at
	 * 0x7f112acb, since the underscore in time_ sorts below the l in timel.
	 */
	public static final int time_zone_hint=0x7f112ac9;
	public static final int time_zone_msg=0x7f112aca;
	public static final int timeline_detail_save_failed=0x7f112acb;
	/**
	 * The 26 timeline_helper_ constants run from 0x7f112acc to 0x7f112ae5, entries 10956 to 10981.
	 */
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
	/**
	 * The title_ constants take 0x7f112ae6 to 0x7f112af9, 20 values. The title_activity_ forms
	 * come first and title_white_noise_list comes last.
	 */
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
	 * today is 0x7f112afc, entry 11004, decimal 2131831548. today_eng_only follows at 0x7f112afd.
	 */
	public static final int today=0x7f112afc;
	public static final int today_eng_only=0x7f112afd;
	public static final int today_phone_usage_total_duration=0x7f112afe;
	public static final int today_pomodoro_total_duration=0x7f112aff;
	/**
	 * too_long_a_day at 0x7f112b00 follows today_pomodoro_total_duration at 0x7f112aff. The carry
	 * from 0xff into the next hex digit happens inside the entry bits. The too_long_ and too_many_
	 * names each place the plain form before its _hint.
	 */
	public static final int too_long_a_day=0x7f112b00;
	public static final int too_long_a_day_hint=0x7f112b01;
	public static final int too_long_minimum_millis=0x7f112b02;
	public static final int too_long_minimum_millis_hint=0x7f112b03;
	public static final int too_long_one_time=0x7f112b04;
	public static final int too_long_one_time_hint=0x7f112b05;
	public static final int too_many_times_a_day=0x7f112b06;
	public static final int too_many_times_a_day_hint=0x7f112b07;
	public static final int too_many_web_pages=0x7f112b08;
	/**
	 * The six constants from here share one prefix and take 0x7f112b09 to 0x7f112b0e.
	 */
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
	/**
	 * tue holds 0x7f112b17 and follows try_start_white_list_when_failed_hint (0x7f112b16), since r
	 * sorts before u.
	 */
	public static final int tue=0x7f112b17;
	public static final int type_pomo_des=0x7f112b18;
	public static final int type_rest_des=0x7f112b19;
	public static final int umeng_id=0x7f112b1a;
	public static final int umeng_socialize_sharetodouban=0x7f112b1b;
	public static final int umeng_socialize_sharetolinkin=0x7f112b1c;
	public static final int umeng_socialize_sharetorenren=0x7f112b1d;
	public static final int umeng_socialize_sharetosina=0x7f112b1e;
	public static final int umeng_socialize_sharetotencent=0x7f112b1f;
	public static final int umeng_socialize_sharetotwitter=0x7f112b20;
	/**
	 * unactive_account (0x7f112b21) begins the un names. unbind at 0x7f112b22 precedes the unbind_
	 * pairs, and in each pair the failed value sits one below the success value.
	 */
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
	/**
	 * unit_clock holds 0x7f112b31 (11057). unit_month, unit_month_ and unit_month_empty take
	 * 0x7f112b36, 0x7f112b37 and 0x7f112b38. The trailing underscore makes a separate identifier
	 * that sorts between the stem and the longer name.
	 */
	public static final int unit_clock=0x7f112b31;
	public static final int unit_count=0x7f112b32;
	public static final int unit_date=0x7f112b33;
	public static final int unit_date2=0x7f112b34;
	public static final int unit_date_empty=0x7f112b35;
	public static final int unit_month=0x7f112b36;
	public static final int unit_month_=0x7f112b37;
	public static final int unit_month_empty=0x7f112b38;
	public static final int unit_of_point=0x7f112b39;
	public static final int unit_of_yuan=0x7f112b3a;
	public static final int unit_week=0x7f112b3b;
	public static final int unit_year=0x7f112b3c;
	public static final int unit_year_=0x7f112b3d;
	/**
	 * unite_hour_zn at 0x7f112b3e comes after unit_year_ at 0x7f112b3d because the underscore in
	 * unit_ (0x5f) is lower than the e in unite (0x65).
	 */
	public static final int unite_hour_zn=0x7f112b3e;
	public static final int unite_min=0x7f112b3f;
	public static final int unite_min_zn=0x7f112b40;
	public static final int unite_min_zn2=0x7f112b41;
	public static final int unite_sec=0x7f112b42;
	public static final int unite_sec_zh=0x7f112b43;
	public static final int unlock_close_condition=0x7f112b44;
	public static final int unlock_time_wallpaper=0x7f112b45;
	public static final int unproper_action_trigger_anti_uninstall=0x7f112b46;
	public static final int unproper_action_trigger_anti_uninstall_lack_permission=0x7f112b47;
	public static final int unread_feed_back=0x7f112b48;
	/**
	 * The unsaved_ constants take 0x7f112b49 to 0x7f112b4d. The update_ names then run from
	 * 0x7f112b4e to 0x7f112b59.
	 */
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
	 * The four upgrade_to_200_year_member constants take 0x7f112b5a to 0x7f112b5d. in_action,
	 * over_15 and over_fee follow the stem in character order, with 1 before f.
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
	/**
	 * The 24 constants from here share one prefix and take 0x7f112b67 to 0x7f112b7e, entries 11111
	 * to 11134.
	 */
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
	/**
	 * usage_and_setting at 0x7f112b80 (11136) starts the usage_ names, 85 constants ending at
	 * 0x7f112bd4. urlcount_provider at 0x7f112b7f precedes it because r sorts before s.
	 */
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
	/**
	 * The 42 usage_compare_ constants occupy 0x7f112b8b to 0x7f112bb4.
	 */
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
	/**
	 * The 14 usage_detail_ constants take 0x7f112bc2 to 0x7f112bcf.
	 */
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
	 * usage_history_check_storage_permission is the top of this run: 0x7f112bd4, entry 11220,
	 * decimal 2131831764.
	 */
	public static final int usage_history_check_storage_permission=0x7f112bd4;

    /**
     * Each constant is an Android resource ID for a string. The ID packs the package in the top byte,
     * the resource type in the next byte and the entry index in the low 16 bits. For example,
     * 0x7f112fa9 splits into package 0x7f, type 0x11 and entry 0x2fa9. All values here share the
     * 0x7f11 prefix, so they belong to one package and one type table. Because they are static final
     * int constants, the compiler inlines them into any class that reads them. Callers compiled
     * against a different set of IDs keep their old numbers until they are rebuilt.
     */
	//junk
	public static final int zzzzz_junk_getaway_cwgjdup410 = 0x7f112fa9;
	/**
	 * This constant is 0x7f112faa, entry 12202. Counting the one declared just above it, 267
	 * constants rise by one each to 0x7f1130b3. Each has the same type and modifiers as every
	 * other field and resolves through the same lookup.
	 */
	public static final int zzzzz_junk_getaway_cwskdjie2921 = 0x7f112faa;
	public static final int zzzzz_junk_getaway_cwtcevz671 = 0x7f112fab;
	public static final int zzzzz_junk_getaway_cwyxpgjb916 = 0x7f112fac;
	public static final int zzzzz_junk_getaway_cxkhneed2136 = 0x7f112fad;
	public static final int zzzzz_junk_getaway_cxmxcwac1374 = 0x7f112fae;
	public static final int zzzzz_junk_getaway_cxnqtryb1317 = 0x7f112faf;
	public static final int zzzzz_junk_getaway_cycjmspb1084 = 0x7f112fb0;
	public static final int zzzzz_junk_getaway_cymadnk273 = 0x7f112fb1;
	public static final int zzzzz_junk_getaway_cynhocy626 = 0x7f112fb2;
	public static final int zzzzz_junk_getaway_cynqmajc1586 = 0x7f112fb3;
	public static final int zzzzz_junk_getaway_cyryppwb1263 = 0x7f112fb4;
	public static final int zzzzz_junk_getaway_cyvxzage2860 = 0x7f112fb5;
	public static final int zzzzz_junk_getaway_czaayhv553 = 0x7f112fb6;
	public static final int zzzzz_junk_getaway_czdamhqb1099 = 0x7f112fb7;
	public static final int zzzzz_junk_getaway_czfrdqkb952 = 0x7f112fb8;
	public static final int zzzzz_junk_getaway_czjrvahb858 = 0x7f112fb9;
	public static final int zzzzz_junk_getaway_czojzoje2952 = 0x7f112fba;
	public static final int zzzzz_junk_getaway_czzetkbb712 = 0x7f112fbb;
	public static final int zzzzz_junk_getaway_dadftecd2084 = 0x7f112fbc;
	public static final int zzzzz_junk_getaway_dafzxhgd2191 = 0x7f112fbd;
	public static final int zzzzz_junk_getaway_dagxokxb1284 = 0x7f112fbe;
	public static final int zzzzz_junk_getaway_dajofzs493 = 0x7f112fbf;
	public static final int zzzzz_junk_getaway_daofxuub1216 = 0x7f112fc0;
	public static final int zzzzz_junk_getaway_daomahhe2893 = 0x7f112fc1;
	public static final int zzzzz_junk_getaway_dbdxmiqd2452 = 0x7f112fc2;
	public static final int zzzzz_junk_getaway_dbfxgkab686 = 0x7f112fc3;
	public static final int zzzzz_junk_getaway_dbhdebjc1587 = 0x7f112fc4;
	public static final int zzzzz_junk_getaway_dbimwfcb733 = 0x7f112fc5;
	public static final int zzzzz_junk_getaway_dblmimrc1806 = 0x7f112fc6;
	public static final int zzzzz_junk_getaway_dbrzywkd2310 = 0x7f112fc7;
	public static final int zzzzz_junk_getaway_dbzgpgmc1670 = 0x7f112fc8;
	public static final int zzzzz_junk_getaway_dcbgcrtb1187 = 0x7f112fc9;
	public static final int zzzzz_junk_getaway_dcdygud98 = 0x7f112fca;
	public static final int zzzzz_junk_getaway_dcqlgfrc1799 = 0x7f112fcb;
	public static final int zzzzz_junk_getaway_ddczxvpb1087 = 0x7f112fcc;
	public static final int zzzzz_junk_getaway_ddpnkgjd2268 = 0x7f112fcd;
	public static final int zzzzz_junk_getaway_delplosb1158 = 0x7f112fce;
	public static final int zzzzz_junk_getaway_demchwpb1088 = 0x7f112fcf;
	public static final int zzzzz_junk_getaway_derihxgc1531 = 0x7f112fd0;
	public static final int zzzzz_junk_getaway_deueumge2872 = 0x7f112fd1;
	public static final int zzzzz_junk_getaway_dewuyjzb1335 = 0x7f112fd2;
	public static final int zzzzz_junk_getaway_dfgnprab693 = 0x7f112fd3;
	public static final int zzzzz_junk_getaway_dgkzwmq428 = 0x7f112fd4;
	public static final int zzzzz_junk_getaway_dgmjdykb960 = 0x7f112fd5;
	public static final int zzzzz_junk_getaway_dgmtvxzc2025 = 0x7f112fd6;
	public static final int zzzzz_junk_getaway_dgxsxtud2567 = 0x7f112fd7;
	public static final int zzzzz_junk_getaway_dhcxewgd2206 = 0x7f112fd8;
	public static final int zzzzz_junk_getaway_dhfmacyd2654 = 0x7f112fd9;
	public static final int zzzzz_junk_getaway_dhugyiic1568 = 0x7f112fda;
	public static final int zzzzz_junk_getaway_dhupnenc1694 = 0x7f112fdb;
	public static final int zzzzz_junk_getaway_dibxnik268 = 0x7f112fdc;
	public static final int zzzzz_junk_getaway_difzpexc1954 = 0x7f112fdd;
	public static final int zzzzz_junk_getaway_diundiw580 = 0x7f112fde;
	public static final int zzzzz_junk_getaway_djfwwhjd2269 = 0x7f112fdf;
	public static final int zzzzz_junk_getaway_djklvty643 = 0x7f112fe0;
	public static final int zzzzz_junk_getaway_djldymib896 = 0x7f112fe1;
	public static final int zzzzz_junk_getaway_djwmxdec1459 = 0x7f112fe2;
	public static final int zzzzz_junk_getaway_dktvfrmd2357 = 0x7f112fe3;
	public static final int zzzzz_junk_getaway_dlqlrzq441 = 0x7f112fe4;
	public static final int zzzzz_junk_getaway_dltlnlhe2897 = 0x7f112fe5;
	public static final int zzzzz_junk_getaway_dmmzofic1565 = 0x7f112fe6;
	public static final int zzzzz_junk_getaway_dmnovxcc1427 = 0x7f112fe7;
	public static final int zzzzz_junk_getaway_dnbzfygb856 = 0x7f112fe8;
	public static final int zzzzz_junk_getaway_dnovfgbe2736 = 0x7f112fe9;
	public static final int zzzzz_junk_getaway_dnrrxpqd2459 = 0x7f112fea;
	public static final int zzzzz_junk_getaway_dnrydkdc1440 = 0x7f112feb;
	public static final int zzzzz_junk_getaway_dnsvubfb807 = 0x7f112fec;
	public static final int zzzzz_junk_getaway_dnwjdxdd2129 = 0x7f112fed;
	public static final int zzzzz_junk_getaway_dnwydymd2364 = 0x7f112fee;
	public static final int zzzzz_junk_getaway_dnyxmrhe2903 = 0x7f112fef;
	public static final int zzzzz_junk_getaway_dnzvtxrb1141 = 0x7f112ff0;
	public static final int zzzzz_junk_getaway_dossjwxb1296 = 0x7f112ff1;
	public static final int zzzzz_junk_getaway_dovilpsd2511 = 0x7f112ff2;
	public static final int zzzzz_junk_getaway_dpakbmqb1104 = 0x7f112ff3;
	public static final int zzzzz_junk_getaway_dpapgesc1824 = 0x7f112ff4;
	public static final int zzzzz_junk_getaway_dpbnylhc1545 = 0x7f112ff5;
	public static final int zzzzz_junk_getaway_dpekinv559 = 0x7f112ff6;
	public static final int zzzzz_junk_getaway_dpfrtjsb1153 = 0x7f112ff7;
	public static final int zzzzz_junk_getaway_dpivdxlb985 = 0x7f112ff8;
	public static final int zzzzz_junk_getaway_dpjeqwyd2674 = 0x7f112ff9;
	public static final int zzzzz_junk_getaway_dpjeuqcb744 = 0x7f112ffa;
	public static final int zzzzz_junk_getaway_dpqcbzb51 = 0x7f112ffb;
	public static final int zzzzz_junk_getaway_dpxharw589 = 0x7f112ffc;
	public static final int zzzzz_junk_getaway_dpxkfukc1632 = 0x7f112ffd;
	public static final int zzzzz_junk_getaway_dpzcxysc1844 = 0x7f112ffe;
	public static final int zzzzz_junk_getaway_dqatndwb1251 = 0x7f112fff;
	/**
	 * The step from 0x7f112fff to 0x7f113000 takes the entry from 12287 to 12288. The carry runs
	 * through three hex digits, yet all of it stays within the low 16 bits, so the type byte
	 * remains 0x11.
	 */
	public static final int zzzzz_junk_getaway_dqvnoxfd2181 = 0x7f113000;
	public static final int zzzzz_junk_getaway_dqzwmz25 = 0x7f113001;
	public static final int zzzzz_junk_getaway_drjvxbdd2107 = 0x7f113002;
	public static final int zzzzz_junk_getaway_drljvcp392 = 0x7f113003;
	public static final int zzzzz_junk_getaway_drxetqwd2616 = 0x7f113004;
	public static final int zzzzz_junk_getaway_dsbvkipc1750 = 0x7f113005;
	public static final int zzzzz_junk_getaway_dskfbjke2973 = 0x7f113006;
	public static final int zzzzz_junk_getaway_dsmerxkb959 = 0x7f113007;
	public static final int zzzzz_junk_getaway_dsmqpos482 = 0x7f113008;
	public static final int zzzzz_junk_getaway_dsorsfvc1903 = 0x7f113009;
	public static final int zzzzz_junk_getaway_dspsxhyd2659 = 0x7f11300a;
	public static final int zzzzz_junk_getaway_dssrcqwb1264 = 0x7f11300b;
	public static final int zzzzz_junk_getaway_dstgime116 = 0x7f11300c;
	public static final int zzzzz_junk_getaway_dsxgvkdb764 = 0x7f11300d;
	public static final int zzzzz_junk_getaway_dtfotnud2561 = 0x7f11300e;
	public static final int zzzzz_junk_getaway_dtjxhhz657 = 0x7f11300f;
	public static final int zzzzz_junk_getaway_dtsjkyyc2000 = 0x7f113010;
	public static final int zzzzz_junk_getaway_dtvisaid2236 = 0x7f113011;
	public static final int zzzzz_junk_getaway_dtybpjgb841 = 0x7f113012;
	public static final int zzzzz_junk_getaway_duqdzyxd2650 = 0x7f113013;
	public static final int zzzzz_junk_getaway_duullws490 = 0x7f113014;
	public static final int zzzzz_junk_getaway_dvcxlcee2810 = 0x7f113015;
	public static final int zzzzz_junk_getaway_dvecngeb786 = 0x7f113016;
	public static final int zzzzz_junk_getaway_dvirqbq417 = 0x7f113017;
	public static final int zzzzz_junk_getaway_dvlvbcvc1900 = 0x7f113018;
	public static final int zzzzz_junk_getaway_dwjqdjkc1621 = 0x7f113019;
	public static final int zzzzz_junk_getaway_dwkgfmz662 = 0x7f11301a;
	public static final int zzzzz_junk_getaway_dwlczhbd2061 = 0x7f11301b;
	public static final int zzzzz_junk_getaway_dwtoemee2820 = 0x7f11301c;
	public static final int zzzzz_junk_getaway_dxkjrlpc1753 = 0x7f11301d;
	public static final int zzzzz_junk_getaway_dxoujrsc1837 = 0x7f11301e;
	public static final int zzzzz_junk_getaway_dxqzbjod2401 = 0x7f11301f;
	public static final int zzzzz_junk_getaway_dxsbvgwd2606 = 0x7f113020;
	public static final int zzzzz_junk_getaway_dyrasznd2391 = 0x7f113021;
	public static final int zzzzz_junk_getaway_dyvypjcd2089 = 0x7f113022;
	public static final int zzzzz_junk_getaway_dzrrtcnc1692 = 0x7f113023;
	public static final int zzzzz_junk_getaway_dzsfroae2718 = 0x7f113024;
	/**
	 * Within a run, the gap between two values counts the declarations between them. 0x7f113025
	 * minus 0x7f112fa9 is 0x7c, or 124, the number of constants declared from the first of this
	 * run up to here.
	 */
	public static final int zzzzz_junk_getaway_dzxxhpm327 = 0x7f113025;
	public static final int zzzzz_junk_getaway_dzyfiyac1376 = 0x7f113026;
	public static final int zzzzz_junk_getaway_eaevvuoc1736 = 0x7f113027;
	public static final int zzzzz_junk_getaway_eammcvhe2907 = 0x7f113028;
	public static final int zzzzz_junk_getaway_eaopbke114 = 0x7f113029;
	public static final int zzzzz_junk_getaway_eaqaifk265 = 0x7f11302a;
	public static final int zzzzz_junk_getaway_easlapfe2849 = 0x7f11302b;
	public static final int zzzzz_junk_getaway_eastcyh206 = 0x7f11302c;
	public static final int zzzzz_junk_getaway_eatxxzhc1559 = 0x7f11302d;
	public static final int zzzzz_junk_getaway_eazjblqd2455 = 0x7f11302e;
	public static final int zzzzz_junk_getaway_eazpkvj255 = 0x7f11302f;
	public static final int zzzzz_junk_getaway_ebsdynxd2639 = 0x7f113030;
	public static final int zzzzz_junk_getaway_ebvdigc58 = 0x7f113031;
	public static final int zzzzz_junk_getaway_ebwbhfqc1773 = 0x7f113032;
	public static final int zzzzz_junk_getaway_ebwwsdxb1277 = 0x7f113033;
	public static final int zzzzz_junk_getaway_ebzdcryd2669 = 0x7f113034;
	public static final int zzzzz_junk_getaway_eccxwtvb1241 = 0x7f113035;
	public static final int zzzzz_junk_getaway_ecdqajpd2427 = 0x7f113036;
	public static final int zzzzz_junk_getaway_ecvxvold2328 = 0x7f113037;
	public static final int zzzzz_junk_getaway_edzbygl292 = 0x7f113038;
	public static final int zzzzz_junk_getaway_eeeojwje2960 = 0x7f113039;
	public static final int zzzzz_junk_getaway_eeubyrkb953 = 0x7f11303a;
	public static final int zzzzz_junk_getaway_eeypmkib894 = 0x7f11303b;
	public static final int zzzzz_junk_getaway_efapoyv570 = 0x7f11303c;
	public static final int zzzzz_junk_getaway_efhyhyje2962 = 0x7f11303d;
	public static final int zzzzz_junk_getaway_efrmzox612 = 0x7f11303e;
	public static final int zzzzz_junk_getaway_efuyjqgc1524 = 0x7f11303f;
	public static final int zzzzz_junk_getaway_efzmgydc1454 = 0x7f113040;
	public static final int zzzzz_junk_getaway_egefvovc1912 = 0x7f113041;
	public static final int zzzzz_junk_getaway_eghvwrob1057 = 0x7f113042;
	public static final int zzzzz_junk_getaway_egttoqzd2694 = 0x7f113043;
	public static final int zzzzz_junk_getaway_egvhffhe2891 = 0x7f113044;
	public static final int zzzzz_junk_getaway_egyzoosc1834 = 0x7f113045;
	public static final int zzzzz_junk_getaway_egzmkzhe2911 = 0x7f113046;
	public static final int zzzzz_junk_getaway_eipsynee2821 = 0x7f113047;
	public static final int zzzzz_junk_getaway_eiteytpc1761 = 0x7f113048;
	public static final int zzzzz_junk_getaway_ekabbyd102 = 0x7f113049;
	public static final int zzzzz_junk_getaway_ekddejrb1127 = 0x7f11304a;
	public static final int zzzzz_junk_getaway_ekkhyomd2354 = 0x7f11304b;
	public static final int zzzzz_junk_getaway_eknloifc1490 = 0x7f11304c;
	public static final int zzzzz_junk_getaway_ekqtosjb928 = 0x7f11304d;
	public static final int zzzzz_junk_getaway_ekspwacc1404 = 0x7f11304e;
	public static final int zzzzz_junk_getaway_eljawjcb737 = 0x7f11304f;
	public static final int zzzzz_junk_getaway_elqdfxwb1271 = 0x7f113050;
	public static final int zzzzz_junk_getaway_emcaugmb994 = 0x7f113051;
	public static final int zzzzz_junk_getaway_emhmztqc1787 = 0x7f113052;
	public static final int zzzzz_junk_getaway_emqcdfob1045 = 0x7f113053;
	public static final int zzzzz_junk_getaway_enaszcmc1666 = 0x7f113054;
	public static final int zzzzz_junk_getaway_encpvnwc1937 = 0x7f113055;
	public static final int zzzzz_junk_getaway_enlszjy633 = 0x7f113056;
	public static final int zzzzz_junk_getaway_ennesuv566 = 0x7f113057;
	public static final int zzzzz_junk_getaway_envybtcd2099 = 0x7f113058;
	public static final int zzzzz_junk_getaway_eoahyooc1730 = 0x7f113059;
	public static final int zzzzz_junk_getaway_eopxdxcb751 = 0x7f11305a;
	public static final int zzzzz_junk_getaway_eowynrqb1109 = 0x7f11305b;
	public static final int zzzzz_junk_getaway_epaypwfe2856 = 0x7f11305c;
	public static final int zzzzz_junk_getaway_epgyfpce2771 = 0x7f11305d;
	public static final int zzzzz_junk_getaway_epnspewb1252 = 0x7f11305e;
	public static final int zzzzz_junk_getaway_epujmygc1532 = 0x7f11305f;
	public static final int zzzzz_junk_getaway_epzfidl289 = 0x7f113060;
	public static final int zzzzz_junk_getaway_eqfwkmuc1884 = 0x7f113061;
	public static final int zzzzz_junk_getaway_eqjpwlmb999 = 0x7f113062;
	public static final int zzzzz_junk_getaway_eqkolbud2549 = 0x7f113063;
	public static final int zzzzz_junk_getaway_eqntrtfd2177 = 0x7f113064;
	public static final int zzzzz_junk_getaway_eqowgctb1172 = 0x7f113065;
	public static final int zzzzz_junk_getaway_equdagob1046 = 0x7f113066;
	public static final int zzzzz_junk_getaway_erbivbxb1275 = 0x7f113067;
	public static final int zzzzz_junk_getaway_ergczkhd2220 = 0x7f113068;
	public static final int zzzzz_junk_getaway_erkztwt516 = 0x7f113069;
	public static final int zzzzz_junk_getaway_erngcmje2950 = 0x7f11306a;
	public static final int zzzzz_junk_getaway_erqbtalb962 = 0x7f11306b;
	public static final int zzzzz_junk_getaway_eselsbz651 = 0x7f11306c;
	public static final int zzzzz_junk_getaway_esjsvqj250 = 0x7f11306d;
	public static final int zzzzz_junk_getaway_etfmxybe2754 = 0x7f11306e;
	public static final int zzzzz_junk_getaway_etmynsx616 = 0x7f11306f;
	public static final int zzzzz_junk_getaway_etzkezd103 = 0x7f113070;
	public static final int zzzzz_junk_getaway_euluiqr458 = 0x7f113071;
	public static final int zzzzz_junk_getaway_euxuypt509 = 0x7f113072;
	public static final int zzzzz_junk_getaway_evamwvgb853 = 0x7f113073;
	public static final int zzzzz_junk_getaway_evaqyqtb1186 = 0x7f113074;
	public static final int zzzzz_junk_getaway_eviijghe2892 = 0x7f113075;
	public static final int zzzzz_junk_getaway_evlmspad2043 = 0x7f113076;
	public static final int zzzzz_junk_getaway_evmpoll297 = 0x7f113077;
	public static final int zzzzz_junk_getaway_evtksbqb1093 = 0x7f113078;
	public static final int zzzzz_junk_getaway_ewakuved2153 = 0x7f113079;
	public static final int zzzzz_junk_getaway_ewawctbc1397 = 0x7f11307a;
	public static final int zzzzz_junk_getaway_ewqeuan338 = 0x7f11307b;
	public static final int zzzzz_junk_getaway_ewxjrjgd2193 = 0x7f11307c;
	public static final int zzzzz_junk_getaway_exbtebcd2081 = 0x7f11307d;
	public static final int zzzzz_junk_getaway_exddyky634 = 0x7f11307e;
	public static final int zzzzz_junk_getaway_eyflvged2138 = 0x7f11307f;
	public static final int zzzzz_junk_getaway_eyhiuhu527 = 0x7f113080;
	public static final int zzzzz_junk_getaway_eyrhlxfe2857 = 0x7f113081;
	public static final int zzzzz_junk_getaway_eysowzud2573 = 0x7f113082;
	public static final int zzzzz_junk_getaway_eyzkcsbc1396 = 0x7f113083;
	public static final int zzzzz_junk_getaway_ezfqbtd97 = 0x7f113084;
	public static final int zzzzz_junk_getaway_ezgnhgic1566 = 0x7f113085;
	public static final int zzzzz_junk_getaway_ezhtiae104 = 0x7f113086;
	public static final int zzzzz_junk_getaway_ezkkxzkc1637 = 0x7f113087;
	public static final int zzzzz_junk_getaway_ezlnfcjd2264 = 0x7f113088;
	public static final int zzzzz_junk_getaway_eztogspd2436 = 0x7f113089;
	public static final int zzzzz_junk_getaway_fabuvgtc1852 = 0x7f11308a;
	public static final int zzzzz_junk_getaway_fadalyhb882 = 0x7f11308b;
	public static final int zzzzz_junk_getaway_fahvnhod2399 = 0x7f11308c;
	public static final int zzzzz_junk_getaway_faougezc2006 = 0x7f11308d;
	public static final int zzzzz_junk_getaway_fatgoxj257 = 0x7f11308e;
	public static final int zzzzz_junk_getaway_faxswppc1757 = 0x7f11308f;
	public static final int zzzzz_junk_getaway_fccealtb1181 = 0x7f113090;
	public static final int zzzzz_junk_getaway_fcmixc2 = 0x7f113091;
	public static final int zzzzz_junk_getaway_fcuzfogc1522 = 0x7f113092;
	public static final int zzzzz_junk_getaway_fcvzyed82 = 0x7f113093;
	public static final int zzzzz_junk_getaway_fdccwvmc1685 = 0x7f113094;
	public static final int zzzzz_junk_getaway_fdtzijjc1595 = 0x7f113095;
	public static final int zzzzz_junk_getaway_fdzmyozb1340 = 0x7f113096;
	public static final int zzzzz_junk_getaway_fezafelb966 = 0x7f113097;
	public static final int zzzzz_junk_getaway_ffmdpjge2869 = 0x7f113098;
	public static final int zzzzz_junk_getaway_ffocjrm329 = 0x7f113099;
	public static final int zzzzz_junk_getaway_ffvxnrsd2513 = 0x7f11309a;
	public static final int zzzzz_junk_getaway_fgaduer446 = 0x7f11309b;
	public static final int zzzzz_junk_getaway_fgdplwgb854 = 0x7f11309c;
	public static final int zzzzz_junk_getaway_fgkxoqxc1966 = 0x7f11309d;
	public static final int zzzzz_junk_getaway_fgtszahd2210 = 0x7f11309e;
	public static final int zzzzz_junk_getaway_fguytckd2290 = 0x7f11309f;
	public static final int zzzzz_junk_getaway_fhjvtot508 = 0x7f1130a0;
	public static final int zzzzz_junk_getaway_fiibdlq427 = 0x7f1130a1;
	public static final int zzzzz_junk_getaway_firrehad2035 = 0x7f1130a2;
	public static final int zzzzz_junk_getaway_fiwcjdi211 = 0x7f1130a3;
	public static final int zzzzz_junk_getaway_fixucxjc1609 = 0x7f1130a4;
	public static final int zzzzz_junk_getaway_fjfpibtc1847 = 0x7f1130a5;
	public static final int zzzzz_junk_getaway_fjoefphd2225 = 0x7f1130a6;
	public static final int zzzzz_junk_getaway_fjrwzlhb869 = 0x7f1130a7;
	public static final int zzzzz_junk_getaway_fjsfipbd2069 = 0x7f1130a8;
	public static final int zzzzz_junk_getaway_fkdddkce2766 = 0x7f1130a9;
	public static final int zzzzz_junk_getaway_fkehelwd2611 = 0x7f1130aa;
	public static final int zzzzz_junk_getaway_fkehylqc1779 = 0x7f1130ab;
	public static final int zzzzz_junk_getaway_fkflsmfb818 = 0x7f1130ac;
	public static final int zzzzz_junk_getaway_fkjgdckb938 = 0x7f1130ad;
	public static final int zzzzz_junk_getaway_fkrqkyke2988 = 0x7f1130ae;
	public static final int zzzzz_junk_getaway_fkrykzx623 = 0x7f1130af;
	public static final int zzzzz_junk_getaway_flqegtib903 = 0x7f1130b0;
	public static final int zzzzz_junk_getaway_flzvsowb1262 = 0x7f1130b1;
	public static final int zzzzz_junk_getaway_fmbvxnf143 = 0x7f1130b2;
	/**
	 * This is the top of this run: 0x7f1130b3, entry 12467, decimal 2131833011.
	 */
	public static final int zzzzz_junk_getaway_fmlztknb1024 = 0x7f1130b3;

    /**
     * A new run starts at 0x7f1134df (entry 13535, decimal 2131834079). It holds 266 constants
     * rising by one each to 0x7f1135e8 (13800).
     */
    public static final int zzzzz_junk_getaway_orlggcob1042 = 0x7f1134df;
    public static final int zzzzz_junk_getaway_orlridwc1927 = 0x7f1134e0;
    public static final int zzzzz_junk_getaway_oroxnlie2923 = 0x7f1134e1;
    public static final int zzzzz_junk_getaway_orrkdjec1465 = 0x7f1134e2;
    public static final int zzzzz_junk_getaway_orrtbygd2208 = 0x7f1134e3;
    public static final int zzzzz_junk_getaway_orusxyvd2598 = 0x7f1134e4;
    public static final int zzzzz_junk_getaway_orxhmtmb1007 = 0x7f1134e5;
    public static final int zzzzz_junk_getaway_orybpulb982 = 0x7f1134e6;
    public static final int zzzzz_junk_getaway_osaejay624 = 0x7f1134e7;
    public static final int zzzzz_junk_getaway_osjdcitc1854 = 0x7f1134e8;
    public static final int zzzzz_junk_getaway_osozdqo380 = 0x7f1134e9;
    public static final int zzzzz_junk_getaway_ospimigd2192 = 0x7f1134ea;
    public static final int zzzzz_junk_getaway_osygbwqd2466 = 0x7f1134eb;
    public static final int zzzzz_junk_getaway_otcdmkkc1622 = 0x7f1134ec;
    public static final int zzzzz_junk_getaway_otfnybtd2523 = 0x7f1134ed;
    public static final int zzzzz_junk_getaway_otoqcfke2969 = 0x7f1134ee;
    public static final int zzzzz_junk_getaway_otpjvsnd2384 = 0x7f1134ef;
    public static final int zzzzz_junk_getaway_ottlgpkb951 = 0x7f1134f0;
    public static final int zzzzz_junk_getaway_ouoyasob1058 = 0x7f1134f1;
    public static final int zzzzz_junk_getaway_ouvprdfe2837 = 0x7f1134f2;
    public static final int zzzzz_junk_getaway_ovckoxbc1401 = 0x7f1134f3;
    public static final int zzzzz_junk_getaway_ovfpwbdb755 = 0x7f1134f4;
    public static final int zzzzz_junk_getaway_ovhgdsid2254 = 0x7f1134f5;
    public static final int zzzzz_junk_getaway_ovhkzddd2109 = 0x7f1134f6;
    public static final int zzzzz_junk_getaway_ovixqood2406 = 0x7f1134f7;
    public static final int zzzzz_junk_getaway_ovmoiyqb1116 = 0x7f1134f8;
    public static final int zzzzz_junk_getaway_ovqglmh194 = 0x7f1134f9;
    public static final int zzzzz_junk_getaway_ovrruvl307 = 0x7f1134fa;
    public static final int zzzzz_junk_getaway_ovyiypbb717 = 0x7f1134fb;
    public static final int zzzzz_junk_getaway_owhccisd2504 = 0x7f1134fc;
    public static final int zzzzz_junk_getaway_owkqxbpd2419 = 0x7f1134fd;
    public static final int zzzzz_junk_getaway_owmixqw588 = 0x7f1134fe;
    public static final int zzzzz_junk_getaway_owtxecwb1250 = 0x7f1134ff;
    public static final int zzzzz_junk_getaway_owuqupae2719 = 0x7f113500;
    public static final int zzzzz_junk_getaway_owygzvlc1659 = 0x7f113501;
    public static final int zzzzz_junk_getaway_oxezeqjb926 = 0x7f113502;
    public static final int zzzzz_junk_getaway_oxmrjwed2154 = 0x7f113503;
    public static final int zzzzz_junk_getaway_oxrepaqc1768 = 0x7f113504;
    public static final int zzzzz_junk_getaway_oxwvyiee2816 = 0x7f113505;
    public static final int zzzzz_junk_getaway_oxyejuy644 = 0x7f113506;
    public static final int zzzzz_junk_getaway_oxyhrszc2020 = 0x7f113507;
    public static final int zzzzz_junk_getaway_oxzipdrd2473 = 0x7f113508;
    public static final int zzzzz_junk_getaway_oyfoddbb705 = 0x7f113509;
    public static final int zzzzz_junk_getaway_oyhwcgvb1228 = 0x7f11350a;
    public static final int zzzzz_junk_getaway_oyjxivjb931 = 0x7f11350b;
    public static final int zzzzz_junk_getaway_oykxkoib898 = 0x7f11350c;
    public static final int zzzzz_junk_getaway_oysnfzge2885 = 0x7f11350d;
    public static final int zzzzz_junk_getaway_oyvkbjs477 = 0x7f11350e;
    public static final int zzzzz_junk_getaway_ozeujoqb1106 = 0x7f11350f;
    public static final int zzzzz_junk_getaway_ozmxiyec1480 = 0x7f113510;
    public static final int zzzzz_junk_getaway_oztubzmd2365 = 0x7f113511;
    public static final int zzzzz_junk_getaway_paomsxce2779 = 0x7f113512;
    public static final int zzzzz_junk_getaway_pawlkdkc1615 = 0x7f113513;
    public static final int zzzzz_junk_getaway_pazvukid2246 = 0x7f113514;
    public static final int zzzzz_junk_getaway_pazzpfhb863 = 0x7f113515;
    public static final int zzzzz_junk_getaway_pbbqyggb838 = 0x7f113516;
    public static final int zzzzz_junk_getaway_pbfzyjdd2115 = 0x7f113517;
    public static final int zzzzz_junk_getaway_pbjcebub1197 = 0x7f113518;
    public static final int zzzzz_junk_getaway_pbjwekjd2272 = 0x7f113519;
    public static final int zzzzz_junk_getaway_pbqfcujb930 = 0x7f11351a;
    public static final int zzzzz_junk_getaway_pcmerpdd2121 = 0x7f11351b;
    public static final int zzzzz_junk_getaway_pcowieec1460 = 0x7f11351c;
    public static final int zzzzz_junk_getaway_pcqhksac1370 = 0x7f11351d;
    public static final int zzzzz_junk_getaway_pcthyqi224 = 0x7f11351e;
    public static final int zzzzz_junk_getaway_pcziogcb734 = 0x7f11351f;
    public static final int zzzzz_junk_getaway_pdcqvake2964 = 0x7f113520;
    public static final int zzzzz_junk_getaway_pdebepsb1159 = 0x7f113521;
    public static final int zzzzz_junk_getaway_pderwrde2799 = 0x7f113522;
    public static final int zzzzz_junk_getaway_pdisrwic1582 = 0x7f113523;
    public static final int zzzzz_junk_getaway_pdkhqvxb1295 = 0x7f113524;
    public static final int zzzzz_junk_getaway_pdkkydod2395 = 0x7f113525;
    public static final int zzzzz_junk_getaway_pduthjee2817 = 0x7f113526;
    public static final int zzzzz_junk_getaway_pdvdevo385 = 0x7f113527;
    public static final int zzzzz_junk_getaway_pdznruz670 = 0x7f113528;
    public static final int zzzzz_junk_getaway_pdzqsurb1138 = 0x7f113529;
    public static final int zzzzz_junk_getaway_pebhhcdd2108 = 0x7f11352a;
    public static final int zzzzz_junk_getaway_peecdeqc1772 = 0x7f11352b;
    public static final int zzzzz_junk_getaway_pefxxdfc1485 = 0x7f11352c;
    public static final int zzzzz_junk_getaway_pewjrjob1049 = 0x7f11352d;
    public static final int zzzzz_junk_getaway_pewwspj249 = 0x7f11352e;
    public static final int zzzzz_junk_getaway_pffimvoc1737 = 0x7f11352f;
    public static final int zzzzz_junk_getaway_pfjbojnb1023 = 0x7f113530;
    public static final int zzzzz_junk_getaway_pfsstsgd2202 = 0x7f113531;
    public static final int zzzzz_junk_getaway_pgplrxtb1193 = 0x7f113532;
    public static final int zzzzz_junk_getaway_pgzctwr464 = 0x7f113533;
    public static final int zzzzz_junk_getaway_phemotdb773 = 0x7f113534;
    public static final int zzzzz_junk_getaway_phgnfihc1542 = 0x7f113535;
    public static final int zzzzz_junk_getaway_phspjdgd2187 = 0x7f113536;
    public static final int zzzzz_junk_getaway_phugtxad2051 = 0x7f113537;
    public static final int zzzzz_junk_getaway_phvozysd2520 = 0x7f113538;
    public static final int zzzzz_junk_getaway_pidnjlrc1805 = 0x7f113539;
    public static final int zzzzz_junk_getaway_pjaiggzb1332 = 0x7f11353a;
    public static final int zzzzz_junk_getaway_pjwksny637 = 0x7f11353b;
    public static final int zzzzz_junk_getaway_pkadmhbc1385 = 0x7f11353c;
    public static final int zzzzz_junk_getaway_pkcmvvrb1139 = 0x7f11353d;
    public static final int zzzzz_junk_getaway_pksrknqb1105 = 0x7f11353e;
    public static final int zzzzz_junk_getaway_pkvmrrkd2305 = 0x7f11353f;
    public static final int zzzzz_junk_getaway_pldzjsec1474 = 0x7f113540;
    public static final int zzzzz_junk_getaway_pljbjvzb1347 = 0x7f113541;
    public static final int zzzzz_junk_getaway_pmidfuw592 = 0x7f113542;
    public static final int zzzzz_junk_getaway_pmihszid2261 = 0x7f113543;
    public static final int zzzzz_junk_getaway_pmkzlsqb1110 = 0x7f113544;
    public static final int zzzzz_junk_getaway_pmlzjwib906 = 0x7f113545;
    public static final int zzzzz_junk_getaway_pmnnzgw578 = 0x7f113546;
    public static final int zzzzz_junk_getaway_pmydystc1864 = 0x7f113547;
    public static final int zzzzz_junk_getaway_pnaupzgd2209 = 0x7f113548;
    /**
     * 0x7f113549 minus 0x7f1134df is 0x6a, or 106, which matches the number of declarations from
     * the start of this run up to this constant.
     */
    public static final int zzzzz_junk_getaway_pndeoyib908 = 0x7f113549;
    public static final int zzzzz_junk_getaway_pnfpeap390 = 0x7f11354a;
    public static final int zzzzz_junk_getaway_pnjsfrwc1941 = 0x7f11354b;
    public static final int zzzzz_junk_getaway_pnkbjije2946 = 0x7f11354c;
    public static final int zzzzz_junk_getaway_pnpevdo367 = 0x7f11354d;
    public static final int zzzzz_junk_getaway_pnvoafod2397 = 0x7f11354e;
    public static final int zzzzz_junk_getaway_pnzuqyj258 = 0x7f11354f;
    public static final int zzzzz_junk_getaway_poefbdrc1797 = 0x7f113550;
    public static final int zzzzz_junk_getaway_pogpzige2868 = 0x7f113551;
    public static final int zzzzz_junk_getaway_posayale2990 = 0x7f113552;
    public static final int zzzzz_junk_getaway_pousgjrd2479 = 0x7f113553;
    public static final int zzzzz_junk_getaway_ppfqklnc1701 = 0x7f113554;
    public static final int zzzzz_junk_getaway_ppkmfkxd2636 = 0x7f113555;
    public static final int zzzzz_junk_getaway_ppuicrib901 = 0x7f113556;
    public static final int zzzzz_junk_getaway_pqergapc1742 = 0x7f113557;
    public static final int zzzzz_junk_getaway_pqsfcvw593 = 0x7f113558;
    public static final int zzzzz_junk_getaway_pqssrokb950 = 0x7f113559;
    public static final int zzzzz_junk_getaway_pquekjnc1699 = 0x7f11355a;
    public static final int zzzzz_junk_getaway_pqvhhnbb715 = 0x7f11355b;
    public static final int zzzzz_junk_getaway_prnanmt506 = 0x7f11355c;
    public static final int zzzzz_junk_getaway_prnmgtub1215 = 0x7f11355d;
    public static final int zzzzz_junk_getaway_prvexrwb1265 = 0x7f11355e;
    public static final int zzzzz_junk_getaway_psahljfb815 = 0x7f11355f;
    public static final int zzzzz_junk_getaway_psenqfkd2293 = 0x7f113560;
    public static final int zzzzz_junk_getaway_pshvauvb1242 = 0x7f113561;
    public static final int zzzzz_junk_getaway_psjsppoc1731 = 0x7f113562;
    public static final int zzzzz_junk_getaway_pswtqpr457 = 0x7f113563;
    public static final int zzzzz_junk_getaway_ptczzvcc1425 = 0x7f113564;
    public static final int zzzzz_junk_getaway_ptpyerk277 = 0x7f113565;
    public static final int zzzzz_junk_getaway_ptqhzzvd2599 = 0x7f113566;
    public static final int zzzzz_junk_getaway_puipanmc1677 = 0x7f113567;
    public static final int zzzzz_junk_getaway_putbhqpb1082 = 0x7f113568;
    public static final int zzzzz_junk_getaway_pvdzdtc71 = 0x7f113569;
    public static final int zzzzz_junk_getaway_pvhokthd2229 = 0x7f11356a;
    public static final int zzzzz_junk_getaway_pvkhzbwb1249 = 0x7f11356b;
    public static final int zzzzz_junk_getaway_pvnhebb27 = 0x7f11356c;
    public static final int zzzzz_junk_getaway_pvuzpzob1065 = 0x7f11356d;
    public static final int zzzzz_junk_getaway_pvytuivc1906 = 0x7f11356e;
    public static final int zzzzz_junk_getaway_pwbjmlrb1129 = 0x7f11356f;
    public static final int zzzzz_junk_getaway_pwuyhcnb1016 = 0x7f113570;
    public static final int zzzzz_junk_getaway_pwwqxttd2541 = 0x7f113571;
    public static final int zzzzz_junk_getaway_pxelesnc1708 = 0x7f113572;
    public static final int zzzzz_junk_getaway_pxeqzgbc1384 = 0x7f113573;
    public static final int zzzzz_junk_getaway_pxkijchb860 = 0x7f113574;
    public static final int zzzzz_junk_getaway_pxnvakje2948 = 0x7f113575;
    public static final int zzzzz_junk_getaway_pxuxoebe2734 = 0x7f113576;
    public static final int zzzzz_junk_getaway_pxwagoxd2640 = 0x7f113577;
    public static final int zzzzz_junk_getaway_pxxokufd2178 = 0x7f113578;
    public static final int zzzzz_junk_getaway_pyaoeav546 = 0x7f113579;
    public static final int zzzzz_junk_getaway_pybgvajd2262 = 0x7f11357a;
    public static final int zzzzz_junk_getaway_pyintwzc2024 = 0x7f11357b;
    public static final int zzzzz_junk_getaway_pyrchoub1210 = 0x7f11357c;
    public static final int zzzzz_junk_getaway_pzeubsub1214 = 0x7f11357d;
    public static final int zzzzz_junk_getaway_pzewrcid2238 = 0x7f11357e;
    public static final int zzzzz_junk_getaway_pzfdfaxb1274 = 0x7f11357f;
    public static final int zzzzz_junk_getaway_pzifvmfe2846 = 0x7f113580;
    public static final int zzzzz_junk_getaway_pzluayeb804 = 0x7f113581;
    public static final int zzzzz_junk_getaway_pztmrwrc1816 = 0x7f113582;
    public static final int zzzzz_junk_getaway_qaesyuj254 = 0x7f113583;
    public static final int zzzzz_junk_getaway_qamhwfde2787 = 0x7f113584;
    public static final int zzzzz_junk_getaway_qbkbeof144 = 0x7f113585;
    public static final int zzzzz_junk_getaway_qbpberfe2851 = 0x7f113586;
    public static final int zzzzz_junk_getaway_qcfccuqc1788 = 0x7f113587;
    public static final int zzzzz_junk_getaway_qcgpqwtd2544 = 0x7f113588;
    public static final int zzzzz_junk_getaway_qchvzrmc1681 = 0x7f113589;
    public static final int zzzzz_junk_getaway_qcpxhljc1597 = 0x7f11358a;
    public static final int zzzzz_junk_getaway_qctwtwld2336 = 0x7f11358b;
    public static final int zzzzz_junk_getaway_qcygoqge2876 = 0x7f11358c;
    public static final int zzzzz_junk_getaway_qdfjbuge2880 = 0x7f11358d;
    public static final int zzzzz_junk_getaway_qdkrafxc1955 = 0x7f11358e;
    public static final int zzzzz_junk_getaway_qejaxgle2996 = 0x7f11358f;
    public static final int zzzzz_junk_getaway_qeqbngyb1306 = 0x7f113590;
    public static final int zzzzz_junk_getaway_qexorroc1733 = 0x7f113591;
    public static final int zzzzz_junk_getaway_qfhgyird2478 = 0x7f113592;
    public static final int zzzzz_junk_getaway_qfiojwhb880 = 0x7f113593;
    public static final int zzzzz_junk_getaway_qfixses472 = 0x7f113594;
    public static final int zzzzz_junk_getaway_qfszidbd2057 = 0x7f113595;
    public static final int zzzzz_junk_getaway_qglkjawb1248 = 0x7f113596;
    public static final int zzzzz_junk_getaway_qgltwel290 = 0x7f113597;
    public static final int zzzzz_junk_getaway_qgnrpnb39 = 0x7f113598;
    public static final int zzzzz_junk_getaway_qgpiulab687 = 0x7f113599;
    public static final int zzzzz_junk_getaway_qgrhavfb827 = 0x7f11359a;
    public static final int zzzzz_junk_getaway_qgtsoexb1278 = 0x7f11359b;
    public static final int zzzzz_junk_getaway_qgywgelc1642 = 0x7f11359c;
    public static final int zzzzz_junk_getaway_qhanknub1209 = 0x7f11359d;
    public static final int zzzzz_junk_getaway_qhejjwmd2362 = 0x7f11359e;
    public static final int zzzzz_junk_getaway_qheqgdxc1953 = 0x7f11359f;
    public static final int zzzzz_junk_getaway_qhhdokh192 = 0x7f1135a0;
    public static final int zzzzz_junk_getaway_qhkhldd81 = 0x7f1135a1;
    public static final int zzzzz_junk_getaway_qhktynld2327 = 0x7f1135a2;
    public static final int zzzzz_junk_getaway_qhkxvwkc1634 = 0x7f1135a3;
    public static final int zzzzz_junk_getaway_qhlnccvd2576 = 0x7f1135a4;
    public static final int zzzzz_junk_getaway_qhqvtuud2568 = 0x7f1135a5;
    public static final int zzzzz_junk_getaway_qhylwgo370 = 0x7f1135a6;
    public static final int zzzzz_junk_getaway_qikhmvsc1841 = 0x7f1135a7;
    public static final int zzzzz_junk_getaway_qimymtpd2437 = 0x7f1135a8;
    public static final int zzzzz_junk_getaway_qinvmfbd2059 = 0x7f1135a9;
    public static final int zzzzz_junk_getaway_qiyechh189 = 0x7f1135aa;
    public static final int zzzzz_junk_getaway_qizwxnqd2457 = 0x7f1135ab;
    public static final int zzzzz_junk_getaway_qjboihzc2009 = 0x7f1135ac;
    public static final int zzzzz_junk_getaway_qjgywyge2884 = 0x7f1135ad;
    public static final int zzzzz_junk_getaway_qjkodmc64 = 0x7f1135ae;
    public static final int zzzzz_junk_getaway_qjobypsc1835 = 0x7f1135af;
    public static final int zzzzz_junk_getaway_qjrvkzm337 = 0x7f1135b0;
    public static final int zzzzz_junk_getaway_qjsoxkmd2350 = 0x7f1135b1;
    public static final int zzzzz_junk_getaway_qjxrewke2986 = 0x7f1135b2;
    public static final int zzzzz_junk_getaway_qjzmthdc1437 = 0x7f1135b3;
    public static final int zzzzz_junk_getaway_qkapjijc1594 = 0x7f1135b4;
    public static final int zzzzz_junk_getaway_qkdkiit502 = 0x7f1135b5;
    public static final int zzzzz_junk_getaway_qkfulkr452 = 0x7f1135b6;
    public static final int zzzzz_junk_getaway_qksegsje2956 = 0x7f1135b7;
    public static final int zzzzz_junk_getaway_qlgshaod2392 = 0x7f1135b8;
    public static final int zzzzz_junk_getaway_qljtobtb1171 = 0x7f1135b9;
    public static final int zzzzz_junk_getaway_qlkdnidb762 = 0x7f1135ba;
    public static final int zzzzz_junk_getaway_qlnwbtee2827 = 0x7f1135bb;
    public static final int zzzzz_junk_getaway_qlqibaed2132 = 0x7f1135bc;
    public static final int zzzzz_junk_getaway_qmdklprb1133 = 0x7f1135bd;
    public static final int zzzzz_junk_getaway_qmdlpic60 = 0x7f1135be;
    public static final int zzzzz_junk_getaway_qmgugcqb1094 = 0x7f1135bf;
    public static final int zzzzz_junk_getaway_qmrxngwc1930 = 0x7f1135c0;
    public static final int zzzzz_junk_getaway_qmspcyce2780 = 0x7f1135c1;
    public static final int zzzzz_junk_getaway_qncakil294 = 0x7f1135c2;
    public static final int zzzzz_junk_getaway_qnisefhc1539 = 0x7f1135c3;
    public static final int zzzzz_junk_getaway_qnjjzoge2874 = 0x7f1135c4;
    public static final int zzzzz_junk_getaway_qnpaumv558 = 0x7f1135c5;
    public static final int zzzzz_junk_getaway_qnpnluuc1892 = 0x7f1135c6;
    public static final int zzzzz_junk_getaway_qnwowol300 = 0x7f1135c7;
    public static final int zzzzz_junk_getaway_qofkfrbc1395 = 0x7f1135c8;
    public static final int zzzzz_junk_getaway_qoftmnm325 = 0x7f1135c9;
    public static final int zzzzz_junk_getaway_qogtalc63 = 0x7f1135ca;
    public static final int zzzzz_junk_getaway_qoigxbw573 = 0x7f1135cb;
    public static final int zzzzz_junk_getaway_qomzwnw585 = 0x7f1135cc;
    public static final int zzzzz_junk_getaway_qonbvcn340 = 0x7f1135cd;
    public static final int zzzzz_junk_getaway_qostcyxc1974 = 0x7f1135ce;
    public static final int zzzzz_junk_getaway_qotbtibb710 = 0x7f1135cf;
    public static final int zzzzz_junk_getaway_qoxcqadc1430 = 0x7f1135d0;
    public static final int zzzzz_junk_getaway_qpdbbmj246 = 0x7f1135d1;
    public static final int zzzzz_junk_getaway_qpedxixb1282 = 0x7f1135d2;
    public static final int zzzzz_junk_getaway_qpijltpb1085 = 0x7f1135d3;
    public static final int zzzzz_junk_getaway_qpjvuhq423 = 0x7f1135d4;
    public static final int zzzzz_junk_getaway_qpqzsgmd2346 = 0x7f1135d5;
    public static final int zzzzz_junk_getaway_qqaxqbke2965 = 0x7f1135d6;
    public static final int zzzzz_junk_getaway_qqpuqqtc1862 = 0x7f1135d7;
    public static final int zzzzz_junk_getaway_qqzyklxd2637 = 0x7f1135d8;
    public static final int zzzzz_junk_getaway_qsnhesfc1500 = 0x7f1135d9;
    public static final int zzzzz_junk_getaway_qszyqcmb990 = 0x7f1135da;
    public static final int zzzzz_junk_getaway_qtflsbid2237 = 0x7f1135db;
    public static final int zzzzz_junk_getaway_qtfscske2982 = 0x7f1135dc;
    public static final int zzzzz_junk_getaway_qtgjvtfc1501 = 0x7f1135dd;
    public static final int zzzzz_junk_getaway_qticods471 = 0x7f1135de;
    public static final int zzzzz_junk_getaway_qtnhjlfc1493 = 0x7f1135df;
    public static final int zzzzz_junk_getaway_qubchpub1211 = 0x7f1135e0;
    public static final int zzzzz_junk_getaway_quemwovb1236 = 0x7f1135e1;
    public static final int zzzzz_junk_getaway_quwwsorb1132 = 0x7f1135e2;
    public static final int zzzzz_junk_getaway_qvaaxiyd2660 = 0x7f1135e3;
    public static final int zzzzz_junk_getaway_qvgwxnfc1495 = 0x7f1135e4;
    public static final int zzzzz_junk_getaway_qvuavdfd2161 = 0x7f1135e5;
    public static final int zzzzz_junk_getaway_qwathqcc1420 = 0x7f1135e6;
    public static final int zzzzz_junk_getaway_qwkdcytb1194 = 0x7f1135e7;
    /**
     * This constant ends the run at 0x7f1135e8. The next field, after the doc comment, continues
     * at 0x7f1135e9, so the comment block between them leaves the sequence unbroken.
     */
    public static final int zzzzz_junk_getaway_qwljhond2380 = 0x7f1135e8;

    /**
    String resource identifiers of the com.pl.getaway package.
    */
	
	
	public static final int zzzzz_junk_getaway_qwpxpfld2319=0x7f1135e9;
	/**
	 * This constant is 0x7f1135ea (13802). Counting the one declared just above it, 268 constants
	 * written without spaces around the equals sign rise from 0x7f1135e9 to 0x7f1136f4.
	 */
	public static final int zzzzz_junk_getaway_qxioch7=0x7f1135ea;
	public static final int zzzzz_junk_getaway_qxzomjad2037=0x7f1135eb;
	public static final int zzzzz_junk_getaway_qytjkoe118=0x7f1135ec;
	public static final int zzzzz_junk_getaway_qyubsss486=0x7f1135ed;
	public static final int zzzzz_junk_getaway_qywjjzpd2443=0x7f1135ee;
	public static final int zzzzz_junk_getaway_qyzowdld2317=0x7f1135ef;
	public static final int zzzzz_junk_getaway_qzzoixrd2493=0x7f1135f0;
	public static final int zzzzz_junk_getaway_raclalic1571=0x7f1135f1;
	public static final int zzzzz_junk_getaway_racrfdad2031=0x7f1135f2;
	public static final int zzzzz_junk_getaway_racuityc1995=0x7f1135f3;
	public static final int zzzzz_junk_getaway_raepghab683=0x7f1135f4;
	public static final int zzzzz_junk_getaway_ragcswn360=0x7f1135f5;
	public static final int zzzzz_junk_getaway_raghrqqd2460=0x7f1135f6;
	public static final int zzzzz_junk_getaway_rahdhxjb933=0x7f1135f7;
	public static final int zzzzz_junk_getaway_raoylah182=0x7f1135f8;
	public static final int zzzzz_junk_getaway_raqcqcic1562=0x7f1135f9;
	public static final int zzzzz_junk_getaway_rawprnce2769=0x7f1135fa;
	public static final int zzzzz_junk_getaway_rbcotjab685=0x7f1135fb;
	public static final int zzzzz_junk_getaway_rbicotje2957=0x7f1135fc;
	public static final int zzzzz_junk_getaway_rbkejntb1183=0x7f1135fd;
	public static final int zzzzz_junk_getaway_rbpsbgsc1826=0x7f1135fe;
	public static final int zzzzz_junk_getaway_rbvbebo365=0x7f1135ff;
	public static final int zzzzz_junk_getaway_rcgenye128=0x7f113600;
	public static final int zzzzz_junk_getaway_rclmpuac1372=0x7f113601;
	public static final int zzzzz_junk_getaway_rcmonfgb837=0x7f113602;
	public static final int zzzzz_junk_getaway_rcnsuqoc1732=0x7f113603;
	public static final int zzzzz_junk_getaway_rdqgvlxb1285=0x7f113604;
	public static final int zzzzz_junk_getaway_rdvqutde2801=0x7f113605;
	public static final int zzzzz_junk_getaway_rdyrhqie2928=0x7f113606;
	public static final int zzzzz_junk_getaway_redbqplb977=0x7f113607;
	public static final int zzzzz_junk_getaway_reqvbnad2041=0x7f113608;
	public static final int zzzzz_junk_getaway_rfcghgkd2294=0x7f113609;
	public static final int zzzzz_junk_getaway_rfeaxmvc1910=0x7f11360a;
	public static final int zzzzz_junk_getaway_rffguaub1196=0x7f11360b;
	public static final int zzzzz_junk_getaway_rfjmoph197=0x7f11360c;
	public static final int zzzzz_junk_getaway_rgagqqob1056=0x7f11360d;
	public static final int zzzzz_junk_getaway_rgezzvid2257=0x7f11360e;
	public static final int zzzzz_junk_getaway_rgnmabj235=0x7f11360f;
	public static final int zzzzz_junk_getaway_rgunnofc1496=0x7f113610;
	public static final int zzzzz_junk_getaway_rguzbis476=0x7f113611;
	public static final int zzzzz_junk_getaway_rgvgonyb1313=0x7f113612;
	public static final int zzzzz_junk_getaway_rgvrvsyb1318=0x7f113613;
	public static final int zzzzz_junk_getaway_rgyfrche2888=0x7f113614;
	public static final int zzzzz_junk_getaway_rhdhzzfd2183=0x7f113615;
	public static final int zzzzz_junk_getaway_rhnhtlsb1155=0x7f113616;
	public static final int zzzzz_junk_getaway_riekagnd2372=0x7f113617;
	public static final int zzzzz_junk_getaway_rigvtxs491=0x7f113618;
	public static final int zzzzz_junk_getaway_ritjqlac1363=0x7f113619;
	public static final int zzzzz_junk_getaway_riuhotxc1969=0x7f11361a;
	public static final int zzzzz_junk_getaway_riunqgnc1696=0x7f11361b;
	public static final int zzzzz_junk_getaway_rivhdwd100=0x7f11361c;
	public static final int zzzzz_junk_getaway_riwnwtgd2203=0x7f11361d;
	public static final int zzzzz_junk_getaway_riwqmoee2822=0x7f11361e;
	public static final int zzzzz_junk_getaway_rixpqzg181=0x7f11361f;
	public static final int zzzzz_junk_getaway_rkaxigib890=0x7f113620;
	public static final int zzzzz_junk_getaway_rkgezazc2002=0x7f113621;
	public static final int zzzzz_junk_getaway_rkhwkxeb803=0x7f113622;
	public static final int zzzzz_junk_getaway_rkqvcafe2834=0x7f113623;
	public static final int zzzzz_junk_getaway_rlwhxfd83=0x7f113624;
	public static final int zzzzz_junk_getaway_rmbhyohb872=0x7f113625;
	public static final int zzzzz_junk_getaway_rmgvuabe2730=0x7f113626;
	public static final int zzzzz_junk_getaway_rmkwfax598=0x7f113627;
	public static final int zzzzz_junk_getaway_rmrbgptd2537=0x7f113628;
	public static final int zzzzz_junk_getaway_rmydwjfe2843=0x7f113629;
	public static final int zzzzz_junk_getaway_rnnsslbd2065=0x7f11362a;
	public static final int zzzzz_junk_getaway_rnorlrrc1811=0x7f11362b;
	public static final int zzzzz_junk_getaway_rnsmnfbb707=0x7f11362c;
	public static final int zzzzz_junk_getaway_rnuuvkqc1778=0x7f11362d;
	public static final int zzzzz_junk_getaway_rokfsweb802=0x7f11362e;
	public static final int zzzzz_junk_getaway_rootwtbb721=0x7f11362f;
	public static final int zzzzz_junk_getaway_ropablgb843=0x7f113630;
	public static final int zzzzz_junk_getaway_roqfbbf131=0x7f113631;
	public static final int zzzzz_junk_getaway_rpdvfyob1064=0x7f113632;
	public static final int zzzzz_junk_getaway_rpfoaa0=0x7f113633;
	public static final int zzzzz_junk_getaway_rpgfkrhc1551=0x7f113634;
	public static final int zzzzz_junk_getaway_rpiqrpob1055=0x7f113635;
	public static final int zzzzz_junk_getaway_rpkshpw587=0x7f113636;
	public static final int zzzzz_junk_getaway_rpvsfcs470=0x7f113637;
	public static final int zzzzz_junk_getaway_rqbjnlwb1259=0x7f113638;
	public static final int zzzzz_junk_getaway_rqfexpnc1705=0x7f113639;
	public static final int zzzzz_junk_getaway_rqfoavr463=0x7f11363a;
	public static final int zzzzz_junk_getaway_rqgtnpxd2641=0x7f11363b;
	public static final int zzzzz_junk_getaway_rqhkjksd2506=0x7f11363c;
	public static final int zzzzz_junk_getaway_rqsyxnnd2379=0x7f11363d;
	public static final int zzzzz_junk_getaway_rrccewb48=0x7f11363e;
	public static final int zzzzz_junk_getaway_rrdcqbjb911=0x7f11363f;
	public static final int zzzzz_junk_getaway_rrddujwc1933=0x7f113640;
	public static final int zzzzz_junk_getaway_rrezqdib887=0x7f113641;
	public static final int zzzzz_junk_getaway_rrwxwfec1461=0x7f113642;
	public static final int zzzzz_junk_getaway_rrycvztd2547=0x7f113643;
	public static final int zzzzz_junk_getaway_rsjjlxvd2597=0x7f113644;
	public static final int zzzzz_junk_getaway_rsnbzwsb1166=0x7f113645;
	public static final int zzzzz_junk_getaway_rspdkhfc1489=0x7f113646;
	public static final int zzzzz_junk_getaway_rsrppzxd2651=0x7f113647;
	public static final int zzzzz_junk_getaway_rtauik10=0x7f113648;
	public static final int zzzzz_junk_getaway_rtbwjb1=0x7f113649;
	public static final int zzzzz_junk_getaway_rtonghlc1645=0x7f11364a;
	public static final int zzzzz_junk_getaway_rtrkkwee2830=0x7f11364b;
	public static final int zzzzz_junk_getaway_rudgtudc1450=0x7f11364c;
	public static final int zzzzz_junk_getaway_rudilbyc1977=0x7f11364d;
	public static final int zzzzz_junk_getaway_ruquoobe2744=0x7f11364e;
	public static final int zzzzz_junk_getaway_ruvqotge2879=0x7f11364f;
	public static final int zzzzz_junk_getaway_ruxvxofb820=0x7f113650;
	public static final int zzzzz_junk_getaway_rvapuwq438=0x7f113651;
	public static final int zzzzz_junk_getaway_rvdkukbd2064=0x7f113652;
	public static final int zzzzz_junk_getaway_rvibtxm335=0x7f113653;
	public static final int zzzzz_junk_getaway_rvlgwinc1698=0x7f113654;
	public static final int zzzzz_junk_getaway_rvnnnile2998=0x7f113655;
	public static final int zzzzz_junk_getaway_rvtqiocc1418=0x7f113656;
	public static final int zzzzz_junk_getaway_rvylbyad2052=0x7f113657;
	public static final int zzzzz_junk_getaway_rwhjqjce2765=0x7f113658;
	public static final int zzzzz_junk_getaway_rwjbzmyb1312=0x7f113659;
	public static final int zzzzz_junk_getaway_rwjsvqrc1810=0x7f11365a;
	public static final int zzzzz_junk_getaway_rwvrrum332=0x7f11365b;
	public static final int zzzzz_junk_getaway_rxagflkc1623=0x7f11365c;
	public static final int zzzzz_junk_getaway_rxbohauc1872=0x7f11365d;
	public static final int zzzzz_junk_getaway_rxhpcehd2214=0x7f11365e;
	public static final int zzzzz_junk_getaway_rxiugwm334=0x7f11365f;
	public static final int zzzzz_junk_getaway_rxljdqod2408=0x7f113660;
	public static final int zzzzz_junk_getaway_rxowtieb788=0x7f113661;
	public static final int zzzzz_junk_getaway_rxqozqbe2746=0x7f113662;
	public static final int zzzzz_junk_getaway_rxtjwunc1710=0x7f113663;
	public static final int zzzzz_junk_getaway_rxxonxqb1115=0x7f113664;
	public static final int zzzzz_junk_getaway_rygzvoad2042=0x7f113665;
	public static final int zzzzz_junk_getaway_rypsvu20=0x7f113666;
	public static final int zzzzz_junk_getaway_ryqvzmf142=0x7f113667;
	public static final int zzzzz_junk_getaway_rzeguiqc1776=0x7f113668;
	public static final int zzzzz_junk_getaway_rzeytqs484=0x7f113669;
	public static final int zzzzz_junk_getaway_rzfoxgde2788=0x7f11366a;
	public static final int zzzzz_junk_getaway_rzxmlzv571=0x7f11366b;
	public static final int zzzzz_junk_getaway_rzyrixcd2103=0x7f11366c;
	public static final int zzzzz_junk_getaway_safybrge2877=0x7f11366d;
	public static final int zzzzz_junk_getaway_sailxkfb816=0x7f11366e;
	public static final int zzzzz_junk_getaway_sajtdhac1359=0x7f11366f;
	public static final int zzzzz_junk_getaway_sakeyii216=0x7f113670;
	public static final int zzzzz_junk_getaway_sakwxpg171=0x7f113671;
	public static final int zzzzz_junk_getaway_samnig6=0x7f113672;
	public static final int zzzzz_junk_getaway_sayfvfib889=0x7f113673;
	public static final int zzzzz_junk_getaway_saytxibd2062=0x7f113674;
	public static final int zzzzz_junk_getaway_sbaxszld2339=0x7f113675;
	public static final int zzzzz_junk_getaway_sbhutqec1472=0x7f113676;
	public static final int zzzzz_junk_getaway_sbojmord2484=0x7f113677;
	public static final int zzzzz_junk_getaway_sbpthhpc1749=0x7f113678;
	public static final int zzzzz_junk_getaway_sbtkuwj256=0x7f113679;
	public static final int zzzzz_junk_getaway_sbtsueod2396=0x7f11367a;
	public static final int zzzzz_junk_getaway_sbwuqhnd2373=0x7f11367b;
	public static final int zzzzz_junk_getaway_scelxqce2772=0x7f11367c;
	public static final int zzzzz_junk_getaway_scvmspyb1315=0x7f11367d;
	public static final int zzzzz_junk_getaway_scwrqhcd2087=0x7f11367e;
	public static final int zzzzz_junk_getaway_scyxclyb1311=0x7f11367f;
	public static final int zzzzz_junk_getaway_sczhxqud2564=0x7f113680;
	public static final int zzzzz_junk_getaway_sdesgvac1373=0x7f113681;
	public static final int zzzzz_junk_getaway_sdfubrr459=0x7f113682;
	public static final int zzzzz_junk_getaway_sdpjuhgb839=0x7f113683;
	public static final int zzzzz_junk_getaway_sdunmjg165=0x7f113684;
	public static final int zzzzz_junk_getaway_sdziuikc1620=0x7f113685;
	public static final int zzzzz_junk_getaway_senlnkie2922=0x7f113686;
	public static final int zzzzz_junk_getaway_seomrsvb1240=0x7f113687;
	public static final int zzzzz_junk_getaway_sevrbmtc1858=0x7f113688;
	public static final int zzzzz_junk_getaway_sfaefoq430=0x7f113689;
	public static final int zzzzz_junk_getaway_sfblqdt497=0x7f11368a;
	public static final int zzzzz_junk_getaway_sfdrkkke2974=0x7f11368b;
	public static final int zzzzz_junk_getaway_sferafh187=0x7f11368c;
	public static final int zzzzz_junk_getaway_sfwpfhmc1671=0x7f11368d;
	public static final int zzzzz_junk_getaway_sgeodfgc1513=0x7f11368e;
	public static final int zzzzz_junk_getaway_sgkoykd88=0x7f11368f;
	public static final int zzzzz_junk_getaway_sgkvrald2314=0x7f113690;
	public static final int zzzzz_junk_getaway_sgqmrhy631=0x7f113691;
	public static final int zzzzz_junk_getaway_sheiuned2145=0x7f113692;
	public static final int zzzzz_junk_getaway_shltfku530=0x7f113693;
	public static final int zzzzz_junk_getaway_shuxcnx611=0x7f113694;
	public static final int zzzzz_junk_getaway_shwpboz664=0x7f113695;
	public static final int zzzzz_junk_getaway_siisxycb752=0x7f113696;
	public static final int zzzzz_junk_getaway_siopmicc1412=0x7f113697;
	public static final int zzzzz_junk_getaway_sipscdjd2265=0x7f113698;
	public static final int zzzzz_junk_getaway_sirwmuzd2698=0x7f113699;
	public static final int zzzzz_junk_getaway_sivszlqb1103=0x7f11369a;
	public static final int zzzzz_junk_getaway_sjguoje113=0x7f11369b;
	public static final int zzzzz_junk_getaway_sjqkywae2726=0x7f11369c;
	public static final int zzzzz_junk_getaway_sjwvvszb1344=0x7f11369d;
	public static final int zzzzz_junk_getaway_skairbyd2653=0x7f11369e;
	public static final int zzzzz_junk_getaway_skblchge2867=0x7f11369f;
	public static final int zzzzz_junk_getaway_skirnakb936=0x7f1136a0;
	public static final int zzzzz_junk_getaway_skrbzoeb794=0x7f1136a1;
	public static final int zzzzz_junk_getaway_slioynhb871=0x7f1136a2;
	public static final int zzzzz_junk_getaway_slivvch184=0x7f1136a3;
	public static final int zzzzz_junk_getaway_slngsffd2163=0x7f1136a4;
	public static final int zzzzz_junk_getaway_sloibljb921=0x7f1136a5;
	public static final int zzzzz_junk_getaway_sltcnkfc1492=0x7f1136a6;
	public static final int zzzzz_junk_getaway_slxkknd91=0x7f1136a7;
	public static final int zzzzz_junk_getaway_smkduvyc1997=0x7f1136a8;
	public static final int zzzzz_junk_getaway_smmcblbe2741=0x7f1136a9;
	public static final int zzzzz_junk_getaway_smtgovrc1815=0x7f1136aa;
	public static final int zzzzz_junk_getaway_sndzidnd2369=0x7f1136ab;
	public static final int zzzzz_junk_getaway_snkfpdke2967=0x7f1136ac;
	public static final int zzzzz_junk_getaway_snkizgz656=0x7f1136ad;
	public static final int zzzzz_junk_getaway_snvgjgsb1150=0x7f1136ae;
	public static final int zzzzz_junk_getaway_snvknfud2553=0x7f1136af;
	public static final int zzzzz_junk_getaway_sokjdaud2548=0x7f1136b0;
	public static final int zzzzz_junk_getaway_sonplvwd2621=0x7f1136b1;
	public static final int zzzzz_junk_getaway_sosinsd96=0x7f1136b2;
	public static final int zzzzz_junk_getaway_spbqcue124=0x7f1136b3;
	public static final int zzzzz_junk_getaway_spcbgybd2078=0x7f1136b4;
	public static final int zzzzz_junk_getaway_spdximwb1260=0x7f1136b5;
	public static final int zzzzz_junk_getaway_spjekqhb874=0x7f1136b6;
	public static final int zzzzz_junk_getaway_spkonbnd2367=0x7f1136b7;
	public static final int zzzzz_junk_getaway_spsyewud2570=0x7f1136b8;
	public static final int zzzzz_junk_getaway_sptvvxtd2545=0x7f1136b9;
	public static final int zzzzz_junk_getaway_sqawxued2152=0x7f1136ba;
	public static final int zzzzz_junk_getaway_sqgyfgfd2164=0x7f1136bb;
	public static final int zzzzz_junk_getaway_sqncrekb940=0x7f1136bc;
	public static final int zzzzz_junk_getaway_sqopkbv547=0x7f1136bd;
	public static final int zzzzz_junk_getaway_squlgjid2245=0x7f1136be;
	public static final int zzzzz_junk_getaway_sqzbfpjd2277=0x7f1136bf;
	public static final int zzzzz_junk_getaway_srlivnvb1235=0x7f1136c0;
	public static final int zzzzz_junk_getaway_srosslgc1519=0x7f1136c1;
	public static final int zzzzz_junk_getaway_srssemhb870=0x7f1136c2;
	public static final int zzzzz_junk_getaway_sscvlqc68=0x7f1136c3;
	public static final int zzzzz_junk_getaway_ssqxbegd2188=0x7f1136c4;
	public static final int zzzzz_junk_getaway_ssrgotmd2359=0x7f1136c5;
	public static final int zzzzz_junk_getaway_steppmrb1130=0x7f1136c6;
	public static final int zzzzz_junk_getaway_stkkrsce2774=0x7f1136c7;
	public static final int zzzzz_junk_getaway_stucrlr453=0x7f1136c8;
	public static final int zzzzz_junk_getaway_stwxvix606=0x7f1136c9;
	public static final int zzzzz_junk_getaway_sulpmun358=0x7f1136ca;
	public static final int zzzzz_junk_getaway_sundzhwc1931=0x7f1136cb;
	public static final int zzzzz_junk_getaway_suqxzemc1668=0x7f1136cc;
	public static final int zzzzz_junk_getaway_suxvgxbe2753=0x7f1136cd;
	public static final int zzzzz_junk_getaway_suyvucib886=0x7f1136ce;
	public static final int zzzzz_junk_getaway_svfmlydd2130=0x7f1136cf;
	public static final int zzzzz_junk_getaway_svjyubxd2627=0x7f1136d0;
	public static final int zzzzz_junk_getaway_svnzjjm321=0x7f1136d1;
	public static final int zzzzz_junk_getaway_svzfpupb1086=0x7f1136d2;
	public static final int zzzzz_junk_getaway_swhlrtzb1345=0x7f1136d3;
	public static final int zzzzz_junk_getaway_swpooxdb777=0x7f1136d4;
	public static final int zzzzz_junk_getaway_sxjofced2134=0x7f1136d5;
	public static final int zzzzz_junk_getaway_sxkbrmsd2508=0x7f1136d6;
	public static final int zzzzz_junk_getaway_sxkwhttc1865=0x7f1136d7;
	public static final int zzzzz_junk_getaway_sxvmrju529=0x7f1136d8;
	public static final int zzzzz_junk_getaway_sygzoeac1356=0x7f1136d9;
	public static final int zzzzz_junk_getaway_syhdcgke2970=0x7f1136da;
	public static final int zzzzz_junk_getaway_sysyjxnc1713=0x7f1136db;
	public static final int zzzzz_junk_getaway_syvtxxke2987=0x7f1136dc;
	public static final int zzzzz_junk_getaway_syyldzad2053=0x7f1136dd;
	public static final int zzzzz_junk_getaway_syyuvpqc1783=0x7f1136de;
	public static final int zzzzz_junk_getaway_szdzbqkd2304=0x7f1136df;
	public static final int zzzzz_junk_getaway_szfuvpjb925=0x7f1136e0;
	public static final int zzzzz_junk_getaway_taizxvn359=0x7f1136e1;
	public static final int zzzzz_junk_getaway_tartnvk281=0x7f1136e2;
	public static final int zzzzz_junk_getaway_tatnwfpc1747=0x7f1136e3;
	public static final int zzzzz_junk_getaway_tbmzxedb758=0x7f1136e4;
	public static final int zzzzz_junk_getaway_tbqvwneb793=0x7f1136e5;
	public static final int zzzzz_junk_getaway_tbwmdasd2496=0x7f1136e6;
	public static final int zzzzz_junk_getaway_tcjcdnfb819=0x7f1136e7;
	public static final int zzzzz_junk_getaway_tckqwvod2413=0x7f1136e8;
	public static final int zzzzz_junk_getaway_tcsjobde2783=0x7f1136e9;
	public static final int zzzzz_junk_getaway_tcywllyd2663=0x7f1136ea;
	public static final int zzzzz_junk_getaway_tdftjeob1044=0x7f1136eb;
	public static final int zzzzz_junk_getaway_tdgarw22=0x7f1136ec;
	public static final int zzzzz_junk_getaway_tdqrjusc1840=0x7f1136ed;
	public static final int zzzzz_junk_getaway_tducuy24=0x7f1136ee;
	public static final int zzzzz_junk_getaway_tdvogeab680=0x7f1136ef;
	public static final int zzzzz_junk_getaway_teirohcc1411=0x7f1136f0;
	public static final int zzzzz_junk_getaway_teqtcwv568=0x7f1136f1;
	public static final int zzzzz_junk_getaway_tfkzytz669=0x7f1136f2;
	public static final int zzzzz_junk_getaway_tgqyrqid2252=0x7f1136f3;
	/**
	 * This is the top of that run: 0x7f1136f4, entry 14068, decimal 2131834612.
	 */
	public static final int zzzzz_junk_getaway_tgsntwec1478=0x7f1136f4;

    /**
     * Generated string resource identifier constants.
     */
    
    private R$string() {}
    
    /**
     * These fields come after the private constructor. Java lets a class declare members in any
     * order, and static final fields with literal initializers need no constructor code.
     * 2131835146 is 0x7f11390a, entry 14602, and 264 constants rise by one each from here to
     * 2131835409.
     */
    public static final int zzzzz_junk_getaway_xrjakqgd2200 = 2131835146;
    
    public static final int zzzzz_junk_getaway_xrpehdh185 = 2131835147;
    
    public static final int zzzzz_junk_getaway_xrtohied2140 = 2131835148;
    
    public static final int zzzzz_junk_getaway_xsjksgcc1410 = 2131835149;
    
    public static final int zzzzz_junk_getaway_xtanirjd2279 = 2131835150;
    
    public static final int zzzzz_junk_getaway_xtmeekm322 = 2131835151;
    
    public static final int zzzzz_junk_getaway_xtuhqcrc1796 = 2131835152;
    
    public static final int zzzzz_junk_getaway_xtwowafb806 = 2131835153;
    
    public static final int zzzzz_junk_getaway_xvmwrind2374 = 2131835154;
    
    public static final int zzzzz_junk_getaway_xvpiyipb1074 = 2131835155;
    
    public static final int zzzzz_junk_getaway_xwhpiyrd2494 = 2131835156;
    
    public static final int zzzzz_junk_getaway_xwuapoke2978 = 2131835157;
    
    public static final int zzzzz_junk_getaway_xwzkwxlc1661 = 2131835158;
    
    public static final int zzzzz_junk_getaway_xxawmrxb1291 = 2131835159;
    
    public static final int zzzzz_junk_getaway_xxehwwzb1348 = 2131835160;
    
    public static final int zzzzz_junk_getaway_xxkbbkvc1908 = 2131835161;
    
    public static final int zzzzz_junk_getaway_xydwhxee2831 = 2131835162;
    
    public static final int zzzzz_junk_getaway_xydzslx609 = 2131835163;
    
    public static final int zzzzz_junk_getaway_xyflnwdc1452 = 2131835164;
    
    public static final int zzzzz_junk_getaway_xyftuaqd2444 = 2131835165;
    
    public static final int zzzzz_junk_getaway_xynbcfsb1149 = 2131835166;
    
    public static final int zzzzz_junk_getaway_xytkwjae2713 = 2131835167;
    
    public static final int zzzzz_junk_getaway_xyttqlid2247 = 2131835168;
    
    public static final int zzzzz_junk_getaway_xzaantvd2593 = 2131835169;
    
    public static final int zzzzz_junk_getaway_xzdqatb45 = 2131835170;
    
    public static final int zzzzz_junk_getaway_xzkddin346 = 2131835171;
    
    public static final int zzzzz_junk_getaway_xzqiejwd2609 = 2131835172;
    
    public static final int zzzzz_junk_getaway_xzwliiyb1308 = 2131835173;
    
    public static final int zzzzz_junk_getaway_yalsbwqb1114 = 2131835174;
    
    public static final int zzzzz_junk_getaway_ybcmbksb1154 = 2131835175;
    
    public static final int zzzzz_junk_getaway_ybjeryhe2910 = 2131835176;
    
    public static final int zzzzz_junk_getaway_ybssftwb1267 = 2131835177;
    
    public static final int zzzzz_junk_getaway_ybubmbk261 = 2131835178;
    
    public static final int zzzzz_junk_getaway_ybwxbsqc1786 = 2131835179;
    
    public static final int zzzzz_junk_getaway_ycnxsvlb983 = 2131835180;
    
    public static final int zzzzz_junk_getaway_ycswmsbb720 = 2131835181;
    
    public static final int zzzzz_junk_getaway_ycvqwdce2759 = 2131835182;
    
    public static final int zzzzz_junk_getaway_ycvsyoce2770 = 2131835183;
    
    public static final int zzzzz_junk_getaway_ydhyrhkb943 = 2131835184;
    
    public static final int zzzzz_junk_getaway_ydrkrbqd2445 = 2131835185;
    
    public static final int zzzzz_junk_getaway_yedadtbd2073 = 2131835186;
    
    public static final int zzzzz_junk_getaway_yeqjydr445 = 2131835187;
    
    public static final int zzzzz_junk_getaway_yeswynke2977 = 2131835188;
    
    public static final int zzzzz_junk_getaway_yfbwxgs474 = 2131835189;
    
    public static final int zzzzz_junk_getaway_yfcbmlfb817 = 2131835190;
    
    public static final int zzzzz_junk_getaway_yfczhqfd2174 = 2131835191;
    
    public static final int zzzzz_junk_getaway_yfhgbyp414 = 2131835192;
    
    public static final int zzzzz_junk_getaway_yfltehxc1957 = 2131835193;
    
    public static final int zzzzz_junk_getaway_yfwwdgab682 = 2131835194;
    
    public static final int zzzzz_junk_getaway_yfwyxhk267 = 2131835195;
    
    public static final int zzzzz_junk_getaway_yfxupyld2338 = 2131835196;
    
    public static final int zzzzz_junk_getaway_ygdthvrd2491 = 2131835197;
    
    public static final int zzzzz_junk_getaway_ygeucvgd2205 = 2131835198;
    
    public static final int zzzzz_junk_getaway_ygilprcc1421 = 2131835199;
    
    public static final int zzzzz_junk_getaway_ygpyeyt518 = 2131835200;
    
    public static final int zzzzz_junk_getaway_ygtgbiu528 = 2131835201;
    
    public static final int zzzzz_junk_getaway_ygtumoc66 = 2131835202;
    
    public static final int zzzzz_junk_getaway_ygtwsok274 = 2131835203;
    
    public static final int zzzzz_junk_getaway_ygxvzhpd2425 = 2131835204;
    
    public static final int zzzzz_junk_getaway_ygygiefe2838 = 2131835205;
    
    public static final int zzzzz_junk_getaway_yhapgwfc1504 = 2131835206;
    
    public static final int zzzzz_junk_getaway_yhkobjeb789 = 2131835207;
    
    public static final int zzzzz_junk_getaway_yhufudhb861 = 2131835208;
    
    public static final int zzzzz_junk_getaway_yhzlgdc55 = 2131835209;
    
    public static final int zzzzz_junk_getaway_yidjjtk279 = 2131835210;
    
    public static final int zzzzz_junk_getaway_yidrtjhd2219 = 2131835211;
    
    public static final int zzzzz_junk_getaway_yijvzclc1640 = 2131835212;
    
    public static final int zzzzz_junk_getaway_yikukcfd2160 = 2131835213;
    
    public static final int zzzzz_junk_getaway_yixnlkzb1336 = 2131835214;
    
    public static final int zzzzz_junk_getaway_yiynvtad2047 = 2131835215;
    
    public static final int zzzzz_junk_getaway_yjawemmd2352 = 2131835216;
    
    public static final int zzzzz_junk_getaway_yjeehqnc1706 = 2131835217;
    
    public static final int zzzzz_junk_getaway_yjfxkat494 = 2131835218;
    
    public static final int zzzzz_junk_getaway_yjjdowwc1946 = 2131835219;
    
    public static final int zzzzz_junk_getaway_yjjyiyfc1506 = 2131835220;
    
    public static final int zzzzz_junk_getaway_yjlvorae2721 = 2131835221;
    
    public static final int zzzzz_junk_getaway_yjydvahc1534 = 2131835222;
    
    public static final int zzzzz_junk_getaway_ykgtdzrc1819 = 2131835223;
    
    public static final int zzzzz_junk_getaway_ykjqkjyc1985 = 2131835224;
    
    public static final int zzzzz_junk_getaway_ykjxzxxc1973 = 2131835225;
    
    public static final int zzzzz_junk_getaway_ykqhioic1574 = 2131835226;
    
    public static final int zzzzz_junk_getaway_yldcget498 = 2131835227;
    
    public static final int zzzzz_junk_getaway_ylgheguc1878 = 2131835228;
    
    public static final int zzzzz_junk_getaway_ylhsufi213 = 2131835229;
    
    public static final int zzzzz_junk_getaway_ylmozaqb1092 = 2131835230;
    
    public static final int zzzzz_junk_getaway_ylwobcle2992 = 2131835231;
    
    public static final int zzzzz_junk_getaway_ymdhchvd2581 = 2131835232;
    
    public static final int zzzzz_junk_getaway_ymenahtd2529 = 2131835233;
    
    public static final int zzzzz_junk_getaway_ymkfpkdd2116 = 2131835234;
    
    public static final int zzzzz_junk_getaway_ymmwaheb787 = 2131835235;
    
    public static final int zzzzz_junk_getaway_ymqbwuyd2672 = 2131835236;
    
    public static final int zzzzz_junk_getaway_ymvamkob1050 = 2131835237;
    
    public static final int zzzzz_junk_getaway_ynclsstd2540 = 2131835238;
    
    public static final int zzzzz_junk_getaway_ynoxwnde2795 = 2131835239;
    
    public static final int zzzzz_junk_getaway_ynpkngrc1800 = 2131835240;
    
    public static final int zzzzz_junk_getaway_ynrfkqvb1238 = 2131835241;
    
    public static final int zzzzz_junk_getaway_ynsmebmc1665 = 2131835242;
    
    public static final int zzzzz_junk_getaway_yoltutie2931 = 2131835243;
    
    public static final int zzzzz_junk_getaway_yovxvjqd2453 = 2131835244;
    
    public static final int zzzzz_junk_getaway_ypwkqumd2360 = 2131835245;
    
    public static final int zzzzz_junk_getaway_ypxtcoab690 = 2131835246;
    
    public static final int zzzzz_junk_getaway_ypysqkwd2610 = 2131835247;
    
    public static final int zzzzz_junk_getaway_yqxtpykc1636 = 2131835248;
    
    public static final int zzzzz_junk_getaway_yqzawne117 = 2131835249;
    
    public static final int zzzzz_junk_getaway_yrkwbzbc1403 = 2131835250;
    
    public static final int zzzzz_junk_getaway_yrmvmchc1536 = 2131835251;
    
    public static final int zzzzz_junk_getaway_yrqnpxuc1895 = 2131835252;
    
    public static final int zzzzz_junk_getaway_yrqyghsc1827 = 2131835253;
    
    public static final int zzzzz_junk_getaway_yrwecowd2614 = 2131835254;
    
    public static final int zzzzz_junk_getaway_yrwlctsc1839 = 2131835255;
    
    public static final int zzzzz_junk_getaway_yscktszd2696 = 2131835256;
    
    public static final int zzzzz_junk_getaway_ysgxlnjc1599 = 2131835257;
    
    public static final int zzzzz_junk_getaway_ysojwog170 = 2131835258;
    
    public static final int zzzzz_junk_getaway_yssjqzod2417 = 2131835259;
    
    public static final int zzzzz_junk_getaway_ystzizwd2625 = 2131835260;
    
    public static final int zzzzz_junk_getaway_ysvyhzbd2079 = 2131835261;
    
    public static final int zzzzz_junk_getaway_ytemdkj244 = 2131835262;
    
    public static final int zzzzz_junk_getaway_ytpeoivb1230 = 2131835263;
    
    public static final int zzzzz_junk_getaway_ytpnwcld2316 = 2131835264;
    
    public static final int zzzzz_junk_getaway_yulswesb1148 = 2131835265;
    
    public static final int zzzzz_junk_getaway_yunvpyae2728 = 2131835266;
    
    public static final int zzzzz_junk_getaway_yutvmrrd2487 = 2131835267;
    
    public static final int zzzzz_junk_getaway_yuvaklmd2351 = 2131835268;
    
    public static final int zzzzz_junk_getaway_yvcdakrb1128 = 2131835269;
    
    public static final int zzzzz_junk_getaway_yvdimuh202 = 2131835270;
    
    public static final int zzzzz_junk_getaway_yvkuyanb1014 = 2131835271;
    
    public static final int zzzzz_junk_getaway_yvovaicb736 = 2131835272;
    
    public static final int zzzzz_junk_getaway_yvscieuc1876 = 2131835273;
    
    public static final int zzzzz_junk_getaway_ywgtxlke2975 = 2131835274;
    
    /**
     * Worked conversion in this decimal run: 2131835275 minus 2131820544 is 14731, which is
     * 0x398b, so this constant equals 0x7f11398b.
     */
    public static final int zzzzz_junk_getaway_ywhjnib34 = 2131835275;
    
    public static final int zzzzz_junk_getaway_ywlqnihb866 = 2131835276;
    
    public static final int zzzzz_junk_getaway_ywnnnaf130 = 2131835277;
    
    public static final int zzzzz_junk_getaway_ywyiaiwd2608 = 2131835278;
    
    public static final int zzzzz_junk_getaway_ywzjdrpc1759 = 2131835279;
    
    public static final int zzzzz_junk_getaway_yxdoyhkc1619 = 2131835280;
    
    public static final int zzzzz_junk_getaway_yxhncmdc1442 = 2131835281;
    
    public static final int zzzzz_junk_getaway_yxjvwvad2049 = 2131835282;
    
    public static final int zzzzz_junk_getaway_yxnqqhoc1723 = 2131835283;
    
    public static final int zzzzz_junk_getaway_yxoqwpcb743 = 2131835284;
    
    public static final int zzzzz_junk_getaway_yxossvg177 = 2131835285;
    
    public static final int zzzzz_junk_getaway_yxquvedd2110 = 2131835286;
    
    public static final int zzzzz_junk_getaway_yyafyhnb1021 = 2131835287;
    
    public static final int zzzzz_junk_getaway_yykncfab681 = 2131835288;
    
    public static final int zzzzz_junk_getaway_yymvbetd2526 = 2131835289;
    
    public static final int zzzzz_junk_getaway_yyutoxje2961 = 2131835290;
    
    public static final int zzzzz_junk_getaway_yywnvxid2259 = 2131835291;
    
    public static final int zzzzz_junk_getaway_yyxmreie2916 = 2131835292;
    
    public static final int zzzzz_junk_getaway_yzhinruc1889 = 2131835293;
    
    public static final int zzzzz_junk_getaway_yzivsqd94 = 2131835294;
    
    public static final int zzzzz_junk_getaway_yzojciub1204 = 2131835295;
    
    public static final int zzzzz_junk_getaway_yzybglld2325 = 2131835296;
    
    public static final int zzzzz_junk_getaway_zadoryrc1818 = 2131835297;
    
    public static final int zzzzz_junk_getaway_zalyspwd2615 = 2131835298;
    
    public static final int zzzzz_junk_getaway_zaqltxe127 = 2131835299;
    
    public static final int zzzzz_junk_getaway_zbaisbce2757 = 2131835300;
    
    public static final int zzzzz_junk_getaway_zbhpjhfb813 = 2131835301;
    
    public static final int zzzzz_junk_getaway_zbtbbbx599 = 2131835302;
    
    public static final int zzzzz_junk_getaway_zbvvnfhd2215 = 2131835303;
    
    public static final int zzzzz_junk_getaway_zcvpcoec1470 = 2131835304;
    
    public static final int zzzzz_junk_getaway_zcxoiayd2652 = 2131835305;
    
    public static final int zzzzz_junk_getaway_zddbbjqb1101 = 2131835306;
    
    public static final int zzzzz_junk_getaway_zdnctqbd2070 = 2131835307;
    
    public static final int zzzzz_junk_getaway_zdneflvc1909 = 2131835308;
    
    public static final int zzzzz_junk_getaway_zdnniyy648 = 2131835309;
    
    public static final int zzzzz_junk_getaway_zdobaqvc1914 = 2131835310;
    
    public static final int zzzzz_junk_getaway_zdvidkae2714 = 2131835311;
    
    public static final int zzzzz_junk_getaway_zeavpgfe2840 = 2131835312;
    
    public static final int zzzzz_junk_getaway_zehjshw579 = 2131835313;
    
    public static final int zzzzz_junk_getaway_zehwebkd2289 = 2131835314;
    
    public static final int zzzzz_junk_getaway_zejhwdz653 = 2131835315;
    
    public static final int zzzzz_junk_getaway_zetafyvb1246 = 2131835316;
    
    public static final int zzzzz_junk_getaway_zfchrnn351 = 2131835317;
    
    public static final int zzzzz_junk_getaway_zflaarce2773 = 2131835318;
    
    public static final int zzzzz_junk_getaway_zftgocad2030 = 2131835319;
    
    public static final int zzzzz_junk_getaway_zfumtbfd2159 = 2131835320;
    
    public static final int zzzzz_junk_getaway_zfxokgyd2658 = 2131835321;
    
    public static final int zzzzz_junk_getaway_zggbrokc1626 = 2131835322;
    
    public static final int zzzzz_junk_getaway_zgorekv556 = 2131835323;
    
    public static final int zzzzz_junk_getaway_zgwygeid2240 = 2131835324;
    
    public static final int zzzzz_junk_getaway_zgyissu538 = 2131835325;
    
    /**
     * 2131835326 minus 2131820544 is 14782, or 0x39be, so this value is 0x7f1139be, 124 above the
     * first value of this run.
     */
    public static final int zzzzz_junk_getaway_zhacvuob1060 = 2131835326;
    
    public static final int zzzzz_junk_getaway_zhbkykp400 = 2131835327;
    
    public static final int zzzzz_junk_getaway_zhhytms480 = 2131835328;
    
    public static final int zzzzz_junk_getaway_zhlchldd2117 = 2131835329;
    
    public static final int zzzzz_junk_getaway_zhrrdzmb1013 = 2131835330;
    
    public static final int zzzzz_junk_getaway_zhsxzcoc1718 = 2131835331;
    
    public static final int zzzzz_junk_getaway_zhtujzyd2677 = 2131835332;
    
    public static final int zzzzz_junk_getaway_zhvnelt505 = 2131835333;
    
    public static final int zzzzz_junk_getaway_zhxeyeoc1720 = 2131835334;
    
    public static final int zzzzz_junk_getaway_zhyfcmn350 = 2131835335;
    
    public static final int zzzzz_junk_getaway_zickzjpb1075 = 2131835336;
    
    public static final int zzzzz_junk_getaway_zilrpuce2776 = 2131835337;
    
    public static final int zzzzz_junk_getaway_zineaife2842 = 2131835338;
    
    public static final int zzzzz_junk_getaway_zipofkcd2090 = 2131835339;
    
    public static final int zzzzz_junk_getaway_zitenmcb740 = 2131835340;
    
    public static final int zzzzz_junk_getaway_ziwpbtke2983 = 2131835341;
    
    public static final int zzzzz_junk_getaway_zjbhyhf137 = 2131835342;
    
    public static final int zzzzz_junk_getaway_zjixusz668 = 2131835343;
    
    public static final int zzzzz_junk_getaway_zjwejlyc1987 = 2131835344;
    
    public static final int zzzzz_junk_getaway_zjwgiwlc1660 = 2131835345;
    
    public static final int zzzzz_junk_getaway_zjxmghjc1593 = 2131835346;
    
    public static final int zzzzz_junk_getaway_zkqaizcc1429 = 2131835347;
    
    public static final int zzzzz_junk_getaway_zlenfqm328 = 2131835348;
    
    public static final int zzzzz_junk_getaway_zlksphbe2737 = 2131835349;
    
    public static final int zzzzz_junk_getaway_zlvxebd79 = 2131835350;
    
    public static final int zzzzz_junk_getaway_zmcbevx619 = 2131835351;
    
    public static final int zzzzz_junk_getaway_zmkxdixc1958 = 2131835352;
    
    public static final int zzzzz_junk_getaway_znjcgmoc1728 = 2131835353;
    
    public static final int zzzzz_junk_getaway_znvbkmw584 = 2131835354;
    
    public static final int zzzzz_junk_getaway_znydrcje2940 = 2131835355;
    
    public static final int zzzzz_junk_getaway_znyfqobc1392 = 2131835356;
    
    public static final int zzzzz_junk_getaway_zoexftf149 = 2131835357;
    
    public static final int zzzzz_junk_getaway_zojjksic1578 = 2131835358;
    
    public static final int zzzzz_junk_getaway_zomujzzb1351 = 2131835359;
    
    public static final int zzzzz_junk_getaway_zopeadmd2343 = 2131835360;
    
    public static final int zzzzz_junk_getaway_zosqyjnd2375 = 2131835361;
    
    public static final int zzzzz_junk_getaway_zpavzrq433 = 2131835362;
    
    public static final int zzzzz_junk_getaway_zpdgtgu526 = 2131835363;
    
    public static final int zzzzz_junk_getaway_zpofquhb878 = 2131835364;
    
    public static final int zzzzz_junk_getaway_zpohbifb814 = 2131835365;
    
    public static final int zzzzz_junk_getaway_zpouwcq418 = 2131835366;
    
    public static final int zzzzz_junk_getaway_zpravzcb753 = 2131835367;
    
    public static final int zzzzz_junk_getaway_zputmsfd2176 = 2131835368;
    
    public static final int zzzzz_junk_getaway_zpwpltzd2697 = 2131835369;
    
    public static final int zzzzz_junk_getaway_zpxjaude2802 = 2131835370;
    
    public static final int zzzzz_junk_getaway_zqbxbdjc1589 = 2131835371;
    
    public static final int zzzzz_junk_getaway_zqhkjlo375 = 2131835372;
    
    public static final int zzzzz_junk_getaway_zqktgvvc1919 = 2131835373;
    
    public static final int zzzzz_junk_getaway_zqobffw577 = 2131835374;
    
    public static final int zzzzz_junk_getaway_zqucwjr451 = 2131835375;
    
    public static final int zzzzz_junk_getaway_zracdxwd2623 = 2131835376;
    
    public static final int zzzzz_junk_getaway_zrdivioc1724 = 2131835377;
    
    public static final int zzzzz_junk_getaway_zrmywxod2415 = 2131835378;
    
    public static final int zzzzz_junk_getaway_zrprxtgc1527 = 2131835379;
    
    public static final int zzzzz_junk_getaway_zrweglnd2377 = 2131835380;
    
    public static final int zzzzz_junk_getaway_zsemmdpb1069 = 2131835381;
    
    public static final int zzzzz_junk_getaway_zshmtnyc1989 = 2131835382;
    
    public static final int zzzzz_junk_getaway_zskyqgi214 = 2131835383;
    
    public static final int zzzzz_junk_getaway_ztavyjvc1907 = 2131835384;
    
    public static final int zzzzz_junk_getaway_ztflgace2756 = 2131835385;
    
    public static final int zzzzz_junk_getaway_ztngablb963 = 2131835386;
    
    public static final int zzzzz_junk_getaway_ztvhxhrb1125 = 2131835387;
    
    public static final int zzzzz_junk_getaway_ztvrjtfe2853 = 2131835388;
    
    public static final int zzzzz_junk_getaway_ztxwdeqb1096 = 2131835389;
    
    public static final int zzzzz_junk_getaway_ztzjcuzb1346 = 2131835390;
    
    public static final int zzzzz_junk_getaway_zucmilhd2221 = 2131835391;
    
    public static final int zzzzz_junk_getaway_zucqvayc1976 = 2131835392;
    
    public static final int zzzzz_junk_getaway_zufqyqbc1394 = 2131835393;
    
    public static final int zzzzz_junk_getaway_zuguugv552 = 2131835394;
    
    public static final int zzzzz_junk_getaway_zuoxfefc1486 = 2131835395;
    
    public static final int zzzzz_junk_getaway_zushfddc1433 = 2131835396;
    
    public static final int zzzzz_junk_getaway_zuuvbnsc1833 = 2131835397;
    
    public static final int zzzzz_junk_getaway_zuwpdcf132 = 2131835398;
    
    public static final int zzzzz_junk_getaway_zvsslgd84 = 2131835399;
    
    public static final int zzzzz_junk_getaway_zvxzwno377 = 2131835400;
    
    public static final int zzzzz_junk_getaway_zwcewqxb1290 = 2131835401;
    
    public static final int zzzzz_junk_getaway_zwklamfc1494 = 2131835402;
    
    public static final int zzzzz_junk_getaway_zxaptwob1062 = 2131835403;
    
    public static final int zzzzz_junk_getaway_zxknhsde2800 = 2131835404;
    
    public static final int zzzzz_junk_getaway_zxrzxqrd2486 = 2131835405;
    
    public static final int zzzzz_junk_getaway_zxyjeptc1861 = 2131835406;
    
    public static final int zzzzz_junk_getaway_zybmkpmb1003 = 2131835407;
    
    public static final int zzzzz_junk_getaway_zyobclje2949 = 2131835408;
    
    /**
     * This is the largest value in the class: 2131835409, or 0x7f113a11, entry 14865. That entry
     * is well under the 65535 ceiling of the 16 entry bits, and the value is 15648238 below
     * Integer.MAX_VALUE.
     */
    public static final int zzzzz_junk_getaway_zztnmdw575 = 2131835409;
}
