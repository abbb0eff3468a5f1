package com.pl.getaway.db.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.leancloud.annotation.AVClassName;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionEditActivity;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.OpenConditionListSaverDao;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.util.LanguageUtils;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.ConfigurableSaver;
import app.core.DurationFormatter;
import app.core.PreferenceUtil;
import java.util.Objects;
import app.core.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Keep
@AVClassName(OpenConditionListSaver.OPEN_CONDITION_LIST_SAVER)
public class OpenConditionListSaver extends AbsAvObjectSaver implements ConfigurableSaver, Cloneable {
    /**
     * These are the keys in the inherited key-value store, each matching the field of the same
     * name. A setter and its getter must use the same key for a value to round-trip.
     */
    public static final String CREATE_ID = "createId";
    public static final String WAIT_DURATION = "waitDuration";
    public static final String WAIT_DURATION_MSG = "waitDurationMsg";
    public static final String OPEN_CONDITION = "openCondition";
    public static final String OPEN_CONDITION_PARAM_1 = "openConditionParam1";
    public static final String OPEN_CONDITION_PARAM_2 = "openConditionParam2";
    public static final String OPEN_CONDITION_PARAM_3 = "openConditionParam3";
    public static final String OPEN_CONDITION_PARAM_4 = "openConditionParam4";
    public static final String OPEN_CONDITION_PARAM_5 = "openConditionParam5";
    public static final String OPEN_CONDITION_BOOLEAN_PARAM_1 = "openConditionBooleanParam1";
    public static final String OPEN_CONDITION_BOOLEAN_PARAM_2 = "openConditionBooleanParam2";
    public static final String OPEN_CONDITION_BOOLEAN_PARAM_3 = "openConditionBooleanParam3";
    public static final String OPEN_CONDITION_BOOLEAN_PARAM_4 = "openConditionBooleanParam4";
    public static final String OPEN_CONDITION_BOOLEAN_PARAM_5 = "openConditionBooleanParam5";
    public static final String OPEN_CONDITION_LONG_PARAM_1 = "openConditionLongParam1";
    public static final String OPEN_CONDITION_LONG_PARAM_2 = "openConditionLongParam2";
    public static final String OPEN_CONDITION_LONG_PARAM_3 = "openConditionLongParam3";
    public static final String OPEN_CONDITION_LONG_PARAM_4 = "openConditionLongParam4";
    public static final String OPEN_CONDITION_LONG_PARAM_5 = "openConditionLongParam5";
    public static final String COOL_DOWN_DURATION = "coolDownDuration";
    public static final String COOL_DOWN_WHEN_SCREEN_OFF = "coolDownWhenScreenOff";
    public static final String OPEN_ENVIRONMENT = "openEnvironment";
    public static final String OPEN_ENVIRONMENT_PARAM_1 = "openEnvironmentParam1";
    public static final String OPEN_ENVIRONMENT_PARAM_2 = "openEnvironmentParam2";
    public static final String OPEN_ENVIRONMENT_BOOLEAN_PARAM_1 = "openEnvironmentBooleanParam1";
    public static final String OPEN_ENVIRONMENT_BOOLEAN_PARAM_2 = "openEnvironmentBooleanParam2";
    public static final String OPEN_ENVIRONMENT_LONG_PARAM_1 = "openEnvironmentLongParam1";
    public static final String OPEN_ENVIRONMENT_LONG_PARAM_2 = "openEnvironmentLongParam2";
    public static final String OPEN_ENVIRONMENT_LONG_PARAM_3 = "openEnvironmentLongParam3";

    /**
     * This factor converts between a coordinate in degrees and the long stored for it. 1e8 keeps
     * eight decimal places, so dividing by it in generateDescOpenEnvironmentDesc restores degrees.
     */
    public static final long LONGTITUDE_MULTY = (long) 1e8;

    /**
     * The condition labels are loaded once, in three languages, when the class initializes, so the
     * application instance must already exist by then. normalizeOpenCondition matches them by
     * index across the three arrays, so the resource must list its options in the same order in
     * every locale.
     */
    public static String[] startConditionOptions = LanguageUtils.getStringArrayForLocale(
            GetAwayApplication.getInstance(),
            R.array.start_condition_options,
            Locale.CHINESE
    );

    public static String[] startConditionOptionsTw = LanguageUtils.getStringArrayForLocale(
            GetAwayApplication.getInstance(),
            R.array.start_condition_options,
            Locale.TAIWAN
    );

    public static String[] startConditionOptionsEn = LanguageUtils.getStringArrayForLocale(
            GetAwayApplication.getInstance(),
            R.array.start_condition_options,
            Locale.ENGLISH
    );

    /**
     * The environment labels come in the same three languages and are used by
     * normalizeOpenCondition like the condition arrays. The loop there is bounded by this Chinese
     * array's length, so the other two must be at least as long.
     */
    public static String[] startEnvironment = LanguageUtils.getStringArrayForLocale(
            GetAwayApplication.getInstance(),
            R.array.start_environment_options,
            Locale.CHINESE
    );

    public static String[] startEnvironmentEn = LanguageUtils.getStringArrayForLocale(
            GetAwayApplication.getInstance(),
            R.array.start_environment_options,
            Locale.ENGLISH
    );

    public static String[] startEnvironmentTw = LanguageUtils.getStringArrayForLocale(
            GetAwayApplication.getInstance(),
            R.array.start_environment_options,
            Locale.TAIWAN
    );

    public static final String OPEN_CONDITION_LIST_SAVER = "OpenConditionListSaver";
    /**
     * This is the logical identifier that callers pass to rendOpenCondition and
     * loadOpenConditionListSaver and that lookups query by. It is separate from the local row id
     * and the cloud objectId. The value 1 belongs to the default record from generateDefaultSaver,
     * and generateProperCreateId hands out 1 until that record exists.
     */
    private Long createId;
    /**
     * generateDesc prints this value followed by the seconds label. In compareStrick a larger
     * value counts as stricter, the opposite of coolDownDuration.
     */
    private long waitDuration;
    private String waitDurationMsg;
    /**
     * This is the localized label naming the condition type. It is compared with resource strings
     * through TextUtils.equals, so a label stored in another language only matches after
     * normalizeOpenCondition. compareStrick and generateDescOpenConditionDesc treat an empty value
     * as the none option.
     */
    private String openCondition;
    /**
     * The meaning of these string slots depends on the condition type. For the app-based types
     * Param1 holds a package name passed to AppInfoUtil.getAppLabel, and for the preset-message
     * type compareStrick ranks by its length.
     */
    private String openConditionParam1;
    private String openConditionParam2;
    private String openConditionParam3;
    private String openConditionParam4;
    private String openConditionParam5;
    /**
     * The meaning of these boolean slots depends on the condition type. Examples are the
     * shortcut-label flag for reason input, the division flag for math, and the case flag
     * (BooleanParam1) and by-character flag (BooleanParam2) for passwords.
     */
    private boolean openConditionBooleanParam1;
    private boolean openConditionBooleanParam2;
    private boolean openConditionBooleanParam3;
    private boolean openConditionBooleanParam4;
    private boolean openConditionBooleanParam5;
    /**
     * For breath, muyu, reason input, password and math, LongParam1 is a count or length; for the
     * after types it is a percentage. For duration types, LongParam1 and LongParam3 are the
     * minutes and seconds of the first duration, and LongParam2 and LongParam4 those of the
     * second.
     */
    private long openConditionLongParam1;
    private long openConditionLongParam2;
    private long openConditionLongParam3;
    private long openConditionLongParam4;
    private long openConditionLongParam5;
    /**
     * generateDesc prints this cool-down with the seconds label, and the default is 10. In
     * compareStrick a longer cool-down counts as less strict.
     */
    private long coolDownDuration;
    /**
     * This flag says whether the cool-down also runs while the screen is off. Setting it counts as
     * stricter in compareStrick.
     */
    private boolean coolDownWhenScreenOff;
    /**
     * This environment label is handled like openCondition. For location, LongParam1 and
     * LongParam2 are coordinates scaled by LONGTITUDE_MULTY and LongParam3 is a radius. For
     * battery, LongParam1 and LongParam2 are the range bounds. For Wi-Fi, Param1 is the network
     * name. BooleanParam1 is each type's flag.
     */
    private String openEnvironment;
    private String openEnvironmentParam1;
    private String openEnvironmentParam2;
    private boolean openEnvironmentBooleanParam1;
    private boolean openEnvironmentBooleanParam2;
    private long openEnvironmentLongParam1;
    private long openEnvironmentLongParam2;
    private long openEnvironmentLongParam3;

    /**
     * The local table row id lives only in this field, never in the key-value store, and clone
     * clears it.
     */
    private Long id;
    /**
     * This is a local copy of the cloud object id; getObjectId prefers the inherited value
     * whenever that is non-empty.
     */
    private String objectId;
    private String name;

