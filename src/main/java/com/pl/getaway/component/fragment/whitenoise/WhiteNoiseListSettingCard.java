/*
 * A card that lists white noise combos in a RecyclerView backed by a WhiteNoiseListAdapter, which
 * calls back into this card through the listener methods. Tapping an item opens a popup menu to
 * edit, clone or delete it. Edit and clone start WhiteNoiseEditActivity with request code 11018
 * and refresh the list when it returns RESULT_OK, while delete goes through a confirmation dialog.
 * onCountChanged switches between the list and a lazily inflated empty view, using currentState to
 * remember the last count it handled. Punish state (inPunish or AlarmHelper.isCurrentTagBlocked)
 * blocks changes, and adding past a count limit requires a VIP privilege.
 */
package com.pl.getaway.component.fragment.whitenoise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.PreferenceUtil;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.ListDivider;
import app.core.AlarmHelper;
import app.core.SlideItemAnimator;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.Activity.whitenoiselist.WhiteNoiseEditActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.db.setting.WhiteNoiseListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

public class WhiteNoiseListSettingCard extends AbsFrameLayoutCard implements WhiteNoiseListAdapter.WhiteNoiseListListener {

    public int layoutRes = R.layout.card_white_noise_list;
    /**
     * Field initializers run before the constructor body, so initData, called from initView,
     * replaces this default.
     */
    public int hintRes = R.string.situation_setting_hint;
    public WhiteNoiseListAdapter adapter;
    /**
     * The constructor's context is kept here. Later casts to BaseActivity and AppCompatActivity
     * depend on what it actually is.
     */
    public Context hostContext;
    public String comboTitle;
    public RecyclerView situationList;
    public View emptyLayout, listLayout;
    public View hintButton;
    public ViewStub emptyStub;
    public OnCardActionListener callbackListener;
    public static final String TAG = WhiteNoiseListSettingCard.class.getName();
    /**
     * The starting value -1 means no count has been handled yet, so the first onCountChanged call
     * is never skipped, even for 0.
     */
    public int currentState = -1;
    public boolean addEnabled = true;
    public boolean inPunish = false;

    public WhiteNoiseListSettingCard(Context context) {
        super(context, null);
        hostContext = context;
        initView();
    }

