/*
 * Backs a swipe-menu RecyclerView list of page-uninstall rules. Each rule row shows its app or
 * page scope, its keywords, an effect-type button and a punish-type button; an item whose
 * isChanged flag is set is drawn as a divider instead. The effect button opens
 * CheckTypeDialogBuilder, whose predicate calls checkSettingChange and then applyUninstallSetting.
 * The punish button opens PunishTypeDialogBuilder, whose choices go through checkPunishType. Both
 * checks end in checkAllowed, which consults LockStatus, AlarmHelper, CloseConditionMapper and the
 * optional ItemActionListener, while selection mode replaces row numbers with checkboxes and
 * collects tapped items in selectedItems.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;

import app.core.AppInfoUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import app.core.SituationStatus;
import app.core.CloseConditionMapper;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.DividerLayoutBinding;
import app.core.LockStateResources;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.Predicate2;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;
import app.core.UninstallItemEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DiyUninstallAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by getUsageText: 0 for no flags, 1 for punish only, 2 for monitor only, 3 for
     * monitor and punish, 4 for isUse. The strings are read once, when the class loads, from the
     * application instance.
     */
    public static final String[] usageTexts = {GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_not_effective),
            GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_lock_only),
            GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_monitor_only),
            GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_monitor_and_lock),
            GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_always)};

    /**
     * The order must match openPunishTypeDialog and PunishTypeDialogBuilder: index 0 is smart lock
     * (punishType -1), 1 is the timed lock, and 2 is exit page only (punishType 0). getPunishDesc
     * reads index 2.
     */
    public static final String[] punishTypes = {GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_exit_page_smart_lock),
            GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_exit_page_input_lock_duration),
            GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_exit_page_only)};
    /**
     * Filled only by row taps while selectionMode is true, and emptied by setSelectionMode(true).
     * A tap adds the item only if contains reports it absent, so the item's equals decides what
     * counts as a duplicate.
     */
    public List<UninstallItemEditor> selectedItems = new ArrayList<>(); // 选中的项目列表
    public boolean selectionMode = false; // 是否处于选择模式

    /**
     * Punish type of a punishTypes index: 0 smart lock (-1), 1 a lock of the duration picker's
     * preset 30 seconds, 2 or no choice exit page only (0).
     */
    public static int getPunishTypeAt(int index) {
        switch (index) {
            case 0:
                return -1;
            case 1:
                return 30;
            default:
                return 0;
        }
    }

    public List<UninstallItemEditor> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Also serves as the host for dialogs, where it is cast to BaseActivity and AppCompatActivity,
     * so it must be an activity context.
     */
    public Context context;

    public DiyUninstallAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null until setItems is called. getItemCount treats null as empty, but getItemViewType and
     * onBindViewHolder index the list directly.
     */
    public List<UninstallItemEditor> items;
    /**
     * When true, applyUninstallSetting first requires the all-time preference, and both check
     * methods pass this value to compareStrick.
     */
    public boolean allTimeConfirmEnabled = false;
    /**
     * Optional. Without a listener the punish level is 0, isEffectLocked and checkKeywordAccess
     * fall back to their own LockStatus and AlarmHelper checks, and the can-methods answer false.
     */
    public ItemActionListener listener;
    /**
     * Hides both action buttons on every row; setActionsHidden redraws the list.
     */
    public boolean actionsHidden = false;


    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View view, int viewType) {
        // View type 1 marks a divider row (see getItemViewType), so the holder type here must
        // match the layout chosen in onCreateContentView.
        if (1 == viewType)
            return new DividerViewHolder(view);
        return new ItemViewHolder(view);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        int resId;
        if (1 == viewType)
            resId = R.layout.item_select_to_share_divider;
        else
            resId = R.layout.item_diy_uninstall;
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    /**
     * 获取用于关闭条件检查的 key。
     * @param item 条目
     * @return 用于关闭条件的 key，未启用或无法确定时返回 null
     */
    public final String getCloseConditionKey(UninstallItemEditor item) {
        // A key is produced only when the item and its saver exist and LockStatus is enabled with
        // a mode other than 0. Mode 2 keys by package name and mode 1 by the stored rule id; any
        // other case gives null.
        if (item != null && item.diyUninstallSaver != null && isCloseConditionEnabled()) {
            if (isGlobalMode()) {
                // 全局模式：用包名作为 key
                String packageName = item.diyUninstallSaver.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    // An empty package name is replaced by a fixed placeholder, so all text-only
                    // rules share one key.
                    packageName = "___uninstall_text___";
                }
                // Example: package a.b with exclude scope yields
                // close_condition:list:diy_uninstall_global_pkg:a.b:exclude; without exclude the
                // suffix is dropped.
                return "close_condition:list:diy_uninstall_global_pkg:" + packageName
                    + (item.diyUninstallSaver.isExcludeAppEffectScope() ? ":exclude" : "");
            }
            if (isCloseConditionMode()) {
                Long persistenceId = item.originalItem == null ? null : item.originalItem.id;
                // A null, zero or negative id gives no key, and the method falls through to null.
                // Example: id 12 yields close_condition:list:diy_uninstall_global:12.
                if (persistenceId != null && persistenceId > 0) {
                    return "close_condition:list:diy_uninstall_global:" + persistenceId;
                }
            }
        }
        return null;
    }

    /**
     * Host callbacks. Most adapter checks ask the listener first and, when none is set, fall back
     * or answer false.
     */
    public interface ItemActionListener {
        void onItemClick(View view, int position, UninstallItemEditor uninstallItem);

        void onItemLongClick(View view, int position, UninstallItemEditor uninstallItem);

        void onItemPunish(UninstallItemEditor uninstallItem);

        boolean canToggleItem(UninstallItemEditor uninstallItem);

        boolean canEditItem(UninstallItemEditor uninstallItem);

        boolean canRemoveItem(UninstallItemEditor uninstallItem);

        void onItemCountChanged(int count);

        /**
         * 关联规则是否允许检查开关
         *
         * @param uninstallItem 惩罚条目
         * @return 是否允许检查开关
         */
        boolean isPunishEnabled(UninstallItemEditor uninstallItem);

        /**
         * 获取惩罚的等级
         *
         * @param uninstallItem 条目
         * @return 惩罚等级
         */
        int getItemPunishLevel(UninstallItemEditor uninstallItem);

        /**
         * 惩罚是否还在继续
         *
         * @param uninstallItem 惩罚条目
         * @return true 代表需要锁定设置
         */
        boolean isItemEffectLocked(UninstallItemEditor uninstallItem);

        boolean checkKeywordAccess(View view, String actionName, UninstallItemEditor uninstallItem);
    }

    /**
     * 点击关闭条件图标
     *
     * @param uninstallItem 惩罚任务条目
     * @param view          惩罚 view
     */
    private void onPunishClick(UninstallItemEditor uninstallItem, View view) {
        // Forwards the tap to the listener's onItemPunish; nothing happens when no listener is
        // set.
        onItemPunished(uninstallItem);
    }

    /**
     * 长按关闭条件图标
     *
     * @param uninstallItem 惩罚任务条目
     * @param view          惩罚 view
     */
    private boolean onPunishLongClick(UninstallItemEditor uninstallItem, View view) {
        // The result tells the view whether the long press was consumed. It is true only when a
        // listener exists and its canRemoveItem agrees.
        return onItemLongPunished(uninstallItem);
    }

    /**
     * Supplies the key lazily to DelaySettingUtil.checkModifyFull in checkKeywordAccess.
     */
    private String getPunishKey(UninstallItemEditor uninstallItem) {
        return getCloseConditionKey(uninstallItem);
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so onItemCountChanged fires on every call, not only when
        // the count changes.
        int count = items == null ? 0 : items.size();
        if (listener != null) listener.onItemCountChanged(count);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // An item with isChanged set is drawn as a divider titled with its nameAndLabel.second
        // instead of as a rule row.
        if (items.get(position).isChanged)
            return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UninstallItemEditor uninstallItem = items.get(position);
        if (holder instanceof DividerViewHolder) {
            ((DividerViewHolder) holder).bindTitle(uninstallItem.nameAndLabel.second);
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            DiyUninstallSaver diyUninstallSaver = uninstallItem.diyUninstallSaver;
            // bind fills the icon and texts. The code below then sets the visibility that depends
            // on adapter state, because holders are recycled and must not keep the previous row's
            // state.
            itemViewHolder.bind(uninstallItem, selectionMode); // 绑定 icon 和 文本
            // 管理选择框的显示/隐藏
            if (selectionMode) {
                itemViewHolder.selectBox.setVisibility(View.VISIBLE);
                itemViewHolder.selectBox.setChecked(selectedItems.contains(uninstallItem));
                itemViewHolder.numView.setVisibility(View.GONE);
            } else {
                itemViewHolder.selectBox.setVisibility(View.GONE);
                itemViewHolder.numView.setVisibility(View.VISIBLE);
                // Shows the item's own position field, not the adapter position; for example, an
                // item whose position is 3 shows "3.".
                itemViewHolder.numView.setText(uninstallItem.position + ".");
            }
            if (actionsHidden) {
                itemViewHolder.checkView.setVisibility(View.GONE);
                itemViewHolder.punishView.setVisibility(View.GONE);
            } else {
                itemViewHolder.checkView.setVisibility(View.VISIBLE);
                itemViewHolder.punishView.setVisibility(View.VISIBLE);
            }
            bindCloseConditionIcon(itemViewHolder, uninstallItem);

            // New listeners are attached on every bind, replacing those left from the holder's
            // previous item. The closures capture this bind's uninstallItem and position.
            itemViewHolder.checkView.setOnClickListener(new CheckViewClickListener(this, uninstallItem, itemViewHolder));
            itemViewHolder.punishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as CheckViewClickListener: punish level 2, canEditItem and
                    // canToggleItem together block the punish dialog.
                    if (isPunishLocked(uninstallItem) && isInterceptedByListener(uninstallItem) && canToggleItem(uninstallItem))
                        return;
                    if (selectionMode) return;
                    openPunishTypeDialog(itemViewHolder.itemView, uninstallItem);

                }
            });

            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        // 选择模式下处理选择逻辑
                        if (!selectedItems.contains(uninstallItem)) {
                            selectedItems.add(uninstallItem);
                        } else {
                            selectedItems.remove(uninstallItem);
                        }
                        // The whole list is redrawn so the tapped row's checkbox shows its new
                        // membership.
                        notifyDataSetChanged();
                    } else {
                        // 普通模式下回调监听器
                        if (listener != null) listener.onItemClick(v, position, uninstallItem);
                    }
                }
            });
            itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onItemLongClick(v, position, uninstallItem);
                    // Returns true even without a listener, so a long press never also triggers a
                    // click.
                    return true;
                }
            });
        }
    }

    /**
     * The icon is shown only when the listener enables punish for the item, and its image comes
     * from the punish level. Clearing the listeners when hidden stops a recycled holder from
     * acting for its previous item.
     */
    public final void bindCloseConditionIcon(ItemViewHolder holder, UninstallItemEditor uninstallItem) {
        boolean enabled = isListenerEnabled(uninstallItem);
        holder.closeConditionIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (!enabled) {
            holder.closeConditionIcon.setOnClickListener(null);
            holder.closeConditionIcon.setOnLongClickListener(null);
            return;
        }
        holder.closeConditionIcon.setImageResource(LockStateResources.getIconRes(getPunishLevel(uninstallItem)));
        holder.closeConditionIcon.setOnClickListener(v -> onPunishClick(uninstallItem, v));
        holder.closeConditionIcon.setOnLongClickListener(v -> onPunishLongClick(uninstallItem, v));
    }

    @ColorInt
    public static int getUsageColor(PageUninstallList uninstallItem) {
        // Red when isUse is set, or when monitor and punish are both on with include-rest and
        // without the pause exception. Otherwise orange for monitor, yellow for punish only and
        // light grey for none. Example: monitor and punish with includeRest but with
        // notInPausePunish set gives orange.
        if (uninstallItem.isUse || (uninstallItem.getIsUseInMonitor() && uninstallItem.getIsUseInPunish() && !uninstallItem.isNotInPausePunish() && uninstallItem.isIncludeRest()))
            return GetAwayApplication.getInstance().getResources().getColor(R.color.usage_red);
        if (uninstallItem.getIsUseInMonitor())
            return GetAwayApplication.getInstance().getResources().getColor(R.color.usage_oringe);
        if (uninstallItem.getIsUseInPunish())
            return GetAwayApplication.getInstance().getResources().getColor(R.color.usage_yellow);
        return Color.parseColor("#dddddd");
    }

    public static String getUsageText(PageUninstallList uninstallItem) {
        if (uninstallItem.getIsUse())
            return usageTexts[4];
        // Punish with at least one extra builds a composite label. Example: punish only with
        // notInPausePunish gives usageTexts[1] followed by the pause-except string, and adding
        // monitor replaces the first part with the monitor-lock string.
        if (uninstallItem.getIsUseInPunish() && (uninstallItem.isNotInPausePunish() || uninstallItem.isIncludeRest())) {
            StringBuilder sb = new StringBuilder();
            if (uninstallItem.getIsUseInMonitor())
                sb.append(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_monitor_lock));
            else sb.append(usageTexts[1]);

            if (uninstallItem.isNotInPausePunish())
                sb.append(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_pause_lock_except));
            if (uninstallItem.isIncludeRest())
                sb.append(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_include_pomodoro));
            return sb.toString();
        }
        // Reached only when punish is off or neither extra is set.
        if (uninstallItem.getIsUseInPunish() && uninstallItem.getIsUseInMonitor())
            return usageTexts[3];
        if (uninstallItem.getIsUseInMonitor())
            return usageTexts[2];
        if (uninstallItem.getIsUseInPunish())
            return usageTexts[1];
        return usageTexts[0];
    }

    public static String getPunishDesc(PageUninstallList diyUninstallItem) {
        // -1 means smart lock and 0 means exit page only. Any other value is formatted into the
        // lock description; PunishDurationListener stores such values as seconds, for example 90.
        int punishType = diyUninstallItem.getPunishType();
        if (punishType == -1) {
            return GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_exit_page_smart_lock_desc);
        }
        if (punishType == 0) {
            return punishTypes[2];
        }
        return String.format(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_exit_page_lock_desc), punishType);
    }

    /**
     * Holds a rule row's views. bind fills them from one item, while onBindViewHolder sets the
     * visibility that depends on adapter state.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView checkView;
        public TextView punishView;
        public TextView nameView;
        public TextView packageView;
        public TextView activityView;
        public TextView contentView;
        public ImageView logoView;
        public TextView globalView;
        public CheckBox selectBox;
        public TextView idView;
        public TextView numView;
        public ImageView closeConditionIcon; // 惩罚

        public ItemViewHolder(View view) {
            super(view);
            checkView = view.findViewById(R.id.diy_uninstall_check);
            punishView = view.findViewById(R.id.diy_uninstall_punish);
            // One drawable instance with 8dp bounds serves as the arrow on both buttons.
            // setCompoundDrawables draws nothing without explicit bounds, which is why setBounds
            // runs first.
            Drawable rightDrawable = view.getResources().getDrawable(R.drawable.arrow_down);
            rightDrawable.setBounds(0, 0, (int) DensityUtil.dpToPx(8.0F), (int) DensityUtil.dpToPx(8.0F));
            checkView.setCompoundDrawables(null, null, rightDrawable, null);
            punishView.setCompoundDrawables(null, null, rightDrawable, null);

            nameView = view.findViewById(R.id.diy_uninstall_info_name);
            packageView = view.findViewById(R.id.diy_uninstall_info_package);
            activityView = view.findViewById(R.id.diy_uninstall_info_activity);
            contentView = view.findViewById(R.id.diy_uninstall_info_content);
            logoView = view.findViewById(R.id.diy_uninstall_info_logo);
            globalView = view.findViewById(R.id.selected_in_global);
            selectBox = view.findViewById(R.id.is_selected);
            idView = view.findViewById(R.id.item_create_id);
            numView = view.findViewById(R.id.item_num);
            closeConditionIcon = view.findViewById(R.id.close_condition_iv);
        }

        /**
         * The effect and punish labels come from originalItem, while name, scope and keywords come
         * from diyUninstallSaver. showSelected affects only the keyword line.
         */
        @NonNull
        public void bind(UninstallItemEditor uninstallItem, boolean showSelected) {
            DiyUninstallSaver diyUninstallSaver = uninstallItem.diyUninstallSaver;
            PageUninstallList diyUninstallItem = uninstallItem.originalItem;
            String packageName = diyUninstallSaver.getPackageName();
            String name = diyUninstallSaver.getName();
            if (TextUtils.isEmpty(name)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setText(name);
                nameView.setVisibility(View.VISIBLE);
            }
            if (uninstallItem.selected) {
                globalView.setVisibility(View.VISIBLE);
            } else {
                globalView.setVisibility(View.GONE);
            }
            // The effect button's tint follows getUsageColor, for example yellow for punish only.
            ViewCompat.setBackgroundTintList(checkView, ColorStateList.valueOf(usageColorOf(diyUninstallItem)));

            String usageText = usageTextOf(diyUninstallItem);
            checkView.setText(usageText);
            if (usageText.split("\n").length > 2)
                checkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            else if (usageText.split("\n").length == 2)
                checkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            else checkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

            punishView.setText(punishDescOf(diyUninstallItem));

            // There are three scopes. All apps shows the text logo and the all-pages label, an
            // empty real class name means the whole app, and otherwise the row names one page by
            // its class name.
            if (diyUninstallSaver.isAllAppEffectScope()) {
                packageView.setText(diyUninstallSaver.getAppEffectScopeDescription(itemView.getContext()));
                logoView.setImageResource(R.drawable.uninstall_filter_text);
                activityView.setText(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_all_pages));
            } else if (TextUtils.isEmpty(diyUninstallSaver.getRealClassName())) { // 整个应用
                packageView.setText(diyUninstallSaver.getAppEffectScopeDescription(itemView.getContext()));
                logoView.setImageDrawable(AppInfoUtil.getAppIcon(itemView.getContext(), packageName));
                activityView.setText(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_this_app_pages));
            } else {
                packageView.setText(AppInfoUtil.getAppLabel(itemView.getContext(), packageName) + " (" + packageName + ")");
                logoView.setImageDrawable(AppInfoUtil.getAppIcon(itemView.getContext(), packageName));
                activityView.setText(String.format(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_page_prefix), diyUninstallSaver.getRealClassName()));
            }

            // The content-JSON marker becomes the cannot-fetch text only in selection mode;
            // otherwise convertToList decides what is listed.
            if (showSelected && TextUtils.equals(diyUninstallSaver.getContentJson(), "___mayNotGetContentFlag___")) {
                contentView.setText(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_cannot_fetch_keyword));
            } else {
                List<String> contents = diyUninstallSaver.convertToList();
                StringBuilder contentBuilder = new StringBuilder();
                if (CollectionUtils.isEmpty(contents))
                    contentBuilder.append(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_content_empty));
                else {
                    contentBuilder.append(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_content_prefix));
                    for (String content : contents)
                        contentBuilder.append("(" + content + ")-");
                    // 移除最后面的 -
                    contentBuilder.replace(contentBuilder.length() - 1, contentBuilder.length(), "");
                }
                contentView.setText(contentBuilder);
            }
        }

        public static TextView getNumView(ItemViewHolder viewHolder) {
            return viewHolder.numView;
        }

        public static CheckBox getSelectBox(ItemViewHolder viewHolder) {
            return viewHolder.selectBox;
        }

        public static ImageView getCloseConditionIcon(ItemViewHolder viewHolder) {
            return viewHolder.closeConditionIcon;
        }

        public static TextView getCheckView(ItemViewHolder viewHolder) {
            return viewHolder.checkView;
        }

        public static TextView getPunishView(ItemViewHolder viewHolder) {
            return viewHolder.punishView;
        }
    }

    /**
     * Inner class: once per holder it hides the divider layout's end view and sets the title to
     * 12dp, so bindTitle only has to set the text.
     */
    public class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerLayoutBinding dividerBinding;

        public DividerViewHolder(View view) {
            super(view);
            dividerBinding = DividerLayoutBinding.bind(view.findViewById(R.id.divider_layout));
            dividerBinding.endView.setVisibility(View.GONE);
            dividerBinding.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        public void bindTitle(String title) {
            dividerBinding.title.setText(title);
        }
    }


    /**
     * 展示修改生效方式的对话框
     *
     * @param title       dialog title
     * @param anchorView  anchor view
     * @param items       uninstall item list
     * @param predicate   确认时调用，返回 true 时关闭对话框
     */
    public static void showCheckTypeDialog(String title, View anchorView, List<UninstallItemEditor> items, Predicate2<PageUninstallList, Boolean> predicate) {
        // The builder keeps the predicate for its confirm action. The dialog is shown
        // asynchronously on the activity found from anchorView, which must be an
        // AppCompatActivity.
        Dialog.Builder builder = new CheckTypeDialogBuilder(R.style.SimpleDialogLight, title, anchorView, items, predicate);

        builder.contentView(R.layout.dialog_diy_uninstall_check_type_setting)
                .positiveAction(anchorView.getResources().getString(R.string.confirm))
                .negativeAction(anchorView.getContext().getString(R.string.cancel));
        DialogUtil.showDialogAsync((AppCompatActivity) DensityUtil.findActivityFromView(anchorView), builder);
    }

    /**
     * 应用生效方式的修改
     *
     * @param uninstallItem 项目
     * @param checkView     check view
     */
    public void applyUninstallSetting(View checkView, UninstallItemEditor uninstallItem, PageUninstallList newDiyUninstallItem) {
        // The steps run in order: no change, switching off, VIP, the all-time preference, then the
        // keyword rules. The no-change, VIP and all-time returns write nothing, and every path
        // that writes ends with notifyDataSetChanged.
        PageUninstallList originalItem = uninstallItem.originalItem;
        DiyUninstallSaver oldItem = uninstallItem.diyUninstallSaver;
        // True when any of the three flags is set; the none choice has all three false.
        boolean newUse = newDiyUninstallItem.isUse || newDiyUninstallItem.isUseInPunish || newDiyUninstallItem.isUseInMonitor;
        // 本身没有改变
        if (originalItem.equals(newDiyUninstallItem)) return;
        // 都是不使用
        if (!newUse) {
            // Switching a rule off needs no VIP or keyword check, and the two extras are cleared
            // as well.
            originalItem.setIsUse(false);
            originalItem.setIsUseInPunish(false);
            originalItem.setIsUseInMonitor(false);
            originalItem.setIncludeRest(false);
            originalItem.setNotInPausePunish(false);
            notifyDataSetChanged();
            return;
        }

        // From here on newUse is true, so the later newUse tests always pass.
        boolean vip = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall);
        if (newUse && !vip) {
            VipDialogHelper.showPurchaseDialog((BaseActivity) context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_page_uninstall);
            return;
        }

        // 全局开关未开启时，需要弹窗提示
        if (allTimeConfirmEnabled && newUse && !PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_all_time", false)) {
            DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_global_switch_not_enabled);
                }

                @Override
                public String getPositiveText() {
                    return context.getString(R.string.confirm);
                }

                @Override
                public String getNegativeText() {
                    return context.getString(R.string.cancel);
                }

                @Override
                public void onNegative() {
                    PreferenceUtil.putBoolean("both_tag_page_uninstall_setting_all_time", true);
                    DiyUninstallSaver.sendSyncUninstallBroadcast();
                }
            });
            return;
        }

        String packageName = oldItem.getPackageName();
        oldItem.getRealClassName();

        List<String> keywords = oldItem.convertToList();
        // 判断关键字是否为空
        if (newUse && oldItem.requiresFilterText()) {
            String resultContent = oldItem.getContentJson();
            boolean needModify = keywords.size() == 0 || resultContent.length() == 0;
            if (needModify) {
                ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_keyword_empty));
                return;
            }
            // 唯一一个app名称
            if (keywords.size() == 1 && (TextUtils.equals(keywords.get(0), GetAwayApplication.getInstance().getString(com.qq.e.R.string.app_name))
                    || TextUtils.equals(keywords.get(0), GetAwayApplication.getInstance().getString(R.string.app_name_short)))) {
                ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_keyword_single));
                return;
            }
            // 关键字要求：超过3个，总字数超过10
            boolean fewContent = !(resultContent.length() > 10 && keywords.size() > 3);
            ToastUtil.show(String.format(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_global_keyword_hint),
                    (fewContent ? ("3、" + GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_keyword_too_few)) : "")));
            copyUninstallSetting(uninstallItem, newDiyUninstallItem);
            return;
        }
        // 桌面应用的关键字过少
        Set<String> desktopPackages = AppInfoUtil.getHomePackages(GetAwayApplication.getInstance());
        // For a home (launcher) package with app scope and at most 2 keywords, the change is still
        // applied and the toast only warns. When getHomePackages returns null this check is
        // skipped.
        if (newUse && oldItem.isIncludeAppEffectScope() && keywords.size() <= 2 && desktopPackages != null && desktopPackages.contains(packageName)) {
            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_desktop_keyword_less));
            copyUninstallSetting(uninstallItem, newDiyUninstallItem);
            return;
        }
        // 不能拦截本应用
        if (newUse && oldItem.isIncludeAppEffectScope() && TextUtils.equals(packageName, context.getPackageName())) {
            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.diy_uninstall_cannot_block_app));
            originalItem.setIsUse(false);
            originalItem.setIsUseInPunish(false);
            originalItem.setIsUseInMonitor(false);
            notifyDataSetChanged();
            return;
        }

        copyUninstallSetting(uninstallItem, newDiyUninstallItem);
    }

    /**
     * Copies the five effect flags into the item's originalItem in place, so every holder of that
     * object sees the change; punishType is not touched.
     */
    public void copyUninstallSetting(UninstallItemEditor uninstallItem, PageUninstallList pageUninstallItem) {
        PageUninstallList originalItem = uninstallItem.originalItem;
        originalItem.setIsUse(pageUninstallItem.getIsUse());
        originalItem.setIsUseInMonitor(pageUninstallItem.getIsUseInMonitor());
        originalItem.setIsUseInPunish(pageUninstallItem.getIsUseInPunish());
        originalItem.setIncludeRest(pageUninstallItem.isIncludeRest());
        originalItem.setNotInPausePunish(pageUninstallItem.isNotInPausePunish());
        notifyDataSetChanged();
    }


    /**
     * Replaces the backing list by reference and redraws everything.
     */
    public void setItems(List<UninstallItemEditor> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setActionsHidden(boolean actionsHidden) {
        this.actionsHidden = actionsHidden;
        notifyDataSetChanged();
    }

    public void setAllTimeConfirmEnabled(boolean allTimeConfirmEnabled) {
        this.allTimeConfirmEnabled = allTimeConfirmEnabled;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Entering selection mode starts with nothing selected; leaving it does not clear
        // selectedItems.
        if (selectionMode) selectedItems.clear();
        notifyDataSetChanged();
    }


    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * 监控中且关闭条件已生效时不允许修改
     *
     * @param uninstallItem 惩罚条目
     * @return true 时不允许修改
     */
    public final boolean canUseGlobalCondition(UninstallItemEditor uninstallItem) {
        // True only while AlarmHelper reports monitoring, the item's condition is not inactive,
        // and AlarmHelper marks its close-condition key as disabled. checkAllowed then refuses
        // every edit, even one that makes the rule stricter.
        if (!AlarmHelper.isMonitoring()) {
            return false;
        }
        if (isConditionInactive(uninstallItem)) {
            return false;
        }
        return AlarmHelper.isTagDisabled(getCloseConditionKey(uninstallItem));
    }

    /**
     * 获取惩罚的等级
     */
    public final int getPunishLevel(UninstallItemEditor uninstallItem) {
        // The level is 0 without an enabled listener. isPunishLocked treats level 2 as locked, and
        // bindCloseConditionIcon picks its icon by level.
        return isListenerEnabled(uninstallItem) ? listener.getItemPunishLevel(uninstallItem) : 0;
    }

    /**
     * 惩罚是否还在继续
     *
     * @param uninstallItem 惩罚条目
     * @return true 时不允许变弱的修改
     */
    public final boolean isEffectLocked(UninstallItemEditor uninstallItem) {
        // A listener, when set, decides alone. Without one, the effect is locked only while
        // monitoring is active and the item's condition is not inactive.
        if (listener != null) return listener.isItemEffectLocked(uninstallItem);

        if (!AlarmHelper.isMonitoringAndActive()) {
            return false;
        }
        return !isConditionInactive(uninstallItem);
    }

    public final boolean isCloseConditionEnabled() {
        // Mode 0 means no close condition even when LockStatus is enabled; isGlobalMode and
        // isCloseConditionMode select modes 2 and 1.
        return LockStatus.isEnabled() && LockStatus.getMode() != 0;
    }

    public final boolean isListenerEnabled(UninstallItemEditor uninstallItem) {
        return listener != null && listener.isPunishEnabled(uninstallItem);
    }

    public final boolean isGlobalMode() {
        return LockStatus.isEnabled() && LockStatus.getMode() == 2;
    }

    public final boolean isCloseConditionMode() {
        return LockStatus.isEnabled() && LockStatus.getMode() == 1;
    }

    public final boolean isConditionInactive(UninstallItemEditor uninstallItem) {
        // When no status is found for the item's key, the condition counts as not inactive.
        SituationStatus status = CloseConditionMapper.find(getCloseConditionKey(uninstallItem));
        return status != null && !status.isStateUnlocked();
    }

    public final boolean isSystemBlocked(UninstallItemEditor uninstallItem) {
        // Only protect level 1 can block an item, and then only when its status is found and
        // locked.
        if (LockStatus.getProtectLevel() != 1) {
            return false;
        }
        SituationStatus status = CloseConditionMapper.find(getCloseConditionKey(uninstallItem));
        return status != null && status.isStateLocked();
    }

    public final boolean isPunishLocked(UninstallItemEditor uninstallItem) {
        return getPunishLevel(uninstallItem) == 2;
    }

    public final boolean canToggleItem(UninstallItemEditor uninstallItem) {
        return listener != null && listener.canToggleItem(uninstallItem);
    }

    public final boolean checkKeywordAccess(View view, String actionName, UninstallItemEditor uninstallItem) {
        // A listener, when set, decides alone. Otherwise protect level 0 uses the plain delay
        // check, keyed by the action name when it is not empty.
        if (listener != null) {
            return listener.checkKeywordAccess(view, actionName, uninstallItem);
        }
        if (LockStatus.getProtectLevel() == 0) {
            return TextUtils.isEmpty(actionName)
                    ? DelaySettingUtil.checkModify(view)
                    : DelaySettingUtil.checkModifyWithKey(view, actionName);
        }
        // A system-blocked item returns true here and skips the delay check altogether.
        if (isSystemBlocked(uninstallItem)) {
            return true;
        }
        return DelaySettingUtil.checkModifyFull(view, actionName, () -> getPunishKey(uninstallItem), false);
    }

    public final boolean isInterceptedByListener(UninstallItemEditor uninstallItem) {
        return listener != null && listener.canEditItem(uninstallItem);
    }

    public final void onItemPunished(UninstallItemEditor uninstallItem) {
        if (listener != null) listener.onItemPunish(uninstallItem);
    }

    public final boolean onItemLongPunished(UninstallItemEditor uninstallItem) {
        return listener != null && listener.canRemoveItem(uninstallItem);
    }

    /**
     * 选择退出页面后的惩罚方式
     *
     * @param anchorView       锚点
     * @param diyUninstallItem 条目
     */
    public final void openPunishTypeDialog(View anchorView, UninstallItemEditor diyUninstallItem) {
        PageUninstallList pageUninstallItem = diyUninstallItem.originalItem;
        int punishType1 = pageUninstallItem.getPunishType();
        // Maps the stored value to a list row: -1 goes to row 0, 0 to row 2, and anything else to
        // row 1. Example: a stored 90 preselects the timed-lock row.
        int selectIndex = punishType1 == -1 ? 0 : punishType1 == 0 ? 2 : 1;
        // The builder receives originalItem itself, so its choice is written straight into the
        // item.
        SimpleDialog.Builder builder = new PunishTypeDialogBuilder(this, R.style.SimpleDialogLight, anchorView, diyUninstallItem, pageUninstallItem);
        builder.items(punishTypes, selectIndex)
                .title(context.getResources().getString(R.string.diy_anti_uninstall_punish_type))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        // Unlike showCheckTypeDialog, this dialog is hosted by the adapter's context.
        DialogUtil.showDialogAsync((AppCompatActivity) context, builder);
    }

    /**
     * 检查生效方式的修改是否允许
     *
     * @param view          anchor view
     * @param uninstallItem 条目
     * @param newItem       新的生效方式
     * @return 是否允许修改
     */
    public final boolean checkSettingChange(View view, UninstallItemEditor uninstallItem, PageUninstallList newItem) {
        // Works on a clone so the check never changes originalItem; only the five flags are
        // replaced.
        PageUninstallList changedItem = uninstallItem.originalItem.clone();
        changedItem.setIsUse(newItem.getIsUse());
        changedItem.setIsUseInMonitor(newItem.getIsUseInMonitor());
        changedItem.setIsUseInPunish(newItem.getIsUseInPunish());
        changedItem.setIncludeRest(newItem.isIncludeRest());
        changedItem.setNotInPausePunish(newItem.isNotInPausePunish());
        // 如果相同，就不查验
        if (changedItem.equals(uninstallItem.originalItem))
            return true;

        // Whether the change is weaker is measured only when editedItem has at least one of its
        // three flags set. If all three are false, any change counts as not weaker and is allowed
        // unless canUseGlobalCondition blocks it. No action name is passed to the keyword check.
        return checkAllowed(view, uninstallItem, uninstallItem.editedItem.getIsUse() || uninstallItem.editedItem.getIsUseInMonitor() || uninstallItem.editedItem.getIsUseInPunish() ? changedItem.compareStrick(uninstallItem.editedItem, allTimeConfirmEnabled).isWeaker() : false,
                null, R.string.detail_set_weaker_in_punish);
    }

    /**
     * check punishType
     *
     * @param anchorView       anchor view
     * @param diyUninstallItem 条目
     * @param punishType       新的惩罚方式
     * @return 是否允许修改
     */
    public final boolean checkPunishType(View anchorView, UninstallItemEditor diyUninstallItem, int punishType) {
        PageUninstallList pageUninstallItem = diyUninstallItem.originalItem;
        // Clone with only punishType replaced. An unchanged value skips every check; for example,
        // choosing -1 when -1 is stored returns true at once.
        PageUninstallList pageUninstallItem1 = pageUninstallItem.clone();
        pageUninstallItem1.setPunishType(punishType);
        // 如果相同，就不查验
        if (pageUninstallItem1.getPunishType() == pageUninstallItem.getPunishType())
            return true;

        // The smart-lock explanation string is passed as the keyword action name, and its
        // companion resource is the locked message.
        return checkAllowed(anchorView, diyUninstallItem, diyUninstallItem.editedItem.getIsUse() || diyUninstallItem.editedItem.getIsUseInMonitor() || diyUninstallItem.editedItem.getIsUseInPunish() ? pageUninstallItem1.compareStrick(diyUninstallItem.editedItem, allTimeConfirmEnabled).isWeaker() : false,
                context.getString(R.string.detail_set_weaker_in_punish_only_explain_smart), R.string.detail_set_weaker_in_punish_explain_smart);
    }

    /**
     * @param view            anchor view for toast/check key
     * @param uninstallItem   the uninstall item
     * @param weakerThenPrev  whether the new setting is weaker than the previous one
     * @param alwaysKeywords  action name passed to the keyword check
     * @param exitPageAlert   toast shown when the effect is locked
     * @return whether the change is allowed
     */
    public final boolean checkAllowed(View view, UninstallItemEditor uninstallItem, boolean weakerThenPrev, String alwaysKeywords, int exitPageAlert) {
        // 关联规则是否运行锁定状态时，不允许编辑
        if (canUseGlobalCondition(uninstallItem)) {
            SnackbarUtil.show(view, R.string.detail_set_edit_in_punish_not_allow_modify);
            return false;
        }
        // 不是变弱的修改时直接允许
        boolean needModify = weakerThenPrev;
        if (!needModify)
            return true;

        // 是否存在关键字检查
        if (!checkKeywordAccess(view, alwaysKeywords, uninstallItem))
            return false;

        // 是否拦截此行为
        if (isEffectLocked(uninstallItem)) {
            SnackbarUtil.show(view, exitPageAlert);
            return false;
        }

        return true;
    }

    // 供监听器与对话框类调用的访问方法

    public static void openPunishTypeDialogOf(DiyUninstallAdapter adapter, View view, UninstallItemEditor uninstallItem) {
        adapter.openPunishTypeDialog(view, uninstallItem);
    }

    public static ItemActionListener listenerOf(DiyUninstallAdapter adapter) {
        return adapter.listener;
    }

    public static boolean checkPunishTypeOf(DiyUninstallAdapter adapter, View view, UninstallItemEditor uninstallItem, int punishType) {
        return adapter.checkPunishType(view, uninstallItem, punishType);
    }

    public static int usageColorOf(PageUninstallList pageUninstallItem) {
        return getUsageColor(pageUninstallItem);
    }

    public static String usageTextOf(PageUninstallList pageUninstallItem) {
        return getUsageText(pageUninstallItem);
    }

    public static String punishDescOf(PageUninstallList pageUninstallItem) {
        return getPunishDesc(pageUninstallItem);
    }

    public static boolean isPunishLockedOf(DiyUninstallAdapter adapter, UninstallItemEditor uninstallItem) {
        return adapter.isPunishLocked(uninstallItem);
    }

    public static boolean isInterceptedBy(DiyUninstallAdapter adapter, UninstallItemEditor uninstallItem) {
        return adapter.isInterceptedByListener(uninstallItem);
    }

    public static boolean canTogglePunish(DiyUninstallAdapter adapter, UninstallItemEditor uninstallItem) {
        return adapter.canToggleItem(uninstallItem);
    }

    public static boolean isSelectionModeOf(DiyUninstallAdapter adapter) {
        return adapter.selectionMode;
    }

    public static Context getContextOf(DiyUninstallAdapter adapter) {
        return adapter.context;
    }

    public static boolean checkSettingChangeOf(DiyUninstallAdapter adapter, View view, UninstallItemEditor uninstallItem, PageUninstallList pageUninstallItem) {
        return adapter.checkSettingChange(view, uninstallItem, pageUninstallItem);
    }


}