    /**
     * Writes the hint, the record's name and, when the global preference is off, a switch-off
     * suffix into the view. A createId with no stored record shows the load-error text in place of
     * the name. The lookup also prepares the record and may delete duplicate rows with the same
     * createId.
     */
    public static void rendOpenCondition(long createId, TextView rightTextView, String hint) {
        String localSwitchStr = "";
        // The preference defaults to true, so the suffix appears only after the preference has
        // been set to false.
        if (!PreferenceUtil.getBoolean("both_tag_open_condition_switch", true))
            localSwitchStr = GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_open_condition_switch_off);
        OpenConditionListSaver listSaver = OpenConditionListSaver.getOpenConditionListSaverById(createId);
        if (listSaver != null)
            rightTextView.setText(hint + listSaver.getName() + localSwitchStr);
        else
            rightTextView.setText(hint + GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_open_condition_load_error) + localSwitchStr);
    }

    /**
     * Behaves like the three-argument form, using the combination label as the hint.
     */
    public static void rendOpenCondition(long createId, TextView rightTextView) {
        rendOpenCondition(createId, rightTextView, GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_open_condition_combination));
    }

    /**
     * Builds the default record without saving it: createId 1, wait 5 with the first prompt option
     * as its message, and none for both condition and environment. The cool-down is 10 and also
     * runs with the screen off. loadOpenConditionListSaver saves this record when createId 1 is
     * missing.
     */
    public static OpenConditionListSaver generateDefaultSaver() {
        OpenConditionListSaver listSaver = new OpenConditionListSaver();
        listSaver.setName(GetAwayApplication.getInstance().getString(R.string.open_condition_cool_down_5_seconds));
        listSaver.setCreateId(1L);
        listSaver.setWaitDuration(5);
        listSaver.setWaitDurationMsg(GetAwayApplication.getInstance().getResources().getStringArray(R.array.prompt_text_options)[0]);
        listSaver.setOpenCondition(GetAwayApplication.getInstance().getString(R.string.start_condition_options_none));
        listSaver.setOpenEnvironment(GetAwayApplication.getInstance().getString(R.string.start_environment_options_none));
        listSaver.setCoolDownDuration(10);
        listSaver.setCoolDownWhenScreenOff(true);
        return listSaver;
    }

    /**
     * Picks the createId for a new record by scanning all stored records. While createId 1 is
     * absent it returns 1, so the default slot is filled first; otherwise it returns the largest
     * createId plus one. Stored ids 1, 3 and 7 give 8; stored ids 3 and 7 give 1; an empty table
     * gives 1.
     */
    public static long generateProperCreateId() {
        List<OpenConditionListSaver> listSavers = getAllOpenConditionListSaver();
        boolean containDefault = false;
        long maxCreateId = 1;
        for (OpenConditionListSaver listSaver : listSavers) {
            if (listSaver.getCreateId() == 1L)
                containDefault = true;
            if (maxCreateId < listSaver.getCreateId())
                maxCreateId = listSaver.getCreateId();
        }
        return containDefault ? maxCreateId + 1 : 1;
    }

    /**
     * Loads every stored row and prepares each one, so that its getters return its values and its
     * labels are in the current language. A null list from the DAO is returned unchanged.
     */
    public static List<OpenConditionListSaver> getAllOpenConditionListSaver() {
        List<OpenConditionListSaver> listSavers = AppDataRefresher.getDaoSession().getOpenConditionListSaverDao().loadAll();
        if (listSavers != null) {
            for (OpenConditionListSaver openConditionListSaver : listSavers) {
                openConditionListSaver.prepareDataToUse();
            }
        }
        return listSavers;
    }

    /**
     * Returns the record with the given createId, or null when there is none. When several rows
     * share the createId, the first is kept and the rest are deleted in one transaction, so a
     * lookup also repairs duplicates. The returned record is prepared.
     */
    @Nullable
    public static OpenConditionListSaver getOpenConditionListSaverById(long id) {
        List<OpenConditionListSaver> randomLockList = AppDataRefresher.getDaoSession().getOpenConditionListSaverDao().queryBuilder()
                .where(OpenConditionListSaverDao.Properties.CreateId.eq(id)).list();
        OpenConditionListSaver result = null;
        if (randomLockList != null) {
            if (randomLockList.size() > 1) {
                // remove duplicate
                result = randomLockList.get(0);
                // The kept row is taken out of the list first so that deleteInTx removes only the
                // extra rows.
                randomLockList.remove(result);
                AppDataRefresher.getDaoSession().getOpenConditionListSaverDao().deleteInTx(randomLockList);
            } else if (randomLockList.size() == 1) {
                result = randomLockList.get(0);
            }
        }
        if (result != null)
            result.prepareDataToUse();
        return result;
    }

    /**
     * Never returns null. -1 gives a fresh unsaved record. A stored createId gives that record.
     * For a missing createId it first makes sure the default record 1 exists, then returns a fresh
     * unsaved record with the requested createId, not the default's settings.
     */
    @NonNull
    public static OpenConditionListSaver loadOpenConditionListSaver(long openConditionListCreateId) {
        // -1 returns before any lookup, and the record returned there skips prepareDataToUse.
        if (openConditionListCreateId == -1L)
            return new OpenConditionListSaver();
        OpenConditionListSaver saver = getOpenConditionListSaverById(openConditionListCreateId);
        if (saver == null) {
            // The default is looked up only to decide whether it must be created. A generated
            // default is saved through saveToDbAndCloud but not returned.
            saver = OpenConditionListSaver.getOpenConditionListSaverById(1L);
            if (saver == null) {
                generateDefaultSaver().saveToDbAndCloud();
            }
            // The caller gets a blank record that carries only the requested createId.
            saver = new OpenConditionListSaver();
            saver.setCreateId(openConditionListCreateId);
        }
        // Every remaining path runs this. A found record is prepared a second time, and a blank
        // record gets its empty values written into the key-value store.
        saver.prepareDataToUse();
        return saver;
    }

    /**
     * Collects the records whose openConditionParam1 equals the package name. The condition type
     * is not checked, so any type that stores a matching string in that slot is included.
     * TextUtils.equals also counts two nulls as equal.
     */
    public static List<OpenConditionListSaver> querySaverContainsApp(String packageName) {
        List<OpenConditionListSaver> resultList = new ArrayList<>();
        List<OpenConditionListSaver> allSavers = getAllOpenConditionListSaver();
        for (OpenConditionListSaver saver : allSavers) {
            if (TextUtils.equals(saver.getOpenConditionParam1(), packageName))
                resultList.add(saver);
        }
        return resultList;
    }

    /**
     * This full constructor fills only the fields, not the key-value store. prepareDataToUse must
     * run afterwards before the getters return these values.
     */
    public OpenConditionListSaver(Long id, Long createId, String objectId,
                                  String name, long waitDuration, String waitDurationMsg,
                                  String openCondition, String openConditionParam1,
                                  String openConditionParam2, String openConditionParam3,
                                  String openConditionParam4, String openConditionParam5,
                                  boolean openConditionBooleanParam1,
                                  boolean openConditionBooleanParam2,
                                  boolean openConditionBooleanParam3,
                                  boolean openConditionBooleanParam4,
                                  boolean openConditionBooleanParam5,
                                  long openConditionLongParam1,
                                  long openConditionLongParam2,
                                  long openConditionLongParam3,
                                  long openConditionLongParam4,
                                  long openConditionLongParam5,
                                  long coolDownDuration, boolean coolDownWhenScreenOff,
                                  String openEnvironment, String openEnvironmentParam1,
                                  String openEnvironmentParam2,
                                  boolean openEnvironmentBooleanParam1,
                                  boolean openEnvironmentBooleanParam2,
                                  long openEnvironmentLongParam1,
                                  long openEnvironmentLongParam2,
                                  long openEnvironmentLongParam3) {
        this.id = id;
        this.createId = createId;
        this.objectId = objectId;
        this.name = name;
        this.waitDuration = waitDuration;
        this.waitDurationMsg = waitDurationMsg;
        this.openCondition = openCondition;
        this.openConditionParam1 = openConditionParam1;
        this.openConditionParam2 = openConditionParam2;
        this.openConditionParam3 = openConditionParam3;
        this.openConditionParam4 = openConditionParam4;
        this.openConditionParam5 = openConditionParam5;
        this.openConditionBooleanParam1 = openConditionBooleanParam1;
        this.openConditionBooleanParam2 = openConditionBooleanParam2;
        this.openConditionBooleanParam3 = openConditionBooleanParam3;
        this.openConditionBooleanParam4 = openConditionBooleanParam4;
        this.openConditionBooleanParam5 = openConditionBooleanParam5;
        this.openConditionLongParam1 = openConditionLongParam1;
        this.openConditionLongParam2 = openConditionLongParam2;
        this.openConditionLongParam3 = openConditionLongParam3;
        this.openConditionLongParam4 = openConditionLongParam4;
        this.openConditionLongParam5 = openConditionLongParam5;
        this.coolDownDuration = coolDownDuration;
        this.coolDownWhenScreenOff = coolDownWhenScreenOff;
        this.openEnvironment = openEnvironment;
        this.openEnvironmentParam1 = openEnvironmentParam1;
        this.openEnvironmentParam2 = openEnvironmentParam2;
        this.openEnvironmentBooleanParam1 = openEnvironmentBooleanParam1;
        this.openEnvironmentBooleanParam2 = openEnvironmentBooleanParam2;
        this.openEnvironmentLongParam1 = openEnvironmentLongParam1;
        this.openEnvironmentLongParam2 = openEnvironmentLongParam2;
        this.openEnvironmentLongParam3 = openEnvironmentLongParam3;
    }

    /**
     * Makes an empty record; the getters read from a key-value store that stays empty until
     * setters or prepareDataToUse fill it.
     */
    public OpenConditionListSaver() {
    }

    /**
     * Removes only this record's local row.
     */
    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getDaoSession().getOpenConditionListSaverDao().delete(this);
    }

    /**
     * Inserts this record, or replaces the stored row that has the same local id.
     */
    @Override
    public void saveToLocal() {
        AppDataRefresher.getDaoSession().getOpenConditionListSaverDao().insertOrReplace(this);
    }

    /**
     * Stores a batch received for this saver type. A list that CollectionUtils.isEmpty reports as
     * empty does nothing, not even the delete. With deleteFirst, the whole local table is cleared
     * before the batch is saved in one transaction.
     */
    @Override
    public <T> void saveDataToLocal(List<T> list, boolean deleteFirst) {
        if (!CollectionUtils.isEmpty(list)) {
            if (deleteFirst)
                AppDataRefresher.getDaoSession().getOpenConditionListSaverDao().deleteAll();
            ArrayList<OpenConditionListSaver> openConditionListSaverArrayList = new ArrayList<>(list.size());
            for (T object : list) {
                // Each element is cast to this class, so an element of another type throws
                // ClassCastException; by then the table has already been cleared if deleteFirst
                // was set.
                openConditionListSaverArrayList.add((OpenConditionListSaver) object);
            }
            AppDataRefresher.getDaoSession().getOpenConditionListSaverDao().saveInTx(openConditionListSaverArrayList);
            // Receivers registered for this action are notified only after a non-empty batch has
            // been saved.
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_open_condition_setting_broadcast"));
        }
    }

    /**
     * Returns the rows as loaded, without the prepareDataToUse pass that
     * getAllOpenConditionListSaver applies.
     */
    @Override
    public List<OpenConditionListSaver> getAllLocalDataToUpload() {
        return AppDataRefresher.getDaoSession().getOpenConditionListSaverDao().loadAll();
    }

    /**
     * This saver has no plain string-list form and no advanced-setting form, so both conversions
     * return null.
     */
    @Override
    public List<String> convertToList() {
        return null;
    }

    @Override
    public List<MonitorBlackListSaver.AdvancedBlackSetting> convertToAdvancedSetting() {
        return null;
    }

    /**
     * Copies every setting from the other record into this one through the setters, updating both
     * the fields and the key-value store. This record's createId, local id and objectId stay as
     * they are. The source is read through its fields, so those fields must be current, as they
     * are after its setters or prepareDataToUse.
     */
    public void apply(OpenConditionListSaver tempConfigSaver) {
        this.setName(tempConfigSaver.name);
        this.setWaitDuration(tempConfigSaver.waitDuration);
        this.setWaitDurationMsg(tempConfigSaver.waitDurationMsg);
        this.setOpenCondition(tempConfigSaver.openCondition);
        this.setOpenConditionParam1(tempConfigSaver.openConditionParam1);
        this.setOpenConditionParam2(tempConfigSaver.openConditionParam2);
        this.setOpenConditionParam3(tempConfigSaver.openConditionParam3);
        this.setOpenConditionParam4(tempConfigSaver.openConditionParam4);
        this.setOpenConditionParam5(tempConfigSaver.openConditionParam5);
        this.setOpenConditionBooleanParam1(tempConfigSaver.openConditionBooleanParam1);
        this.setOpenConditionBooleanParam2(tempConfigSaver.openConditionBooleanParam2);
        this.setOpenConditionBooleanParam3(tempConfigSaver.openConditionBooleanParam3);
        this.setOpenConditionBooleanParam4(tempConfigSaver.openConditionBooleanParam4);
        this.setOpenConditionBooleanParam5(tempConfigSaver.openConditionBooleanParam5);
        this.setOpenConditionLongParam1(tempConfigSaver.openConditionLongParam1);
        this.setOpenConditionLongParam2(tempConfigSaver.openConditionLongParam2);
        this.setOpenConditionLongParam3(tempConfigSaver.openConditionLongParam3);
        this.setOpenConditionLongParam4(tempConfigSaver.openConditionLongParam4);
        this.setOpenConditionLongParam5(tempConfigSaver.openConditionLongParam5);
        this.setCoolDownDuration(tempConfigSaver.coolDownDuration);
        this.setCoolDownWhenScreenOff(tempConfigSaver.coolDownWhenScreenOff);
        this.setOpenEnvironment(tempConfigSaver.openEnvironment);
        this.setOpenEnvironmentParam1(tempConfigSaver.openEnvironmentParam1);
        this.setOpenEnvironmentParam2(tempConfigSaver.openEnvironmentParam2);
        this.setOpenEnvironmentBooleanParam1(tempConfigSaver.openEnvironmentBooleanParam1);
        this.setOpenEnvironmentBooleanParam2(tempConfigSaver.openEnvironmentBooleanParam2);
        this.setOpenEnvironmentLongParam1(tempConfigSaver.openEnvironmentLongParam1);
        this.setOpenEnvironmentLongParam2(tempConfigSaver.openEnvironmentLongParam2);
        this.setOpenEnvironmentLongParam3(tempConfigSaver.openEnvironmentLongParam3);
    }

    /**
     * Ranks this configuration against another by strictness. The total is 0 when they are equal
     * and positive when this one is stricter in every aspect that differs. It is negative when
     * this one is laxer in every differing aspect, and Integer.MIN_VALUE when the two cannot be
     * ordered. Fields are read directly, so both records should be prepared, and labels are
     * compared with resource strings in the current language.
     */
    public StrickCompareResult compareStrick(ConfigurableSaver other, boolean isSkipCloudModify, boolean isIgnoreShowNewDeviceNotification) {
        // Any other saver type is rejected with a RuntimeException.
        if (!(other instanceof OpenConditionListSaver)) {
            throw new RuntimeException("can not compare");
        }
        OpenConditionListSaver otherListSaver = (OpenConditionListSaver) other;
        // Each differing aspect adds its label to one list: hasHigher when this record is
        // stricter, hasLess when it is laxer, incompatible when the two cannot be ranked.
        List<String> incompatible = new ArrayList<>();
        List<String> hasHigher = new ArrayList<>();
        List<String> hasLess = new ArrayList<>();

        // When this record has neither a condition label nor an environment label, the result is
        // 0. Neither the other record nor any duration is examined.
        boolean noOpenConditionConfig = true;
        if (!(TextUtils.isEmpty(openCondition) && TextUtils.isEmpty(openEnvironment))) {
            noOpenConditionConfig = false;
        }
        if (noOpenConditionConfig) {
            return StrickCompareResult.createWithoutLockType(0, 0, incompatible, hasHigher, hasLess);
        }

        // Empty labels count as the none option on both sides. A real condition against none
        // scores +1 for this side, and none against a real condition scores -1. Two different real
        // conditions cannot be ranked and end the comparison at once with Integer.MIN_VALUE.
        String thisOpenCondition;
        thisOpenCondition = TextUtils.isEmpty(openCondition) ? GetAwayApplication.getInstance().getString(R.string.start_condition_options_none) : openCondition;
        int thisOpenConditionNumber = 0;
        String otherOpenCondition = TextUtils.isEmpty(otherListSaver.openCondition) ? GetAwayApplication.getInstance().getString(R.string.start_condition_options_none) : otherListSaver.openCondition;
        if (!TextUtils.equals(thisOpenCondition, otherOpenCondition)) {
            if (TextUtils.equals(thisOpenCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_none))) {
                thisOpenConditionNumber = -1;
                hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_open_condition));
            } else if (TextUtils.equals(otherOpenCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_none))) {
                thisOpenConditionNumber = 1;
                hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_open_condition));
            } else {
                incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_open_condition_cannot_compare));
                return StrickCompareResult.createWithoutLockType(0, Integer.MIN_VALUE, incompatible, hasHigher, hasLess);
            }
        }

        // Environment types are ranked the same way, with their own none label and their own
        // incompatible message.
        String thisOpenEnvironment;
        thisOpenEnvironment = TextUtils.isEmpty(openEnvironment) ? GetAwayApplication.getInstance().getString(R.string.start_environment_options_none) : openEnvironment;
        int thisOpenEnvironmentNumber = 0;
        String otherOpenEnvironment = TextUtils.isEmpty(otherListSaver.openEnvironment) ? GetAwayApplication.getInstance().getString(R.string.start_environment_options_none) : otherListSaver.openEnvironment;
        if (!TextUtils.equals(thisOpenEnvironment, otherOpenEnvironment)) {
            if (TextUtils.equals(thisOpenEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_none))) {
                thisOpenEnvironmentNumber = -1;
                hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_open_environment));
            } else if (TextUtils.equals(otherOpenEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_none))) {
                thisOpenEnvironmentNumber = 1;
                hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_open_environment));
            } else {
                incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_open_environment_cannot_compare));
                return StrickCompareResult.createWithoutLockType(0, Integer.MIN_VALUE, incompatible, hasHigher, hasLess);
            }
        }
        // A longer wait counts as stricter: 30 against 10 gives +1 and adds the label to
        // hasHigher. Only the sign is kept, not the size of the difference.
        long thisWaitDuration = waitDuration;
        long otherWaitDuration = otherListSaver.waitDuration;
        int waitDurationNumber = 0;
        if (thisWaitDuration != otherWaitDuration) {
            if (thisWaitDuration > otherWaitDuration) {
                waitDurationNumber = 1;
                hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_cool_down_duration));
            } else if (thisWaitDuration < otherWaitDuration) {
                waitDurationNumber = -1;
                hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_cool_down_duration));
            }
        }

        // Here the direction is reversed: a longer cool-down gives -1 and goes to hasLess, and a
        // shorter one gives +1.
        long thisCoolDownDuration = coolDownDuration;
        long otherCoolDownDuration = otherListSaver.coolDownDuration;
        int coolDownDurationNumber = 0;
        if (thisCoolDownDuration != otherCoolDownDuration) {
            if (thisCoolDownDuration > otherCoolDownDuration) {
                coolDownDurationNumber = -1;
                hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_valid_time));
            } else if (thisCoolDownDuration < otherCoolDownDuration) {
                coolDownDurationNumber = 1;
                hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_valid_time));
            }
        }
        // The booleans map to 1 or 0 before subtracting, so true against false gives +1 and false
        // against true gives -1.
        int coolDownScreenOffNumber = (getCoolDownWhenScreenOff() ? 1 : 0) - (otherListSaver.getCoolDownWhenScreenOff() ? 1 : 0);
        if (coolDownScreenOffNumber < 0) {
            hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_valid_time_screen_off));
        } else if (coolDownScreenOffNumber > 0) {
            hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_valid_time_screen_off));
        }

        // when the open condition types are the same, their parameters are compared
        int openConditionParamNumber = 0;
        // openConditionParamNumber holds a flag comparison, or Integer.MIN_VALUE when the selected
        // apps differ. openConditionSecondParamNumber holds a second flag or the sign of the
        // second duration.
        int openConditionSecondParamNumber = 0;
        // Parameters are compared only when both records use the same condition type. The test
        // uses the raw field, so a record whose type equals the none label skips this block.
        if (thisOpenConditionNumber == 0 && !TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_none))) {
            if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_breath))) {
                // For count-like types the raw difference is kept, not just its sign, so it weighs
                // more in the final sum. For example, 10 breaths against 6 gives +4. The long
                // difference is cast to int.
                thisOpenConditionNumber = (int) (getOpenConditionLongParam1() - otherListSaver.getOpenConditionLongParam1());
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_breath_count));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_breath_count));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_muyu))) {
                thisOpenConditionNumber = (int) (getOpenConditionLongParam1() - otherListSaver.getOpenConditionLongParam1());
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_muyu_count));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_muyu_count));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_reason))) {
                thisOpenConditionNumber = (int) (getOpenConditionLongParam1() - otherListSaver.getOpenConditionLongParam1());
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_input_word_count));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_input_word_count));
                }
                // The flag is inverted before subtracting: true maps to 0 and false to 1. A record
                // with the flag set against one without it gives 0 - 1 = -1 and counts as laxer.
                openConditionParamNumber = (getOpenConditionBooleanParam1() ? 0 : 1) - (otherListSaver.getOpenConditionBooleanParam1() ? 0 : 1);
                if (openConditionParamNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_quick_tag));
                } else if (openConditionParamNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_quick_tag));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_time))) {
                // The time-input type has no parameter that is ranked.
                thisOpenConditionNumber = 0;
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_reason_time))) {
                thisOpenConditionNumber = (int) (getOpenConditionLongParam1() - otherListSaver.getOpenConditionLongParam1());
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_input_word_count));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_input_word_count));
                }
                openConditionParamNumber = (getOpenConditionBooleanParam1() ? 0 : 1) - (otherListSaver.getOpenConditionBooleanParam1() ? 0 : 1);
                if (openConditionParamNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_quick_tag));
                } else if (openConditionParamNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_quick_tag));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_password))) {
                // Password length is ranked by raw difference. Then come two flags that point in
                // opposite directions: BooleanParam1 set only on this side gives -1, and
                // BooleanParam2 set only on this side gives +1.
                thisOpenConditionNumber = (int) (getOpenConditionLongParam1() - otherListSaver.getOpenConditionLongParam1());
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_random_password_length));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_random_password_length));
                }
                if (getOpenConditionBooleanParam1() && !otherListSaver.getOpenConditionBooleanParam1()) {
                    openConditionParamNumber = -1;
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_random_password_case));
                } else if (!getOpenConditionBooleanParam1() && otherListSaver.getOpenConditionBooleanParam1()) {
                    openConditionParamNumber = 1;
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_random_password_case));
                }
                if (getOpenConditionBooleanParam2() && !otherListSaver.getOpenConditionBooleanParam2()) {
                    openConditionSecondParamNumber = 1;
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_random_password_one_by_one));
                } else if (!getOpenConditionBooleanParam2() && otherListSaver.getOpenConditionBooleanParam2()) {
                    openConditionSecondParamNumber = -1;
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_random_password_one_by_one));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_message))) {
                // This type is ranked by the length difference of the preset text in
                // openConditionParam1; a 12-character text against an 8-character one gives +4.
                // The one-by-one flag set only on this side gives +1.
                thisOpenConditionNumber = getOpenConditionParam1().length() - otherListSaver.getOpenConditionParam1().length();
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_preset_content_length));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_preset_content_length));
                }
                if (getOpenConditionBooleanParam1() && !otherListSaver.getOpenConditionBooleanParam1()) {
                    openConditionParamNumber = 1;
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_preset_content_one_by_one));
                } else if (!getOpenConditionBooleanParam1() && otherListSaver.getOpenConditionBooleanParam1()) {
                    openConditionParamNumber = -1;
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_preset_content_one_by_one));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_math))) {
                thisOpenConditionNumber = (int) (getOpenConditionLongParam1() - otherListSaver.getOpenConditionLongParam1());
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_question_count));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_question_count));
                }
                // Including division only on this side counts as stricter and gives +1.
                openConditionParamNumber = (getOpenConditionBooleanParam1() ? 1 : 0) - (otherListSaver.getOpenConditionBooleanParam1() ? 1 : 0);
                if (openConditionParamNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_include_division));
                } else if (openConditionParamNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_include_division));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_before))
                    || TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_before_sum))) {
                // Both durations are in seconds, from getOpenConditionDurationSeconds1 and
                // getOpenConditionDurationSeconds2. The first is ranked by sign with the direction
                // flipped: 300 seconds against 600 gives +1, so the shorter first duration counts
                // as stricter. The second duration is ranked by sign without flipping.
                long thisDuration1 = getOpenConditionDurationSeconds1();
                long otherDuration1 = otherListSaver.getOpenConditionDurationSeconds1();
                // 注意，这里取反
                thisOpenConditionNumber = -(thisDuration1 < otherDuration1 ? -1 : (thisDuration1 == otherDuration1 ? 0 : 1));
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_time_range));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_time_range));
                }
                // Different selected apps make the records unrankable, and the sentinel value
                // forces the total to Integer.MIN_VALUE.
                if (!TextUtils.equals(getOpenConditionParam1(), otherListSaver.getOpenConditionParam1())) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_condition_selected_apps_not_same));
                    openConditionParamNumber = Integer.MIN_VALUE;
                }
                long thisDuration2 = getOpenConditionDurationSeconds2();
                long otherDuration2 = otherListSaver.getOpenConditionDurationSeconds2();
                openConditionSecondParamNumber = thisDuration2 < otherDuration2 ? -1 : (thisDuration2 == otherDuration2 ? 0 : 1);
                if (openConditionSecondParamNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_usage_duration));
                } else if (openConditionSecondParamNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_usage_duration));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_lock_screen_before))
                    || TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_lock_screen_sum_before))) {
                // The ranking matches the app-usage types above, with the first duration flipped
                // and the second not, but no app is compared.
                long thisDuration1 = getOpenConditionDurationSeconds1();
                long otherDuration1 = otherListSaver.getOpenConditionDurationSeconds1();
                // 注意，这里取反
                thisOpenConditionNumber = -(thisDuration1 < otherDuration1 ? -1 : (thisDuration1 == otherDuration1 ? 0 : 1));
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_time_range));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_time_range));
                }
                long thisDuration2 = getOpenConditionDurationSeconds2();
                long otherDuration2 = otherListSaver.getOpenConditionDurationSeconds2();
                openConditionSecondParamNumber = thisDuration2 < otherDuration2 ? -1 : (thisDuration2 == otherDuration2 ? 0 : 1);
                if (openConditionSecondParamNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_screen_off_duration));
                } else if (openConditionSecondParamNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_screen_off_duration));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_after))) {
                // 注意，这里取反
                thisOpenConditionNumber = -(int) (getOpenConditionLongParam1() - otherListSaver.getOpenConditionLongParam1());
                // For this type the percentage in LongParam1 is ranked by flipped raw difference:
                // 40 against 70 gives +30, so the lower percentage counts as stricter. The
                // selected app must also match.
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_percentage));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_percentage));
                }
                if (!TextUtils.equals(getOpenConditionParam1(), otherListSaver.getOpenConditionParam1())) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_condition_selected_apps_not_same));
                    openConditionParamNumber = Integer.MIN_VALUE;
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_over))) {
                // A larger minimum-usage duration counts as stricter, ranked by sign without
                // flipping. The selected app must match.
                long thisDuration1 = getOpenConditionDurationSeconds1();
                long otherDuration1 = otherListSaver.getOpenConditionDurationSeconds1();
                thisOpenConditionNumber = thisDuration1 < otherDuration1 ? -1 : (thisDuration1 == otherDuration1 ? 0 : 1);
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_min_usage));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_min_usage));
                }
                if (!TextUtils.equals(getOpenConditionParam1(), otherListSaver.getOpenConditionParam1())) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_condition_selected_apps_not_same));
                    openConditionParamNumber = Integer.MIN_VALUE;
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_below))) {
                // A smaller maximum-usage duration counts as stricter, ranked by flipped sign. The
                // selected app must match.
                long thisDuration1 = getOpenConditionDurationSeconds1();
                long otherDuration1 = otherListSaver.getOpenConditionDurationSeconds1();
                // 注意，这里取反
                thisOpenConditionNumber = -(thisDuration1 < otherDuration1 ? -1 : (thisDuration1 == otherDuration1 ? 0 : 1));
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_max_usage));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_max_usage));
                }
                if (!TextUtils.equals(getOpenConditionParam1(), otherListSaver.getOpenConditionParam1())) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_condition_selected_apps_not_same));
                    openConditionParamNumber = Integer.MIN_VALUE;
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_pomo_after))) {
                // 注意，这里取反
                thisOpenConditionNumber = -(int) (getOpenConditionLongParam1() - otherListSaver.getOpenConditionLongParam1());
                // The flipped raw difference computed above ranks this percentage like the app
                // percentage type: the lower value counts as stricter, and no app is compared.
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_percentage));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_percentage));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_pomo_over))) {
                // A larger first duration counts as stricter, by sign only.
                long thisDuration1 = getOpenConditionDurationSeconds1();
                long otherDuration1 = otherListSaver.getOpenConditionDurationSeconds1();
                thisOpenConditionNumber = thisDuration1 < otherDuration1 ? -1 : (thisDuration1 == otherDuration1 ? 0 : 1);
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_min_daily_pomo));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_min_daily_pomo));
                }
            } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_time_below))) {
                // A smaller first duration counts as stricter, by flipped sign.
                long thisDuration1 = getOpenConditionDurationSeconds1();
                long otherDuration1 = otherListSaver.getOpenConditionDurationSeconds1();
                // 注意，这里取反
                thisOpenConditionNumber = -(thisDuration1 < otherDuration1 ? -1 : (thisDuration1 == otherDuration1 ? 0 : 1));
                if (thisOpenConditionNumber < 0) {
                    hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_condition_max_usage));
                } else if (thisOpenConditionNumber > 0) {
                    hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_condition_max_usage));
                }
            }
        }

        // Environment parameters are compared only when both sides use the same environment type.
        // Settings that make the two unrankable set thisOpenEnvironmentNumber straight to
        // Integer.MIN_VALUE.
        if (thisOpenEnvironmentNumber == 0 && !TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_none))) {
            if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_location))) {
                // Different coordinates make the locations unrankable, and so does a different
                // range flag.
                if (getOpenEnvironmentLongParam1() != otherListSaver.getOpenEnvironmentLongParam1()
                        || getOpenEnvironmentLongParam2() != otherListSaver.getOpenEnvironmentLongParam2()) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_environment_selected_location_not_same));
                    thisOpenEnvironmentNumber = Integer.MIN_VALUE;
                } else if (getOpenEnvironmentBooleanParam1() != otherListSaver.getOpenEnvironmentBooleanParam1()) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_environment_selected_range_type_not_same));
                    thisOpenEnvironmentNumber = Integer.MIN_VALUE;
                } else {
                    // With the range flag set, a larger radius in LongParam3 counts as stricter by
                    // raw difference. With the flag cleared the difference is flipped, so 500
                    // against 200 gives -300.
                    if (getOpenEnvironmentBooleanParam1()) {
                        thisOpenEnvironmentNumber = (int) (getOpenEnvironmentLongParam3() - otherListSaver.getOpenEnvironmentLongParam3());
                    } else {
                        thisOpenEnvironmentNumber = -(int) (getOpenEnvironmentLongParam3() - otherListSaver.getOpenEnvironmentLongParam3());
                    }
                    if (thisOpenEnvironmentNumber < 0) {
                        hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_environment_range_radius));
                    } else if (thisOpenEnvironmentNumber > 0) {
                        hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_environment_range_radius));
                    }
                }
            } else if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_charging))) {
                // Charging environments only need the same flag; equal flags leave the score at 0.
                if (getOpenEnvironmentBooleanParam1() != otherListSaver.getOpenEnvironmentBooleanParam1()) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_environment_selected_charge_status_not_same));
                    thisOpenEnvironmentNumber = Integer.MIN_VALUE;
                }
            } else if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_battery))) {
                if (getOpenEnvironmentBooleanParam1() != otherListSaver.getOpenEnvironmentBooleanParam1()) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_environment_selected_range_type_not_same));
                    thisOpenEnvironmentNumber = Integer.MIN_VALUE;
                } else {
                    // With the flag set, a range inside the other's bounds counts as laxer (-1),
                    // and equal bounds land here too. A range covering the other counts as
                    // stricter (+1), and a range that does neither is unrankable. Examples: 20-80
                    // against 10-90 gives -1, 10-90 against 20-80 gives +1, and 10-70 against
                    // 20-80 is unrankable.
                    if (getOpenEnvironmentBooleanParam1()) {
                        if (getOpenEnvironmentLongParam1() >= otherListSaver.getOpenEnvironmentLongParam1() && getOpenEnvironmentLongParam2() <= otherListSaver.getOpenEnvironmentLongParam2()) {
                            hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_environment_battery_range));
                            thisOpenEnvironmentNumber = -1;
                        } else if (getOpenEnvironmentLongParam1() > otherListSaver.getOpenEnvironmentLongParam1() || getOpenEnvironmentLongParam2() < otherListSaver.getOpenEnvironmentLongParam2()) {
                            incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_environment_battery_range));
                            thisOpenEnvironmentNumber = Integer.MIN_VALUE;
                        } else {
                            hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_environment_battery_range));
                            thisOpenEnvironmentNumber = 1;
                        }
                    } else {
                        // With the flag cleared the two outcomes swap: a range inside the other's
                        // counts as stricter and a covering range as laxer. Overlapping ranges
                        // stay unrankable, and equal bounds again match the first test, here
                        // giving +1.
                        if (getOpenEnvironmentLongParam1() >= otherListSaver.getOpenEnvironmentLongParam1() && getOpenEnvironmentLongParam2() <= otherListSaver.getOpenEnvironmentLongParam2()) {
                            hasHigher.add(GetAwayApplication.getInstance().getString(R.string.open_environment_battery_range));
                            thisOpenEnvironmentNumber = 1;
                        } else if (getOpenEnvironmentLongParam1() > otherListSaver.getOpenEnvironmentLongParam1() || getOpenEnvironmentLongParam2() < otherListSaver.getOpenEnvironmentLongParam2()) {
                            incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_environment_battery_range));
                            thisOpenEnvironmentNumber = Integer.MIN_VALUE;
                        } else {
                            hasLess.add(GetAwayApplication.getInstance().getString(R.string.open_environment_battery_range));
                            thisOpenEnvironmentNumber = -1;
                        }
                    }
                }
            } else if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_wifi))) {
                // Wi-Fi environments must name the same network in openEnvironmentParam1 and use
                // the same connection flag; otherwise they are unrankable. Matching ones add
                // nothing to the score.
                if (!TextUtils.equals(getOpenEnvironmentParam1(), otherListSaver.getOpenEnvironmentParam1())) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_environment_selected_wifi_name_not_same));
                    thisOpenEnvironmentNumber = Integer.MIN_VALUE;
                } else if (getOpenEnvironmentBooleanParam1() != otherListSaver.getOpenEnvironmentBooleanParam1()) {
                    incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_environment_selected_wifi_connection_status_not_same));
                    thisOpenEnvironmentNumber = Integer.MIN_VALUE;
                }
            } else if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_phone))
                    && getOpenEnvironmentBooleanParam1() != otherListSaver.getOpenEnvironmentBooleanParam1()) {
                // The phone environment only needs matching flags; a mismatch makes it unrankable.
                incompatible.add(GetAwayApplication.getInstance().getString(R.string.open_environment_selected_call_status_not_same));
                thisOpenEnvironmentNumber = Integer.MIN_VALUE;
            }
        }

        // The seven sub-scores are combined as follows. All zero gives 0, and any
        // Integer.MIN_VALUE gives Integer.MIN_VALUE. Otherwise they are summed, but only when none
        // of them points the other way.
        int totalNumber;
        if (waitDurationNumber == 0 && coolDownDurationNumber == 0 && coolDownScreenOffNumber == 0
                && thisOpenConditionNumber == 0 && openConditionParamNumber == 0
                && openConditionSecondParamNumber == 0 && thisOpenEnvironmentNumber == 0) {
            totalNumber = 0;
        } else if (waitDurationNumber != Integer.MIN_VALUE
                && coolDownDurationNumber != Integer.MIN_VALUE
                && coolDownScreenOffNumber != Integer.MIN_VALUE
                && thisOpenConditionNumber != Integer.MIN_VALUE
                && openConditionParamNumber != Integer.MIN_VALUE
                && openConditionSecondParamNumber != Integer.MIN_VALUE
                && thisOpenEnvironmentNumber != Integer.MIN_VALUE) {
            // For example, a longer wait (+1) plus 4 more breaths (+4) gives 5. Zeros may mix with
            // either sign.
            if ((waitDurationNumber >= 0 && coolDownDurationNumber >= 0 && coolDownScreenOffNumber >= 0 && thisOpenConditionNumber >= 0 && openConditionParamNumber >= 0 && openConditionSecondParamNumber >= 0 && thisOpenEnvironmentNumber >= 0)
                    || (waitDurationNumber <= 0 && coolDownDurationNumber <= 0 && coolDownScreenOffNumber <= 0 && thisOpenConditionNumber <= 0 && openConditionParamNumber <= 0 && openConditionSecondParamNumber <= 0 && thisOpenEnvironmentNumber <= 0)) {
                totalNumber = waitDurationNumber + coolDownDurationNumber + coolDownScreenOffNumber
                        + thisOpenConditionNumber + openConditionParamNumber + openConditionSecondParamNumber
                        + thisOpenEnvironmentNumber;
            } else {
                // Mixed directions, such as a longer wait (+1) with a longer cool-down (-1),
                // cannot be ranked, so every differing label is also copied into incompatible.
                incompatible.addAll(hasHigher);
                incompatible.addAll(hasLess);
                totalNumber = Integer.MIN_VALUE;
            }
        } else {
            // An unrankable sub-score has already added its reason to incompatible, so only the
            // total is set here.
            totalNumber = Integer.MIN_VALUE;
        }
        // The result holds the same list objects, so hasHigher and hasLess keep their entries even
        // when the total is Integer.MIN_VALUE.
        return StrickCompareResult.createWithoutLockType(0, totalNumber, incompatible, hasHigher, hasLess);
    }

    /**
     * Pushes every field through its setter so that the key-value store read by the getters
     * matches the fields, which rows built by the full constructor need. Then it localizes the
     * condition and environment labels. The loaders in this class run it on each record they
     * return.
     */
    @Override
    public void prepareDataToUse() {
        this.setCreateId(createId);
        this.setName(name);
        this.setWaitDuration(waitDuration);
        this.setWaitDurationMsg(waitDurationMsg);
        this.setOpenCondition(openCondition);
        this.setOpenConditionParam1(openConditionParam1);
        this.setOpenConditionParam2(openConditionParam2);
        this.setOpenConditionParam3(openConditionParam3);
        this.setOpenConditionParam4(openConditionParam4);
        this.setOpenConditionParam5(openConditionParam5);
        this.setOpenConditionBooleanParam1(openConditionBooleanParam1);
        this.setOpenConditionBooleanParam2(openConditionBooleanParam2);
        this.setOpenConditionBooleanParam3(openConditionBooleanParam3);
        this.setOpenConditionBooleanParam4(openConditionBooleanParam4);
        this.setOpenConditionBooleanParam5(openConditionBooleanParam5);
        this.setOpenConditionLongParam1(openConditionLongParam1);
        this.setOpenConditionLongParam2(openConditionLongParam2);
        this.setOpenConditionLongParam3(openConditionLongParam3);
        this.setOpenConditionLongParam4(openConditionLongParam4);
        this.setOpenConditionLongParam5(openConditionLongParam5);
        this.setCoolDownDuration(coolDownDuration);
        this.setCoolDownWhenScreenOff(coolDownWhenScreenOff);
        this.setOpenEnvironment(openEnvironment);
        this.setOpenEnvironmentParam1(openEnvironmentParam1);
        this.setOpenEnvironmentParam2(openEnvironmentParam2);
        this.setOpenEnvironmentBooleanParam1(openEnvironmentBooleanParam1);
        this.setOpenEnvironmentBooleanParam2(openEnvironmentBooleanParam2);
        this.setOpenEnvironmentLongParam1(openEnvironmentLongParam1);
        this.setOpenEnvironmentLongParam2(openEnvironmentLongParam2);
        this.setOpenEnvironmentLongParam3(openEnvironmentLongParam3);

        // Normalizing last means it sees the final field values, and its own setter calls
        // overwrite the labels that were just stored.
        normalizeOpenCondition();
    }

    /**
     * Finds the stored environment and condition labels in any of the three language arrays and
     * replaces each with the entry at the same index in the current language. That is traditional
     * Chinese, simplified Chinese, or English for any other language. An English condition label
     * at index 3 on a simplified-Chinese device becomes startConditionOptions[3], and a label
     * found in no array is left as it is. Every label comparison in this class uses
     * current-language resource strings, so unconverted labels would not match.
     */
    public void normalizeOpenCondition() {
        LanguageUtils.Language language = LanguageUtils.getCurrentLanguage(GetAwayApplication.getInstance());
        for (int i = 0; i < startEnvironment.length; i++) {
            if (TextUtils.equals(startEnvironment[i], openEnvironment)
                    || TextUtils.equals(startEnvironmentEn[i], openEnvironment)
                    || TextUtils.equals(startEnvironmentTw[i], openEnvironment)
            ) {
                openEnvironment =
                        language == LanguageUtils.Language.TRADITIONAL_CHINESE
                                ? startEnvironmentTw[i]
                                : (language == LanguageUtils.Language.SIMPLIFIED_CHINESE
                                ? startEnvironment[i]
                                : startEnvironmentEn[i]);
                setOpenEnvironment(openEnvironment);
                // The first matching index wins, and break stops the loop there.
                break;
            }
        }
        for (int i = 0; i < startConditionOptions.length; i++) {
            if (TextUtils.equals(startConditionOptions[i], openCondition)
                    || TextUtils.equals(startConditionOptionsEn[i], openCondition)
                    || TextUtils.equals(startConditionOptionsTw[i], openCondition)
            ) {
                openCondition =
                        language == LanguageUtils.Language.TRADITIONAL_CHINESE
                                ? startConditionOptionsTw[i]
                                : (language == LanguageUtils.Language.SIMPLIFIED_CHINESE
                                ? startConditionOptions[i]
                                : startConditionOptionsEn[i]);
                setOpenCondition(openCondition);
                break;
            }
        }
    }

    /**
     * Builds a multi-line summary: the wait with its message, the environment, the condition, and
     * the cool-down with a line saying whether it runs while the screen is off. Fields are read
     * directly, so the labels must already be normalized for the type texts to be recognized.
     */
    public String generateDesc() {
        StringBuilder sb = new StringBuilder(GetAwayApplication.getInstance().getString(R.string.open_condition_cool_down_prompt));
        sb.append(waitDuration);
        sb.append(GetAwayApplication.getInstance().getString(R.string.open_condition_cool_down_seconds));
        // A newline plus four tabs indents each detail line under its heading.
        sb.append("\n\t\t\t\t");
        sb.append(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_waiting_prompt));
        sb.append(waitDurationMsg);
        sb.append("\n");
        sb.append(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_environment));
        sb.append("\n\t\t\t\t");
        sb.append(generateDescOpenEnvironmentDesc(openEnvironment));
        sb.append("\n");
        sb.append(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_condition));
        sb.append("\n\t\t\t\t");
        sb.append(generateDescOpenConditionDesc(openCondition));
        sb.append("\n");
        sb.append(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_cool_down));
        sb.append(coolDownDuration);
        sb.append(GetAwayApplication.getInstance().getString(R.string.open_condition_cool_down_seconds));
        if (coolDownWhenScreenOff) {
            sb.append("\n\t\t\t\t");
            sb.append(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_force_cool_down));
        } else {
            sb.append("\n\t\t\t\t");
            sb.append(GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_not_force_cool_down));
        }
        return sb.toString();
    }

    /**
     * Maps the condition label to a description formatted from that type's parameters. Empty and
     * none both give the no-condition text, and an unrecognized label gives the
     * configuration-error text. Labels must equal the current-language resource strings exactly.
     */
    private String generateDescOpenConditionDesc(String openCondition) {
        if (TextUtils.isEmpty(openCondition))
            return GetAwayApplication.getInstance().getString(R.string.open_condition_condition_none);
        if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_none)))
            return GetAwayApplication.getInstance().getString(R.string.open_condition_condition_none);
        else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_breath))) {
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_breath_format), getOpenConditionLongParam1());
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_muyu))) {
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_muyu_format), getOpenConditionLongParam1());
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_reason))) {
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_input_reason_format), getOpenConditionLongParam1(),
                    getOpenConditionBooleanParam1()
                            ? GetAwayApplication.getInstance().getString(R.string.open_condition_show_shortcut_label)
                            : GetAwayApplication.getInstance().getString(R.string.open_condition_hide_shortcut_label));
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_time))) {
            // The time-input type has no parameters to show.
            return GetAwayApplication.getInstance().getString(R.string.input_usage_duration);
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_reason_time))) {
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_input_reason_format), getOpenConditionLongParam1(),
                    getOpenConditionBooleanParam1()
                            ? GetAwayApplication.getInstance().getString(R.string.open_condition_show_shortcut_label)
                            : GetAwayApplication.getInstance().getString(R.string.open_condition_hide_shortcut_label));
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_password))) {
            // For passwords the suffix reflects BooleanParam2, the by-character flag, and is empty
            // when that flag is clear. BooleanParam1 is not shown.
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_input_password_format), getOpenConditionLongParam1(),
                    getOpenConditionBooleanParam2()
                            ? GetAwayApplication.getInstance().getString(R.string.input_password_type_by_char)
                            : "");
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_input_message))) {
            return GetAwayApplication.getInstance().getString(R.string.open_condition_list_saver_input_preset_content,
                    getOpenConditionBooleanParam1()
                            ? GetAwayApplication.getInstance().getString(R.string.input_password_type_by_char)
                            : "");
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_math))) {
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_math_format), getOpenConditionLongParam1(),
                    getOpenConditionBooleanParam1()
                            ? GetAwayApplication.getInstance().getString(R.string.open_condition_include_division)
                            : GetAwayApplication.getInstance().getString(R.string.open_condition_exclude_division));
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_before))) {
            // Duration types show their durations through DurationFormatter. Where an app is
            // involved, they also show the app label looked up from the package name in
            // openConditionParam1.
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_use_app_before_format),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds1()),
                    AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), getOpenConditionParam1()),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds2())));
            return sb.toString();
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_before_sum))) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_use_app_before_sum_format),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds1()),
                    AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), getOpenConditionParam1()),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds2())));
            return sb.toString();
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_lock_screen_before))) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_lock_screen_before_format),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds1()),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds2())));
            return sb.toString();
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_lock_screen_sum_before))) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_lock_screen_sum_before_format),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds1()),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds2())));
            return sb.toString();
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_after))) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_use_app_after_format),
                    AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), getOpenConditionParam1()),
                    getOpenConditionLongParam1()));
            return sb.toString();
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_over))) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_use_app_over_format),
                    AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), getOpenConditionParam1()),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds1())));
            return sb.toString();
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_app_below))) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_use_app_below_format),
                    AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), getOpenConditionParam1()),
                    DurationFormatter.formatDuration(getOpenConditionDurationSeconds1())));
            return sb.toString();
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_pomo_after)))
        {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_use_pomo_after_format), getOpenConditionLongParam1()));
            return sb.toString();
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_pomo_over))) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_use_pomo_over_format), DurationFormatter.formatDuration(getOpenConditionDurationSeconds1())));
            return sb.toString();
        } else if (TextUtils.equals(openCondition, GetAwayApplication.getInstance().getString(R.string.start_condition_options_use_time_below))) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_use_time_below_format), DurationFormatter.formatDuration(getOpenConditionDurationSeconds1())));
            return sb.toString();
        } else {
            return GetAwayApplication.getInstance().getString(R.string.open_condition_condition_config_error);
        }
    }

    /**
     * Gives the first duration in seconds, stored as minutes in LongParam1 plus seconds in
     * LongParam3; 2 and 5 give 125.
     */
    public long getOpenConditionDurationSeconds1() {
        return getOpenConditionLongParam1() * 60 + getOpenConditionLongParam3();
    }

    /**
     * Gives the second duration in seconds, from LongParam2 minutes and LongParam4 seconds.
     */
    public long getOpenConditionDurationSeconds2() {
        return getOpenConditionLongParam2() * 60 + getOpenConditionLongParam4();
    }

    /**
     * Clamps negative input to 0, then splits the seconds into minutes and a remainder. 125 stores
     * 2 and 5, and -30 stores 0 and 0.
     */
    public void setOpenConditionDurationSeconds1(long duration) {
        duration = Math.max(0, duration);
        this.setOpenConditionLongParam1(duration / 60);
        this.setOpenConditionLongParam3(duration % 60);
    }

    public void setOpenConditionDurationSeconds2(long duration) {
        duration = Math.max(0, duration);
        this.setOpenConditionLongParam2(duration / 60);
        this.setOpenConditionLongParam4(duration % 60);
    }

    /**
     * Maps the environment label to a description. Empty and none give the no-environment text,
     * and an unrecognized label gives the environment-error text.
     */
    public String generateDescOpenEnvironmentDesc(String openEnvironment) {
        if (TextUtils.isEmpty(openEnvironment))
            return GetAwayApplication.getInstance().getString(R.string.open_condition_environment_none);
        if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_none)))
            return GetAwayApplication.getInstance().getString(R.string.open_condition_environment_none);
        else if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_location))) {
            // coordinates are stored multiplied by LONGTITUDE_MULTY
            double openEnvironmentLongParam1 = getOpenEnvironmentLongParam1();
            // A stored 3123456789 becomes 31.23456789 degrees after this division.
            openEnvironmentLongParam1 = openEnvironmentLongParam1 * 1d / LONGTITUDE_MULTY;
            double openEnvironmentLongParam2 = getOpenEnvironmentLongParam2();
            openEnvironmentLongParam2 = openEnvironmentLongParam2 * 1d / LONGTITUDE_MULTY;
            // The radius in LongParam3 is shown as stored, and BooleanParam1 selects the range
            // label from OpenConditionEditActivity.
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_location_format), openEnvironmentLongParam1, openEnvironmentLongParam2, getOpenEnvironmentLongParam3(), getOpenEnvironmentBooleanParam1() ? OpenConditionEditActivity.RANGE_FLAG_ON_LABEL : OpenConditionEditActivity.RANGE_FLAG_OFF_LABEL);
        } else if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_charging))) {
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_charging_format),
                    getOpenEnvironmentBooleanParam1() ? OpenConditionEditActivity.CHARGING_FLAG_ON_LABEL : OpenConditionEditActivity.CHARGING_FLAG_OFF_LABEL);
        } else if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_battery))) {
            // Battery shows the lower and upper bounds from LongParam1 and LongParam2 together
            // with the range label.
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_battery_format), getOpenEnvironmentLongParam1(), getOpenEnvironmentLongParam2(),
                    getOpenEnvironmentBooleanParam1() ? OpenConditionEditActivity.RANGE_FLAG_ON_LABEL : OpenConditionEditActivity.RANGE_FLAG_OFF_LABEL);
        } else if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_wifi))) {
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_wifi_format),
                    getOpenEnvironmentBooleanParam1() ? OpenConditionEditActivity.WIFI_FLAG_ON_LABEL : OpenConditionEditActivity.WIFI_FLAG_OFF_LABEL, getOpenEnvironmentParam1());
        } else if (TextUtils.equals(openEnvironment, GetAwayApplication.getInstance().getString(R.string.start_environment_options_phone))) {
            return String.format(GetAwayApplication.getInstance().getString(R.string.open_condition_phone_format),
                    getOpenEnvironmentBooleanParam1() ? OpenConditionEditActivity.PHONE_FLAG_ON_LABEL : OpenConditionEditActivity.PHONE_FLAG_OFF_LABEL);
        } else {
            return GetAwayApplication.getInstance().getString(R.string.open_condition_environment_battery_error);
        }
    }

    /**
     * Re-reads the value from the key-value store and refreshes the field, so a value that is only
     * in the field is not seen here. Every setting getter below follows this pattern.
     */
    @Override
    public Long getCreateId() {
        createId = getLong(CREATE_ID);
        return createId;
    }

    /**
     * Writes the key-value store and the field together, as every setting setter below does, so
     * both copies stay equal.
     */
    public void setCreateId(Long createId) {
        put(CREATE_ID, createId);
        this.createId = createId;
    }

    public long getWaitDuration() {
        waitDuration = getLong(WAIT_DURATION);
        return waitDuration;
    }

    public void setWaitDuration(long waitDuration) {
        put(WAIT_DURATION, waitDuration);
        this.waitDuration = waitDuration;
    }

    public String getWaitDurationMsg() {
        waitDurationMsg = getString(WAIT_DURATION_MSG);
        return waitDurationMsg;
    }

    public void setWaitDurationMsg(String waitDurationMsg) {
        put(WAIT_DURATION_MSG, waitDurationMsg);
        this.waitDurationMsg = waitDurationMsg;
    }

    public String getOpenCondition() {
        openCondition = getString(OPEN_CONDITION);
        return openCondition;
    }

    /**
     * Localizes both labels first, so the returned condition matches current-language resource
     * strings.
     */
    public String getOpenConditionAfterNormalize() {
        normalizeOpenCondition();
        openCondition = getString(OPEN_CONDITION);
        return openCondition;
    }

    /**
     * Stores the label exactly as given; it is not localized until normalizeOpenCondition runs.
     */
    public void setOpenCondition(String openCondition) {
        put(OPEN_CONDITION, openCondition);
        this.openCondition = openCondition;
    }

    public String getOpenConditionParam1() {
        openConditionParam1 = getString(OPEN_CONDITION_PARAM_1);
        return openConditionParam1;
    }

    public void setOpenConditionParam1(String openConditionParam1) {
        put(OPEN_CONDITION_PARAM_1, openConditionParam1);
        this.openConditionParam1 = openConditionParam1;
    }

    public String getOpenConditionParam2() {
        openConditionParam2 = getString(OPEN_CONDITION_PARAM_2);
        return openConditionParam2;
    }

    public void setOpenConditionParam2(String openConditionParam2) {
        put(OPEN_CONDITION_PARAM_2, openConditionParam2);
        this.openConditionParam2 = openConditionParam2;
    }

    public String getOpenConditionParam3() {
        openConditionParam3 = getString(OPEN_CONDITION_PARAM_3);
        return openConditionParam3;
    }

    public void setOpenConditionParam3(String openConditionParam3) {
        put(OPEN_CONDITION_PARAM_3, openConditionParam3);
        this.openConditionParam3 = openConditionParam3;
    }

    public String getOpenConditionParam4() {
        openConditionParam4 = getString(OPEN_CONDITION_PARAM_4);
        return openConditionParam4;
    }

    public void setOpenConditionParam4(String openConditionParam4) {
        put(OPEN_CONDITION_PARAM_4, openConditionParam4);
        this.openConditionParam4 = openConditionParam4;
    }

    public String getOpenConditionParam5() {
        openConditionParam5 = getString(OPEN_CONDITION_PARAM_5);
        return openConditionParam5;
    }

    public void setOpenConditionParam5(String openConditionParam5) {
        put(OPEN_CONDITION_PARAM_5, openConditionParam5);
        this.openConditionParam5 = openConditionParam5;
    }

    public boolean getOpenConditionBooleanParam1() {
        openConditionBooleanParam1 = getBoolean(OPEN_CONDITION_BOOLEAN_PARAM_1);
        return openConditionBooleanParam1;
    }

    public void setOpenConditionBooleanParam1(boolean openConditionBooleanParam1) {
        put(OPEN_CONDITION_BOOLEAN_PARAM_1, openConditionBooleanParam1);
        this.openConditionBooleanParam1 = openConditionBooleanParam1;
    }

    public boolean getOpenConditionBooleanParam2() {
        openConditionBooleanParam2 = getBoolean(OPEN_CONDITION_BOOLEAN_PARAM_2);
        return openConditionBooleanParam2;
    }

    public void setOpenConditionBooleanParam2(boolean openConditionBooleanParam2) {
        put(OPEN_CONDITION_BOOLEAN_PARAM_2, openConditionBooleanParam2);
        this.openConditionBooleanParam2 = openConditionBooleanParam2;
    }

    public boolean getOpenConditionBooleanParam3() {
        openConditionBooleanParam3 = getBoolean(OPEN_CONDITION_BOOLEAN_PARAM_3);
        return openConditionBooleanParam3;
    }

    public void setOpenConditionBooleanParam3(boolean openConditionBooleanParam3) {
        put(OPEN_CONDITION_BOOLEAN_PARAM_3, openConditionBooleanParam3);
        this.openConditionBooleanParam3 = openConditionBooleanParam3;
    }

    public boolean getOpenConditionBooleanParam4() {
        openConditionBooleanParam4 = getBoolean(OPEN_CONDITION_BOOLEAN_PARAM_4);
        return openConditionBooleanParam4;
    }

    public void setOpenConditionBooleanParam4(boolean openConditionBooleanParam4) {
        put(OPEN_CONDITION_BOOLEAN_PARAM_4, openConditionBooleanParam4);
        this.openConditionBooleanParam4 = openConditionBooleanParam4;
    }

    public boolean getOpenConditionBooleanParam5() {
        openConditionBooleanParam5 = getBoolean(OPEN_CONDITION_BOOLEAN_PARAM_5);
        return openConditionBooleanParam5;
    }

    public void setOpenConditionBooleanParam5(boolean openConditionBooleanParam5) {
        put(OPEN_CONDITION_BOOLEAN_PARAM_5, openConditionBooleanParam5);
        this.openConditionBooleanParam5 = openConditionBooleanParam5;
    }

    /**
     * Depending on the condition type this holds a count, a percentage or minutes, and
     * compareStrick and generateDescOpenConditionDesc read it accordingly.
     */
    public long getOpenConditionLongParam1() {
        openConditionLongParam1 = getLong(OPEN_CONDITION_LONG_PARAM_1);
        return openConditionLongParam1;
    }

    public void setOpenConditionLongParam1(long openConditionLongParam1) {
        put(OPEN_CONDITION_LONG_PARAM_1, openConditionLongParam1);
        this.openConditionLongParam1 = openConditionLongParam1;
    }

    public long getOpenConditionLongParam2() {
        openConditionLongParam2 = getLong(OPEN_CONDITION_LONG_PARAM_2);
        return openConditionLongParam2;
    }

    public void setOpenConditionLongParam2(long openConditionLongParam2) {
        put(OPEN_CONDITION_LONG_PARAM_2, openConditionLongParam2);
        this.openConditionLongParam2 = openConditionLongParam2;
    }

    public long getOpenConditionLongParam3() {
        openConditionLongParam3 = getLong(OPEN_CONDITION_LONG_PARAM_3);
        return openConditionLongParam3;
    }

    public void setOpenConditionLongParam3(long openConditionLongParam3) {
        put(OPEN_CONDITION_LONG_PARAM_3, openConditionLongParam3);
        this.openConditionLongParam3 = openConditionLongParam3;
    }

    public long getOpenConditionLongParam4() {
        openConditionLongParam4 = getLong(OPEN_CONDITION_LONG_PARAM_4);
        return openConditionLongParam4;
    }

    public void setOpenConditionLongParam4(long openConditionLongParam4) {
        put(OPEN_CONDITION_LONG_PARAM_4, openConditionLongParam4);
        this.openConditionLongParam4 = openConditionLongParam4;
    }

    public long getOpenConditionLongParam5() {
        openConditionLongParam5 = getLong(OPEN_CONDITION_LONG_PARAM_5);
        return openConditionLongParam5;
    }

    public void setOpenConditionLongParam5(long openConditionLongParam5) {
        put(OPEN_CONDITION_LONG_PARAM_5, openConditionLongParam5);
        this.openConditionLongParam5 = openConditionLongParam5;
    }

    public String getOpenEnvironment() {
        openEnvironment = getString(OPEN_ENVIRONMENT);
        return openEnvironment;
    }

    /**
     * Works like getOpenConditionAfterNormalize but returns the environment label; the call also
     * rewrites the condition label.
     */
    public String getOpenEnvironmentAfterNormalize() {
        normalizeOpenCondition();
        openEnvironment = getString(OPEN_ENVIRONMENT);
        return openEnvironment;
    }

    public void setOpenEnvironment(String openEnvironment) {
        put(OPEN_ENVIRONMENT, openEnvironment);
        this.openEnvironment = openEnvironment;
    }

    public String getOpenEnvironmentParam1() {
        openEnvironmentParam1 = getString(OPEN_ENVIRONMENT_PARAM_1);
        return openEnvironmentParam1;
    }

    public void setOpenEnvironmentParam1(String openEnvironmentParam1) {
        put(OPEN_ENVIRONMENT_PARAM_1, openEnvironmentParam1);
        this.openEnvironmentParam1 = openEnvironmentParam1;
    }

    public String getOpenEnvironmentParam2() {
        openEnvironmentParam2 = getString(OPEN_ENVIRONMENT_PARAM_2);
        return openEnvironmentParam2;
    }

    public void setOpenEnvironmentParam2(String openEnvironmentParam2) {
        put(OPEN_ENVIRONMENT_PARAM_2, openEnvironmentParam2);
        this.openEnvironmentParam2 = openEnvironmentParam2;
    }

    public boolean getOpenEnvironmentBooleanParam1() {
        openEnvironmentBooleanParam1 = getBoolean(OPEN_ENVIRONMENT_BOOLEAN_PARAM_1);
        return openEnvironmentBooleanParam1;
    }

    public void setOpenEnvironmentBooleanParam1(boolean openEnvironmentBooleanParam1) {
        put(OPEN_ENVIRONMENT_BOOLEAN_PARAM_1, openEnvironmentBooleanParam1);
        this.openEnvironmentBooleanParam1 = openEnvironmentBooleanParam1;
    }

    public boolean getOpenEnvironmentBooleanParam2() {
        openEnvironmentBooleanParam2 = getBoolean(OPEN_ENVIRONMENT_BOOLEAN_PARAM_2);
        return openEnvironmentBooleanParam2;
    }

    public void setOpenEnvironmentBooleanParam2(boolean openEnvironmentBooleanParam2) {
        put(OPEN_ENVIRONMENT_BOOLEAN_PARAM_2, openEnvironmentBooleanParam2);
        this.openEnvironmentBooleanParam2 = openEnvironmentBooleanParam2;
    }

    /**
     * For location this is a scaled coordinate, and for battery it is the lower bound.
     */
    public long getOpenEnvironmentLongParam1() {
        openEnvironmentLongParam1 = getLong(OPEN_ENVIRONMENT_LONG_PARAM_1);
        return openEnvironmentLongParam1;
    }

    public void setOpenEnvironmentLongParam1(long openEnvironmentLongParam1) {
        put(OPEN_ENVIRONMENT_LONG_PARAM_1, openEnvironmentLongParam1);
        this.openEnvironmentLongParam1 = openEnvironmentLongParam1;
    }

    public long getOpenEnvironmentLongParam2() {
        openEnvironmentLongParam2 = getLong(OPEN_ENVIRONMENT_LONG_PARAM_2);
        return openEnvironmentLongParam2;
    }

    public void setOpenEnvironmentLongParam2(long openEnvironmentLongParam2) {
        put(OPEN_ENVIRONMENT_LONG_PARAM_2, openEnvironmentLongParam2);
        this.openEnvironmentLongParam2 = openEnvironmentLongParam2;
    }

    public long getOpenEnvironmentLongParam3() {
        openEnvironmentLongParam3 = getLong(OPEN_ENVIRONMENT_LONG_PARAM_3);
        return openEnvironmentLongParam3;
    }

    public void setOpenEnvironmentLongParam3(long openEnvironmentLongParam3) {
        put(OPEN_ENVIRONMENT_LONG_PARAM_3, openEnvironmentLongParam3);
        this.openEnvironmentLongParam3 = openEnvironmentLongParam3;
    }

    /**
     * coolDownDuration and coolDownWhenScreenOff follow the same re-read-and-refresh pattern as
     * the other settings.
     */
    public long getCoolDownDuration() {
        coolDownDuration = getLong(COOL_DOWN_DURATION);
        return coolDownDuration;
    }

    public void setCoolDownDuration(long coolDownDuration) {
        put(COOL_DOWN_DURATION, coolDownDuration);
        this.coolDownDuration = coolDownDuration;
    }

    public boolean getCoolDownWhenScreenOff() {
        coolDownWhenScreenOff = getBoolean(COOL_DOWN_WHEN_SCREEN_OFF);
        return coolDownWhenScreenOff;
    }

    public void setCoolDownWhenScreenOff(boolean coolDownWhenScreenOff) {
        put(COOL_DOWN_WHEN_SCREEN_OFF, coolDownWhenScreenOff);
        this.coolDownWhenScreenOff = coolDownWhenScreenOff;
    }


    /**
     * Gives the title shown for this saver type.
     */
    @Override
    public String getTypeName() {
        return GetAwayApplication.getInstance().getString(R.string.title_open_condition_list);
    }

    /**
     * Prefers a non-empty objectId from the inherited cloud object and caches it in the field.
     * Otherwise it returns the local copy held in the field.
     */
    @Override
    public String getObjectId() {
        String superObjectID = super.getObjectId();
        if (!TextUtils.isEmpty(superObjectID))
            objectId = superObjectID;
        return objectId;
    }

    /**
     * Keeps the local copy and the inherited value in step.
     */
    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    /**
     * The local row id lives only in the field and never goes to the key-value store.
     */
    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Unlike the other settings, the name is stored under the literal key name, not under a
     * constant.
     */
    @Override
    public String getName() {
        this.name = getString("name");
        return this.name;
    }

    @Override
    public void setName(String name) {
        put("name", name);
        this.name = name;
    }


    /**
     * Answers true for this saver type without examining any data.
     */
    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return true;
    }

    /**
     * Copies through super.clone, then clears the local id and objectId, so the copy carries no
     * row or cloud identity of its source; createId is kept. Returns null if cloning throws
     * CloneNotSupportedException.
     */
    @Override
    public OpenConditionListSaver clone() {
        try {
            OpenConditionListSaver clone = (OpenConditionListSaver) super.clone();
            clone.setId(null);
            clone.setObjectId(null);
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares every setting field of two objects of exactly this class, including createId and
     * name but not the local id or objectId. Fields are read directly rather than through getters,
     * so both records should be prepared first.
     */
    public boolean isEquals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) return false;
        OpenConditionListSaver that = (OpenConditionListSaver) obj;
        return waitDuration == that.waitDuration &&
                openConditionBooleanParam1 == that.openConditionBooleanParam1 &&
                openConditionBooleanParam2 == that.openConditionBooleanParam2 &&
                openConditionBooleanParam3 == that.openConditionBooleanParam3 &&
                openConditionBooleanParam4 == that.openConditionBooleanParam4 &&
                openConditionBooleanParam5 == that.openConditionBooleanParam5 &&
                openConditionLongParam1 == that.openConditionLongParam1 &&
                openConditionLongParam2 == that.openConditionLongParam2 &&
                openConditionLongParam3 == that.openConditionLongParam3 &&
                openConditionLongParam4 == that.openConditionLongParam4 &&
                openConditionLongParam5 == that.openConditionLongParam5 &&
                coolDownDuration == that.coolDownDuration &&
                coolDownWhenScreenOff == that.coolDownWhenScreenOff &&
                openEnvironmentBooleanParam1 == that.openEnvironmentBooleanParam1 &&
                openEnvironmentBooleanParam2 == that.openEnvironmentBooleanParam2 &&
                openEnvironmentLongParam1 == that.openEnvironmentLongParam1 &&
                openEnvironmentLongParam2 == that.openEnvironmentLongParam2 &&
                openEnvironmentLongParam3 == that.openEnvironmentLongParam3 &&
                Objects.equals(createId, that.createId) &&
                Objects.equals(name, that.name) &&
                Objects.equals(waitDurationMsg, that.waitDurationMsg) &&
                Objects.equals(openCondition, that.openCondition) &&
                Objects.equals(openConditionParam1, that.openConditionParam1) &&
                Objects.equals(openConditionParam2, that.openConditionParam2) &&
                Objects.equals(openConditionParam3, that.openConditionParam3) &&
                Objects.equals(openConditionParam4, that.openConditionParam4) &&
                Objects.equals(openConditionParam5, that.openConditionParam5) &&
                Objects.equals(openEnvironment, that.openEnvironment) &&
                Objects.equals(openEnvironmentParam1, that.openEnvironmentParam1) &&
                Objects.equals(openEnvironmentParam2, that.openEnvironmentParam2);
    }

    /**
     * Hashes the inherited hash together with all fields, including id and objectId, which
     * isEquals leaves out.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                id, createId, objectId, name, waitDuration, waitDurationMsg,
                openCondition, openConditionParam1, openConditionParam2,
                openConditionParam3, openConditionParam4, openConditionParam5,
                openConditionBooleanParam1, openConditionBooleanParam2,
                openConditionBooleanParam3, openConditionBooleanParam4, openConditionBooleanParam5,
                openConditionLongParam1, openConditionLongParam2, openConditionLongParam3,
                openConditionLongParam4, openConditionLongParam5,
                coolDownDuration, coolDownWhenScreenOff,
                openEnvironment, openEnvironmentParam1, openEnvironmentParam2,
                openEnvironmentBooleanParam1, openEnvironmentBooleanParam2,
                openEnvironmentLongParam1, openEnvironmentLongParam2, openEnvironmentLongParam3
        );
    }
}
