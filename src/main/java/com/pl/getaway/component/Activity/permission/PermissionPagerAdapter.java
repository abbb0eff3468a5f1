/*
 * Feeds a ViewPager with one card per permission request. Callers fill items through the add
 * methods, which all funnel into addItemDetailed with defaults. instantiateItem then inflates a
 * card per position, binds its texts and color, and ties the optional switch to a saved preference
 * and the goto_setting view to the item's action. Switch changes reach the Consumer4 listener as
 * the view, position, setting key and new state.
 */
package com.pl.getaway.component.Activity.permission;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import app.core.Consumer4;
import app.core.PreferenceUtil;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求弹窗的pagerAdapter
 */
public class PermissionPagerAdapter extends PagerAdapter {

    /**
     * Holds the inflation context, the cards in page order and the callback for switch changes;
     * items is public and can be changed directly.
     */
    public Context context;
    public List<PermissionItem> items;
    public Consumer4<SwitchTextView, Integer, String, Boolean> listener;

    public PermissionPagerAdapter(Context context, Consumer4<SwitchTextView, Integer, String, Boolean> l) {
        this.context = context;
        items = new ArrayList<>();
        listener = l;
    }

    /**
     * Copies the arguments onto a new PermissionItem and appends it, so its position is the next
     * page index.
     */
    public void addItemDetailed(String name, CharSequence description, String typeLabel, boolean alreadySet,
                                @ColorInt int color, boolean hasSwtich, String settingKey, PermissionItem.Action action, boolean detectable, boolean neededSet) {
        PermissionItem item = new PermissionItem();
        PermissionItem.setDescription(item, description);
        PermissionItem.setTypeLabel(item, typeLabel);
        PermissionItem.setDetectable(item, detectable);
        PermissionItem.setAlreadySet(item, alreadySet);
        PermissionItem.setName(item, name);
        PermissionItem.setColor(item, color);
        PermissionItem.setHasSwitch(item, hasSwtich);
        PermissionItem.setSettingKey(item, settingKey);
        PermissionItem.setAction(item, action);
        items.add(item);
    }

    /**
     * Same as addItemDetailed, with neededSet passed as true.
     */
    public void addItem(String name, CharSequence description, String typeLabel, boolean alreadySet,
                        @ColorInt int color, boolean hasSwtich, String settingKey, PermissionItem.Action action, boolean detectable) {
        addItemDetailed(name, description, typeLabel, alreadySet, color, hasSwtich, settingKey, action, detectable, true);
    }

    /**
     * Shortest form: detectable true, no switch and no setting key, passed on through
     * addBasicItemWithFlag and addItem.
     */
    public void addBasicItem(String name, String description, String typeLabel, boolean alreadySet, @ColorInt int color, PermissionItem.Action action
    ) {
        addBasicItemWithFlag(name, description, typeLabel, alreadySet, color, action, true);
    }

