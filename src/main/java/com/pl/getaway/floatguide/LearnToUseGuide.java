/*
 * Builds, when the class loads, an ordered catalogue of learn-to-use guide entries and tracks
 * their completion in preferences. Each GuideEntry constructor registers the new entry in two
 * insertion-ordered maps, one keyed by its plain key and one by its can-get key. The order of the
 * new calls in initGuides is therefore the order in which both maps iterate. Which entries exist,
 * and which step texts they carry, is fixed once from feature flags, membership and ad state, and
 * the simple-mode setting as read during that load. Completion is a true boolean stored under a
 * key; the can-get variants also post a sticky ReviewLearnToUseStepsEvent, and
 * finishGuideAndResume adds a delayed toast when the finished key is GuideEntranceManager's
 * current task.
 */
package com.pl.getaway.floatguide;

import android.text.TextUtils;

import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.Analytics2;
import de.greenrobot.event.EventBus;
import app.core.FeatureFlags;
import app.core.PreferenceUtil;
import app.core.GuideUtil2;
import app.core.ReviewLearnToUseStepsEvent;
import app.core.ShareStats;
import app.core.HandlerUtil;
import app.core.ToastUtil;
import app.core.VipManager;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class LearnToUseGuide {
    /**
     * Entries by their plain key, in registration order. A LinkedHashMap keeps the position of a
     * key's first insertion, so registering the same key twice would replace the entry but leave
     * it in its original slot. Only the GuideEntry constructors add to it.
     */
    public static LinkedHashMap<String, GuideEntry> guides = new LinkedHashMap<>();
    /**
     * The same entries keyed by their can-get key, which is normally the plain key plus
     * "_can_get". Lookups must use that key: for example "learn_to_use_sleep_task_can_get" is
     * present, but "learn_to_use_sleep_task" is not.
     */
    public static LinkedHashMap<String, GuideEntry> canGetGuides = new LinkedHashMap<>();
    /**
     * Reports whether a registered entry's can-get flag has been stored as true. An unregistered
     * key returns false without reading preferences, and a registered key with no stored value
     * also reads false through the default.
     */
    public static boolean isCanGetPending(String canGetKey) {
        if (!canGetGuides.containsKey(canGetKey)) {
            return false;
        }
        return PreferenceUtil.getBoolean(canGetKey, false);
    }

    /**
     * Derives the default can-get key by appending a suffix, e.g. "learn_to_use_free_mode" becomes
     * "learn_to_use_free_mode_can_get". Entries built with the explicit-key constructor do not
     * follow this rule, so a caller holding only their plain key cannot reach their can-get flag
     * through this method.
     */
    public static String toCanGetKey(String key){
        return key + "_can_get";
    }

    /**
     * Reports whether a registered guide is completed, meaning completeGuide stored true under its
     * plain key. Unknown keys give false, and so does any guide that initGuides skipped because
     * its flag or condition was off.
     */
    public static boolean isGuideFlagged(String key) {
        if (!guides.containsKey(key)) {
            return false;
        }
        return PreferenceUtil.getBoolean(key, false);
    }

    /**
     * Keys of the level header entries. All six are added on every load, but the sp_level_6 entry
     * is only constructed under the anti-uninstall or VPN flag, so a key here is not guaranteed to
     * appear in guides.
     */
    public static Set<String> levelKeys = new HashSet<>();

    static {
        // Static initializers run in textual order, so guides, canGetGuides and levelKeys,
        // declared above, are already non-null when this runs. Moving this block above those
        // declarations would make initGuides fail on null maps. Loading the class also needs
        // GetAwayApplication.getInstance() to be available for string lookups.
        initGuides();
    }

    /**
     * One guide item: a plain key used as its completion preference, a can-get key used as its
     * can-get preference, a level threshold, and display texts resolved when it is built.
     * Constructing one registers it in both static maps as a side effect.
     */
    public static class GuideEntry{
        /**
         * Map key in guides and the preference name that completeGuide writes and isGuideFlagged
         * reads.
         */
        public String key;
        /**
         * Map key in canGetGuides and the preference name used by the can-get methods and
         * isCanGetPending.
         */
        public String canGetKey;
        public String title;
        public String description;
        /**
         * Null for level headers. For several entries this holds a formatted done text instead of
         * steps, or a simple or normal variant chosen when initGuides ran.
         */
        public String steps;
        /**
         * 0 for headers; otherwise the value passed at construction, from 5 to 30 in initGuides.
         * Nothing in this class compares it against anything.
         */
        public int levelThreshold;
        /**
         * Neither constructor assigns this, so it keeps Java's default of false unless other code
         * sets it.
         */
        public boolean enabled;

        /**
         * Takes an explicit can-get key instead of deriving one. It is used by the rate entry,
         * whose can-get flag is stored under "no_more_show_rate".
         */
        public GuideEntry(String key, String canGetKey, int levelThreshold, String title, String description, String steps){
            this.key = key;
            this.canGetKey = canGetKey;
            this.levelThreshold = levelThreshold;
            this.title = title;
            this.description = description;
            this.steps = steps;
            // Registration happens inside the constructor, so creating a GuideEntry anywhere adds
            // it to the catalogue even if the reference is dropped. initGuides relies on this and
            // keeps no references.
            guides.put(key, this);
            canGetGuides.put(canGetKey, this);
        }

        /**
         * Common constructor: the can-get key comes from toCanGetKey, so a later completeCanGetKey
         * call with the same plain key finds this entry.
         */
        public GuideEntry(String key, int levelThrehold, String title, String description, String steps){
            this.key = key;
            // Derived before the put below, so canGetGuides is keyed by the suffixed value rather
            // than by the plain key.
            this.canGetKey = toCanGetKey(key);
            this.levelThreshold = levelThrehold;
            this.title = title;
            this.description = description;
            this.steps = steps;
            guides.put(key, this);
            canGetGuides.put(canGetKey, this);
        }
    }


    /**
     * Populates the catalogue only by constructing entries. The maps are never cleared here, so a
     * second call would re-put every key, replacing the entries but keeping their first positions.
     * It also could not drop an entry whose condition has since turned false.
     */
    public static void initGuides(){
        // Header keys are recorded first, regardless of which headers initGuides goes on to
        // create.
        levelKeys.add("sp_level_1");
        levelKeys.add("sp_level_2");
        levelKeys.add("sp_level_3");
        levelKeys.add("sp_level_4");
        levelKeys.add("sp_level_5");
        levelKeys.add("sp_level_6");

        // Short app name, substituted into every text whose resource takes a format argument. It
        // is read once here and reused for all of them.
        String appName = GetAwayApplication.getInstance().getString(R.string.app_name_short);
        // Level headers use threshold 0 and null steps. Most entries after each header carry that
        // level's threshold: 5, 10, 15, 20, 25 and then 30.
        new GuideEntry("sp_level_1", 0, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_1),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_1_desc),
                null);

        // Typical entry: threshold 5, with title, description and steps all read from resources at
        // this moment. The stored strings stay as resolved here, because nothing reassigns them
        // later.
        new GuideEntry("learn_to_use_free_mode", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_free_mode),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_free_mode_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_free_mode_steps));

        new GuideEntry("learn_to_use_simple_mode", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_simple_mode),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_simple_mode_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_simple_mode_steps));

        // The description resource has a placeholder filled with appName through String.format;
        // the title and steps are used as they are.
        new GuideEntry("learn_to_use_check_critical_permission", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_critical_permission),
                String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_critical_permission_desc), appName),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_critical_permission_steps));

        // GuideUtil2.isSimpleMode() is read only at this point. The simple or normal step text
        // stored here stays as chosen at load, even if the mode changes later in the process.
        new GuideEntry("learn_to_use_pomo_fast", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_fast),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_fast_desc),
                GuideUtil2.isSimpleMode()? GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_fast_simple_steps) : GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_fast_normal_steps));

        new GuideEntry("learn_to_use_skip_punish", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_skip_punish),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_skip_punish_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_skip_punish_steps));

        new GuideEntry("learn_to_use_delay_punish", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_delay_punish),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_delay_punish_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_delay_punish_steps));

        new GuideEntry("learn_to_use_pomo_order", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_order),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_order_desc),
                GuideUtil2.isSimpleMode()? GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_order_simple_steps) : GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_order_normal_steps));

        // The steps field here holds a done text formatted with appName, with the simple or normal
        // variant chosen at load.
        new GuideEntry("learn_to_use_pomo_positive", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_positive),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_positive_desc),
                GuideUtil2.isSimpleMode()? String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_positive_simple_done), appName) : String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_positive_normal_done), appName));

        new GuideEntry("learn_to_use_punish_task_continuous", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_task_continuous),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_task_continuous_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_task_continuous_steps));

        new GuideEntry("learn_to_use_punish_task_total", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_task_total),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_task_total_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_task_total_steps));
        
        new GuideEntry("learn_to_use_app_monitor_task", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_app_monitor_task),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_app_monitor_task_desc),
                GuideUtil2.isSimpleMode()? GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_app_monitor_task_simple_steps) :GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_app_monitor_task_normal_steps));

        new GuideEntry("learn_to_use_sleep_task", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_sleep_task),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_sleep_task_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_sleep_task_steps));

        // Feature-flagged entry. When the flag is off, the key is never registered, so
        // isGuideFlagged and isCanGetPending return false for it and every complete method ignores
        // it.
        if (FeatureFlags.enableSelfDiscipline) {
            new GuideEntry("learn_to_use_self_discipline_new", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_self_discipline_new),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_self_discipline_new_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_self_discipline_new_steps));
        }

        new GuideEntry("learn_to_use_common_problem", 5, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_common_problem),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_common_problem_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_common_problem_steps));


        // Second header; the entries after it use threshold 10.
        new GuideEntry("sp_level_2", 0, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_2),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_2_desc),
                null);

        new GuideEntry("learn_to_use_pomo_task_auto", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_task_auto),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_task_auto_desc),
                GuideUtil2.isSimpleMode()? GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_task_auto_simple_steps) : GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_task_auto_normal_steps));

        new GuideEntry("learn_to_use_pomo_task_manual", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_task_manual),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_task_manual_desc),
                GuideUtil2.isSimpleMode()? GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_task_manual_simple_steps) : GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_pomo_task_manual_normal_steps));

        new GuideEntry("learn_to_use_clone_task", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_clone_task),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_clone_task_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_clone_task_steps));

        new GuideEntry("learn_to_use_check_permission", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_permission),
                String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_permission_desc), appName),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_permission_steps));

        new GuideEntry("learn_to_use_check_background", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_background),
                String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_background_desc), appName),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_background_steps));

        new GuideEntry("learn_to_use_modify_punish_view", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_modify_punish_view),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_modify_punish_view_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_modify_punish_view_steps));

        new GuideEntry("learn_to_use_global_punish_type", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_global_punish_type),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_global_punish_type_desc),
                GuideUtil2.isSimpleMode()? GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_global_punish_type_simple) : GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_global_punish_type_normal));

        new GuideEntry("learn_to_use_global_punish_white_list", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_global_punish_white_list),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_global_punish_white_list_desc),
                GuideUtil2.isSimpleMode()? GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_global_punish_white_list_simple) : GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_global_punish_white_list_normal));


        new GuideEntry("learn_to_use_check_statistics_of_day", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_statistics_of_day),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_statistics_of_day_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_statistics_of_day_steps));

        new GuideEntry("learn_to_use_check_statistics_of_job", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_statistics_of_job),
                String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_statistics_of_job_desc), appName),
                GuideUtil2.isSimpleMode()? GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_statistics_of_job_simple) : GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_statistics_of_job_normal));

        new GuideEntry("learn_to_use_check_time_line", 10, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_time_line),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_time_line_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_time_line_steps));

        // Third header; the entries after it use threshold 15, including the flagged
        // self-discipline entry when present.
        new GuideEntry("sp_level_3", 0, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_3),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_3_desc),
                null);

        new GuideEntry("learn_to_use_set_job_cycle_with_end", 15, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_job_cycle_with_end),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_job_cycle_with_end_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_job_cycle_with_end_steps));

        if (FeatureFlags.enableSelfDiscipline) {
            new GuideEntry("learn_to_use_self_discipline", 15, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_self_discipline),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_self_discipline_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_self_discipline_steps));
        }

        new GuideEntry("learn_to_use_function_mode", 15, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_function_mode),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_function_mode_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_function_mode_steps));


        new GuideEntry("learn_to_use_buy_produce", 15, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_buy_product),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_buy_product_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_buy_product_steps));

        new GuideEntry("learn_to_use_modify_notice", 15, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_modify_notice),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_modify_notice_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_modify_notice_steps));

        new GuideEntry("learn_to_use_set_push_to_use", 15, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_push_to_use),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_push_to_use_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_push_to_use_steps));

        new GuideEntry("learn_to_use_modify_float", 15, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_modify_float),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_modify_float_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_modify_float_steps));

        // The only entry built with an explicit can-get key. Its completion still uses
        // "learn_to_use_rate_5_star", but its can-get flag lives under "no_more_show_rate". So
        // completeCanGetKey("learn_to_use_rate_5_star") looks up
        // "learn_to_use_rate_5_star_can_get", finds nothing and does nothing, while
        // completeCanGetGuide("no_more_show_rate") sets the flag. Its description fills two format
        // placeholders, both with appName.
        new GuideEntry("learn_to_use_rate_5_star",
                "no_more_show_rate",
                15, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_rate_5_star),
                String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_rate_5_star_desc), appName, appName),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_rate_5_star_steps));

        new GuideEntry("learn_to_use_background_stable_24", 15, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_background_stable_24),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_background_stable_24_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_background_stable_24_steps));

        // Fourth header; the entries after it use threshold 20.
        new GuideEntry("sp_level_4", 0, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_4),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_4_desc),
                null);

        new GuideEntry("learn_to_use_exit_simple_mode", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_exit_simple_mode),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_exit_simple_mode_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_exit_simple_mode_steps));

        new GuideEntry("learn_to_use_set_motto", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_motto),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_motto_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_motto_steps));

        // Like the pomo_positive and share-member entries, this one stores a formatted done text
        // in the steps field instead of a steps resource.
        new GuideEntry("learn_to_use_set_my_target", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_my_target),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_my_target_desc),
                String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_my_target_done), appName));

        // Membership and ad state are read only once, here. A paid member gets none of the three
        // entries below, and state that changes later is not rechecked.
        if (!VipManager.getInstance().isPaidMember()) {
            // Both ad conditions must hold for this pair. The share-member entry below depends
            // only on its own check, so a non-member can get either group, both, or neither.
            if (AdHandler.isAdEnabled() && ShareStats.isAdFeatureEnabled()){
                new GuideEntry("learn_to_use_set_ad_position", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_ad_position),
                        String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_ad_position_desc), appName),
                        GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_ad_position_steps));
                new GuideEntry("learn_to_use_get_ad_member", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_get_ad_member),
                        GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_get_ad_member_desc),
                        GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_get_ad_member_steps));
            }

            // Independent of the ad branch above; it is still reached only through the
            // non-paid-member check.
            if (ShareStats.isSharedMemberOpen2()) {
                new GuideEntry("learn_to_use_get_share_member", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_get_share_member),
                        GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_get_share_member_desc),
                        String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_get_share_member_done), appName));
            }
        }
        // Unconditional entries resume here, after the membership-dependent ones when those were
        // registered.
        new GuideEntry("learn_to_use_white_list_picker_view", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_white_list_picker_view),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_white_list_picker_view_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_white_list_picker_view_steps));

        new GuideEntry("learn_to_use_create_advance_white_list", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_create_advance_white_list),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_create_advance_white_list_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_create_advance_white_list_steps));

        new GuideEntry("learn_to_use_edit_select_app_to_set_white_list", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_edit_select_app_to_set_white_list),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_edit_select_app_to_set_white_list_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_edit_select_app_to_set_white_list_steps));

        new GuideEntry("learn_to_use_set_default_white_list", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_default_white_list),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_default_white_list_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_default_white_list_steps));

        new GuideEntry("learn_to_use_manual_global_punish_type", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_manual_global_punish_type),
                String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_manual_global_punish_type_desc), appName),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_manual_global_punish_type_steps));

        new GuideEntry("learn_to_use_job_punish_type", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_job_punish_type),
                String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_job_punish_type_desc), appName),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_job_punish_type_steps));

        new GuideEntry("learn_to_use_punish_priority", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_priority),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_priority_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_priority_steps));

        // This and the white-noise and usage-range entries below are optional items inside the
        // threshold-20 group, each present only with its own flag.
        if (FeatureFlags.enablePunishBlackList) {
            new GuideEntry("learn_to_use_punish_black_list", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_black_list),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_black_list_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_punish_black_list_steps));
        }

        new GuideEntry("learn_to_use_app_category", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_app_category),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_app_category_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_app_category_steps));


        new GuideEntry("learn_to_use_auto_open_job", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_auto_open_job),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_auto_open_job_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_auto_open_job_steps));

        new GuideEntry("learn_to_use_auto_close_job", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_auto_close_job),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_auto_close_job_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_auto_close_job_steps));

        if (FeatureFlags.enableWhiteNoise) {
            new GuideEntry("learn_to_use_white_noise", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_white_noise),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_white_noise_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_white_noise_steps));

        }

        if (FeatureFlags.enableUsageRange) {
            new GuideEntry("learn_to_use_usage_range", 20, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_usage_range),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_usage_range_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_usage_range_steps));

        }

        // Fifth header; the entries after it use threshold 25.
        new GuideEntry("sp_level_5", 0, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_5),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_5_desc),
                null);

        // Uses the getString overload that takes a format argument instead of String.format;
        // either way, appName is put into the steps text.
        new GuideEntry("learn_to_use_try_delay_setting", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_delay_setting),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_delay_setting_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_delay_setting_steps, appName));

        new GuideEntry("learn_to_use_try_reverse_setting", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_reverse_setting),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_reverse_setting_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_reverse_setting_steps));

        new GuideEntry("learn_to_use_set_password", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_password),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_password_desc),
                GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_password_steps));

        // The six open-condition entries are registered together or not at all.
        if (FeatureFlags.enableOpenCondition) {

            new GuideEntry("learn_to_use_open_condition_switch", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_switch),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_switch_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_switch_steps));

            new GuideEntry("learn_to_use_open_condition_list", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_list),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_list_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_list_steps));

            new GuideEntry("learn_to_use_open_condition_app_monitor", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_app_monitor),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_app_monitor_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_app_monitor_steps));

            new GuideEntry("learn_to_use_open_condition_punish_white", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_punish_white),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_punish_white_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_punish_white_steps));

            new GuideEntry("learn_to_use_open_condition_in_punish", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_in_punish),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_in_punish_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_in_punish_steps));

            new GuideEntry("learn_to_use_open_condition_in_monitor", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_in_monitor),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_in_monitor_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_open_condition_in_monitor_steps));
        }

        if (FeatureFlags.enableAntiUninstall) {
            new GuideEntry("learn_to_use_check_anti_uninstall", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_anti_uninstall),
                    String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_anti_uninstall_desc), appName),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_anti_uninstall_steps));
        }

        if(FeatureFlags.enableDoubleApp) {
            new GuideEntry("learn_to_use_set_double_app", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_double_app),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_double_app_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_double_app_steps));
        }

        if(FeatureFlags.enableStepPunish) {
            new GuideEntry("learn_to_use_try_step_punish", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_step_punish),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_step_punish_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_step_punish_steps));
        }

        if(FeatureFlags.enableSuperStrict) {
            new GuideEntry("learn_to_use_try_super_strick", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_super_strick),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_super_strick_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_try_super_strick_steps));
        }

        if(FeatureFlags.enableMakeDeal) {
            new GuideEntry("learn_to_use_check_make_deal", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_make_deal),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_make_deal_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_make_deal_steps));
        }

        // This one flag controls two entries: a description formatted with appName, and a
        // forbidden-length entry with plain texts.
        if (FeatureFlags.enableBreakDeal) {
            new GuideEntry("learn_to_use_check_break_deal", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_break_deal),
                    String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_break_deal_desc), appName),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_check_break_deal_steps));

            new GuideEntry("learn_to_use_set_forbidden_length", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_forbidden_length),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_forbidden_length_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_forbidden_length_steps));
        }

        // The sixth header is created only when the anti-uninstall or VPN flag is on. With both
        // flags off there is no sp_level_6 entry, although levelKeys still lists it.
        if (FeatureFlags.enableAntiUninstall || FeatureFlags.enableVpn) {
            new GuideEntry("sp_level_6", 0, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_6),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_level_6_desc),
                    null);
        }

        // Threshold-30 entries, placed after the sixth header; this flag alone is enough to have
        // created that header.
        if (FeatureFlags.enableAntiUninstall) {
            new GuideEntry("learn_to_use_edit_global_page_uninstall", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_edit_global_page_uninstall),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_edit_global_page_uninstall_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_edit_global_page_uninstall_steps));

            new GuideEntry("learn_to_use_new_page_uninstall", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_new_page_uninstall),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_new_page_uninstall_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_new_page_uninstall_steps));

            new GuideEntry("learn_to_use_set_page_uninstall_in_job", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_page_uninstall_in_job),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_page_uninstall_in_job_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_page_uninstall_in_job_steps));
        }

        // Registered after the sixth header whenever that header exists. The first entry keeps
        // threshold 25 while the others use 30, so map order here does not follow threshold order.
        if (FeatureFlags.enableFilterNotice) {
            new GuideEntry("learn_to_use_filter_notice", 25, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_steps));

            new GuideEntry("learn_to_use_filter_notice_easy_mode", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_easy_mode),
                    String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_easy_mode_desc), appName),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_east_mode_steps));

            new GuideEntry("learn_to_use_filter_notice_manual_in_app_monitor", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_manual_in_app_monitor_title),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_manual_in_app_monitor_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_manual_in_app_monitor_steps));

            new GuideEntry("learn_to_use_filter_notice_manual_in_white_list", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_manual_in_white_list),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_manual_in_white_list_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_manual_in_white_list_steps));

            new GuideEntry("learn_to_use_set_filter_notice_in_job", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_filter_notice_in_job),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_filter_notice_in_job_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_filter_notice_in_job_steps));

            new GuideEntry("learn_to_use_filter_notice_history", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_history),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_history_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_filter_notice_history_steps));
        }

        // When the flag is on, these VPN entries are the last ones in both maps.
        if (FeatureFlags.enableVpn) {
            new GuideEntry("learn_to_use_vpn_easy_mode", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_vpn_easy_mode),
                    String.format(GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_vpn_easy_mode_desc), appName),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_vpn_easy_mode_steps));

            new GuideEntry("learn_to_use_vpn_manual_in_app_monitor", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_vpn_manual_in_app_monitor_title),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_vpn_manual_in_app_monitor_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_vpn_manual_in_app_monitor_steps));

            new GuideEntry("learn_to_use_vpn_manual_in_white_list", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_vpn_manual_in_white_list),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_vpn_manual_in_white_list_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_vpn_manual_in_white_list_steps));

            new GuideEntry("learn_to_use_set_vpn_in_job", 30, GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_vpn_in_job),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_vpn_in_job_desc),
                    GetAwayApplication.getInstance().getString(R.string.learn_to_use_config_set_vpn_in_job_steps));
        }
    }

    /**
     * Marks a guide done by storing true under its plain key, which is the value isGuideFlagged
     * reads. An unregistered key is ignored, with no preference write and no analytics event.
     * Unlike the can-get methods, this posts no ReviewLearnToUseStepsEvent.
     */
    public static void completeGuide(String key) {
        if (guides.containsKey(key)) {
            PreferenceUtil.putBoolean(key, Boolean.TRUE);
            Analytics2.onEvent("click_learn_to_use_done");
        }
    }

    /**
     * Takes the can-get key as stored, so it also reaches the rate entry through
     * "no_more_show_rate". After the write it posts a sticky ReviewLearnToUseStepsEvent, which
     * EventBus keeps as the latest event of that type for subscribers that register later. It then
     * logs the same analytics event as completeGuide.
     */
    public static void completeCanGetGuide(String key) {
        if (canGetGuides.containsKey(key)) {
            PreferenceUtil.putBoolean(key, Boolean.TRUE);
            EventBus.getDefault().postSticky(new ReviewLearnToUseStepsEvent());
            Analytics2.onEvent("click_learn_to_use_done");
        }
    }

    /**
     * Same effect as completeCanGetGuide, but it takes a plain key and derives the can-get key
     * first, e.g. "learn_to_use_clone_task" becomes "learn_to_use_clone_task_can_get". An entry
     * with an explicit can-get key is never matched here.
     */
    public static void completeCanGetKey(String key) {
        String canGetKey = toCanGetKey(key);
        if (canGetGuides.containsKey(canGetKey)) {
            PreferenceUtil.putBoolean(canGetKey, Boolean.TRUE);
            EventBus.getDefault().postSticky(new ReviewLearnToUseStepsEvent());
            Analytics2.onEvent("click_learn_to_use_done");
        }
    }

    /**
     * Sets the can-get flag for the key. If the key is the task GuideEntranceManager currently
     * shows, it also consumes the sticky event and schedules a completion toast. The order
     * matters: completeCanGetKey runs first, so the isCanGetPending check below already sees the
     * new flag and the sticky event exists to be removed.
     */
    public static void finishGuideAndResume(String key) {
        completeCanGetKey(key);

        // The current task may be null or a different guide. In either case nothing more happens,
        // and the sticky event posted above stays available for later subscribers.
        GuideEntry task = GuideEntranceManager.getInstance().getCurrentTask();
        // Worked case: key "learn_to_use_sleep_task" is not yet completed. completeCanGetKey
        // stored true under "learn_to_use_sleep_task_can_get", so isGuideFlagged reads false,
        // isCanGetPending(task.canGetKey) reads true, and the branch is taken. Once completeGuide
        // has stored true under the plain key, the same call skips the toast.
        if (task != null && TextUtils.equals(task.key, key) && !isGuideFlagged(key) && isCanGetPending(task.canGetKey)) {
            // only announce completion while the review event is still pending
            if (EventBus.getDefault().getStickyEvent(ReviewLearnToUseStepsEvent.class) != null) {
                // Once the sticky event is removed, subscribers that register from now on no
                // longer receive it. Each call posts it again through completeCanGetKey, so a
                // repeated call that passes these checks schedules another toast.
                EventBus.getDefault().removeStickyEvent(ReviewLearnToUseStepsEvent.class);
                // The toast is shown through HandlerUtil one second later, not during this call.
                HandlerUtil.postDelayed(LearnToUseGuide::showCardTaskCompletedToast, 1000L);
            }
        }
    }

    /**
     * Shows the fixed card-task-completed message from resources. It takes no parameters, so the
     * message does not name which guide finished.
     */
    public static void showCardTaskCompletedToast() {
        ToastUtil.show(R.string.learn_to_use_card_task_completed);
    }

}