    public WhiteNoiseListSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        initView();
    }

    public WhiteNoiseListSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        initView();
    }

    @Override
    public View getView() {
        return this;
    }

    public void initView() {
        // initData must run first because it creates the adapter used on the following lines.
        initData();
        addEnabled = true;
        // Clearing existing children lets initView run again without stacking a second copy of the
        // layout.
        if (getChildCount() != 0)
            removeAllViews();
        LayoutInflater.from(hostContext).inflate(layoutRes, this);
        adapter.setContext(hostContext);
        emptyStub = findViewById(R.id.situation_empty_stub);
        listLayout = findViewById(R.id.situation_list_layout);
        situationList = findViewById(R.id.situation_list);
        situationList.setLayoutManager(new LinearLayoutManager(hostContext, LinearLayoutManager.VERTICAL, false));
        adapter.setEnabled(false);
        adapter.setListener(this);
        ListDivider divider = new ListDivider(hostContext, LinearLayoutManager.VERTICAL);
        Drawable drawable = hostContext.getResources().getDrawable(R.drawable.situation_list_divider);
        divider.setDrawable(drawable);
        situationList.addItemDecoration(divider);
        situationList.setItemAnimator(new SlideItemAnimator());
        situationList.setAdapter(adapter);
        hintButton = findViewById(R.id.hint_button);
        hintButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host listener can take over the hint click by returning true.
                if (callbackListener != null && callbackListener.interceptHintClick(v)) {
                    return;
                }
                // The guide dialog needs a BaseActivity. Any other host gets a popup tip anchored
                // to the button instead.
                if (hostContext instanceof BaseActivity) {
                    GuideUtil.showGuideDialogWithLinks((BaseActivity) hostContext,
                            getContext().getString(R.string.situation_setting_white_noise_title),
                            getResources().getString(hintRes) + getResources().getString(R.string.situation_setting_base_hint),
                            hostContext.getString(R.string.query_word_white_noise));
                } else {
                    GuideUtil.showPopupTip(v,
                            getResources().getString(hintRes) + getResources().getString(R.string.situation_setting_base_hint));
                }
            }
        });
        // An empty hook that runs after the views are wired, so subclasses can extend setup.
        onViewReady();
    }

    public void onViewReady() {

    }

    /**
     * The first click shows the guide and stores a key built from GuideUtil.getTextAfterSlash of
     * the view id plus this class's simple name. Because the key is stored right after the dialog
     * is shown, the guide callback's showHintGuide, which calls back into onAddClick, takes the
     * first branch and opens the editor for a new entry.
     */
    public void onAddClick(View v) {
        String showGuideKey = GuideUtil.getTextAfterSlash(v.getId());
        if (PreferenceUtil.getBoolean(showGuideKey + this.getClass().getSimpleName(), false)) {
            addEnabled = false;
            adapter.setEnabled(true);
            openEditor(-2001L, false);
            String eventKey = "click_detail_add";
            Analytics2.onEvent(eventKey);
        } else {
            GuideUtil.showGuideDialogWithCallback((BaseActivity) DensityUtil.findActivity(hostContext), this.getContext().getString(R.string.situation_setting_white_noise_title),
                    hostContext.getString(hintRes) + this.getResources().getString(R.string.situation_setting_base_hint),
                    null,
                    () -> showHintGuide(v));
            PreferenceUtil.putBoolean(showGuideKey + this.getClass().getSimpleName(), true);
        }
    }

    private void showHintGuide(View v) {
        onAddClick(v);
    }

    @Override
    public void onItemLongClick(View v) {
    }

    @Override
    public void onItemClick(View v, int position, WhiteNoiseListSaver saver) {
        // In punish mode, item taps do nothing.
        if (inPunish)
            return;
        String[] keys = {
                hostContext.getString(R.string.white_noise_edit),
                hostContext.getString(R.string.white_noise_clone),
                hostContext.getString(R.string.white_noise_delete)
        };
        int[] icons = {
                R.drawable.ic_edit,
                R.drawable.ic_clone,
                R.drawable.ic_delete,
        };
        // The menu indices 0, 1 and 2 follow the order of keys (edit, clone, delete) and are
        // passed to onMenuAction together with the tapped position. The dropdown is offset a
        // quarter of the item's width to the right and half its height up.
        BaseSituationSettingCard.showPopupMenu(hostContext, keys, icons, null, (Integer integer) -> WhiteNoiseListSettingCard.this.onMenuAction(position, integer)).showAsDropDown(v, v.getMeasuredWidth() / 4, -v.getMeasuredHeight() / 2);
    }

    @Override
    public void onCountChanged(int count) {
        // A count equal to the last one handled is ignored.
        if (currentState == count)
            return;
        if (count == 0) {
            // 列表为空
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentState != 0)
                        return;
                    if (emptyLayout == null) {
                        // The punish layout must be set on the stub before its first inflate.
                        // After that, emptyLayout is non-null and the stub is not touched again.
                        if (inPunish)
                            emptyStub.setLayoutResource(R.layout.card_white_nooise_situation_setting_empty_stub);
                        emptyStub.inflate();
                        emptyLayout = findViewById(R.id.situation_empty_layout);
                        emptyLayout.setPadding(0, 0, 0, (int) DensityUtil.dpToPx(200));
                    }
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(VISIBLE);
                    }
                    listLayout.setVisibility(GONE);
                }
            }, 100);
        } else {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(GONE);
            }
            listLayout.setVisibility(VISIBLE);
            // Reloads the adapter when the card leaves the empty state.
            if (currentState == 0)
                adapter.refresh();
        }
        currentState = count;
    }

    @Override
    public void onDeleteClick(View v, WhiteNoiseListSaver saver) {
        // Deletion is forwarded to the host through callbackListener.
        callbackListener.onItemChildClick(v, saver);
    }

    private void onMenuAction(int position, Integer integer) {
        handleMenuAction(this, position, integer);
    }

    /**
     * isItemEditable returns true for every position, so this condition always holds and
     * DelaySettingUtil.checkModify is not reached for any id.
     */
    public void handleMenuAction(View view, int position, int id) {
        if (isItemEditable(position) || (id != 0 && id != 2) || DelaySettingUtil.checkModify(view)) {
            // During punish, no menu action runs and a snackbar is shown instead.
            if (!inPunish && !AlarmHelper.isCurrentTagBlocked()) {
                switch (id) {
                    case 0: // 编辑
                        openEditor(adapter.getSavers().get(position).getCreateId(), false);
                        break;
                    case 1: // 克隆
                        openEditor(adapter.getSavers().get(position).getCreateId(), true);
                        break;
                    case 2: // 删除
                        confirmDelete(position, this);
                        break;
                }
            } else {
                SnackbarUtil.show(view, R.string.detail_set_edit_in_punish);
            }
        }
    }

    @Override
    public void refresh() {
        adapter.refresh();
        // The card switches to the list only when there are items. An empty result leaves the
        // visibility to onCountChanged.
        if (adapter.getItemCount() > 0) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(GONE);
            }
            listLayout.setVisibility(VISIBLE);
        }
    }

    public void setCallbackListener(OnCardActionListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public void setInPunish(boolean inPunish) {
        this.inPunish = inPunish;
    }

    public void initData() {
        comboTitle = GetAwayApplication.getInstance().getString(R.string.play_white_noise_combo);
        adapter = new WhiteNoiseListAdapter(this);
        hintRes = R.string.situation_setting_white_noise_hint;
    }

    public interface OnCardActionListener {
        void onItemChildClick(final View view, WhiteNoiseListSaver saver);

        boolean interceptHintClick(View v);
    }

    /**
     * Passes the play state for one combo, identified by createId, to the adapter.
     */
    public void updateSituation(long createId, boolean isPlaying) {
        adapter.setPlaying(createId, isPlaying);
    }


    public final boolean isItemEditable(int position) {
        // 子情景都允许编辑删除
        return true;
    }

    /**
     * 确认删除
     */
    public void confirmDelete(final int position, View view) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNegativeActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                // The deletion happens only on confirm, after the base positive handler has run.
                super.onPositiveActionClicked(dialogFragmentHelper);
                adapter.deleteAt(position, view);
            }
        };
        builder.positiveAction(hostContext.getString(R.string.confirm))
                .negativeAction(hostContext.getString(R.string.cancel))
                .title(hostContext.getString(R.string.detail_set_delete_title));
        DialogFragmentHelper dialogFragmentHelper = DialogFragmentHelper.newInstance(builder);
        // The host context must be an AppCompatActivity for this cast.
        dialogFragmentHelper.show(((AppCompatActivity) hostContext).getSupportFragmentManager(), null);
    }

    /**
     * 打开简单编辑器
     */
    public void openEditor(long createId, boolean isClone) {
        // Checks run in order: punish block, then a missing activity, then the VIP count limit.
        // Each one shows a message and returns early.
        if (AlarmHelper.isCurrentTagBlocked()) {
            ToastUtil.show(R.string.count_not_set_during_punish);
            return;
        }
        BaseActivity a = (BaseActivity) DensityUtil.findActivity(hostContext);
        if (a == null) {
            ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.white_noise_get_data_error));
            return;
        }
        // Add and edit pass isClone=false, so the limit is 4; clone uses 3. For example, with 3
        // items a non-VIP user can add or edit (3 < 4) but not clone (3 >= 3). With 4 items, add
        // and edit are blocked too.
        if ((adapter.getItemCount() >= 3 + (isClone ? 0 : 1)) && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.white_noise_unlimite)) {
            VipDialogHelper.showPurchaseDialog(a, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.white_noise_unlimite);
            return;
        }
        // The listener is registered before the editor starts. On request code 11018 it removes
        // itself and returns true, whatever the result code; other request codes are passed on.
        a.addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 11018) {
                    if (resultCode == Activity.RESULT_OK) {
                        refresh();
                    }
                    a.removeActivityResultListener(this);
                    return true;
                }
                return false;
            }
        });
        WhiteNoiseEditActivity.start(hostContext, createId, 11018, isClone);
    }
}