    public void addBasicItemWithFlag(String name, String description, String typeLabel, boolean alreadySet, @ColorInt int color, PermissionItem.Action action, boolean detectable) {
        addItem(name, description, typeLabel, alreadySet, color, false, null, action, detectable);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the card view itself as the page key, so an identity comparison
        // is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated without attaching, so the card is added to the container exactly once, further
        // down.
        CardView itemv = (CardView) LayoutInflater.from(context).inflate(R.layout.item_permission_request, container, false);
        TextView nameV = itemv.findViewById(R.id.permission_name);
        TextView descV = itemv.findViewById(R.id.permission_desc);
        TextView typeV = itemv.findViewById(R.id.permission_type);
        final SwitchTextView skipV = itemv.findViewById(R.id.skip_this_permission);
        TextView selectedV = itemv.findViewById(R.id.detectable);

        // Every field is read from items at this position, so the list must still hold that index
        // when the pager asks for the page.
        itemv.setCardBackgroundColor(PermissionItem.getColor(items.get(position)));
        nameV.setText(PermissionItem.getName(items.get(position)));
        descV.setText(PermissionItem.getDescription(items.get(position)));
        // LinkMovementMethod makes any link spans in the description clickable.
        descV.setMovementMethod(LinkMovementMethod.getInstance());
        typeV.setText(PermissionItem.getTypeLabel(items.get(position)));
        // The detectable view is shown only when the item cannot be detected; detectable false
        // makes it VISIBLE.
        selectedV.setVisibility(PermissionItem.isDetectable(items.get(position)) ? View.GONE : View.VISIBLE);

        skipV.setVisibility(PermissionItem.hasSwitch(items.get(position)) ? View.VISIBLE : View.GONE);
        skipV.setBottomDividerVisibility(false);
        if (PermissionItem.hasSwitch(items.get(position))) {
            // The saved value under the item's setting key (default false) is applied before the
            // listeners are attached, so loading it never reaches listener.
            skipV.setChecked(PreferenceUtil.getBoolean(PermissionItem.getSettingKey(items.get(position)), false));
            // A click anywhere on the switch row flips its state through toggleChecked.
            skipV.setOnClickListener(v -> toggleChecked(skipV, v));
            // Each checked change goes through onSwitchChanged to the adapter's listener.
            skipV.setOnCheckedChangeListener((compoundButton, b) -> onSwitchChanged(skipV, position, compoundButton, b));
        }

        View selectForSetV = itemv.findViewById(R.id.goto_setting);
        View nowSetenV = itemv.findViewById(R.id.already_set);
        selectForSetV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items without an action ignore the click.
                if (PermissionItem.getAction(items.get(position)) != null)
                    PermissionItem.getAction(items.get(position)).execute();
            }
        });
        // Only an item that is detectable and not yet set shows already_set in place of
        // goto_setting. For example, alreadySet false with detectable true gives already_set,
        // while alreadySet true or detectable false gives goto_setting.
        if (!PermissionItem.isAlreadySet(items.get(position)) && PermissionItem.isDetectable(items.get(position))) {
            selectForSetV.setVisibility(View.GONE);
            nowSetenV.setVisibility(View.VISIBLE);
        } else {
            selectForSetV.setVisibility(View.VISIBLE);
            nowSetenV.setVisibility(View.GONE);
        }
        container.addView(itemv);
        return itemv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the card that instantiateItem added for this page.
        container.removeView((View) object);
    }

    /**
     * Inverts the current checked state, so each click toggles once.
     */
    public static void toggleChecked(SwitchTextView skipV, View v) {
        skipV.setChecked(!skipV.isChecked());
    }

    /**
     * Looks up the setting key by position and passes it on with the new state; the compound
     * button itself is not forwarded.
     */
    private void onSwitchChanged(SwitchTextView skipV, int position, CompoundButton compoundButton, boolean b) {
        listener.accept(skipV, position, PermissionItem.getSettingKey(items.get(position)), b);
    }

    /**
     * Plain data for one card. This file reads and writes it through the static getters and
     * setters below, and each setter returns the value it stored.
     */
    public static class PermissionItem {

        /**
         * @param color 卡片颜色
         */
        @ColorInt
        public int color;
        public CharSequence name;
        public CharSequence description;
        public String typeLabel;
        //是否可以监测
        public boolean detectable = true;
        /**
         * Defaults are detectable and alreadySet true and hasSwitch false, although
         * addItemDetailed sets all three explicitly.
         */
        public boolean alreadySet = true;
        // 是否有开关
        public boolean hasSwitch = false;
        /**
         * Preference key that supplies the switch's initial state and is passed to listener on
         * change; it is null for items built by addBasicItem.
         */
        public String settingKey;

        /**
         * Run by the goto_setting click; may be null.
         */
        public Action action;


        public interface Action {
            void execute();
        }

        public static int getColor(PermissionItem it) {
            return it.color;
        }

        public static int setColor(PermissionItem it, int color) {
            it.color = color;
            return color;
        }

        public static CharSequence getName(PermissionItem it) {
            return it.name;
        }

        public static CharSequence setName(PermissionItem it, CharSequence name) {
            it.name = name;
            return name;
        }

        public static CharSequence getDescription(PermissionItem it) {
            return it.description;
        }

        public static CharSequence setDescription(PermissionItem it, CharSequence description) {
            it.description = description;
            return description;
        }

        public static String getTypeLabel(PermissionItem it) {
            return it.typeLabel;
        }

        public static String setTypeLabel(PermissionItem it, String typeLabel) {
            it.typeLabel = typeLabel;
            return typeLabel;
        }

        public static boolean isDetectable(PermissionItem it) {
            return it.detectable;
        }

        public static boolean setDetectable(PermissionItem it, boolean detectable) {
            it.detectable = detectable;
            return detectable;
        }

        public static boolean hasSwitch(PermissionItem it) {
            return it.hasSwitch;
        }

        public static boolean setHasSwitch(PermissionItem it, boolean hasSwitch) {
            it.hasSwitch = hasSwitch;
            return hasSwitch;
        }

        public static String getSettingKey(PermissionItem it) {
            return it.settingKey;
        }

        public static String setSettingKey(PermissionItem it, String settingKey) {
            it.settingKey = settingKey;
            return settingKey;
        }

        public static Action getAction(PermissionItem it) {
            return it.action;
        }

        public static Action setAction(PermissionItem it, Action action) {
            it.action = action;
            return action;
        }

        public static boolean isAlreadySet(PermissionItem it) {
            return it.alreadySet;
        }

        public static boolean setAlreadySet(PermissionItem it, boolean alreadySet) {
            it.alreadySet = alreadySet;
            return alreadySet;
        }
    }
}
