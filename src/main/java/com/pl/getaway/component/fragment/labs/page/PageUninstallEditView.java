/*
 * Builds and drives an editable card for one DiyUninstallSaver rule: a target app or category, an
 * optional activity, an effect scope, a name and a list of keyword rows. createView must run first
 * to inflate the layout and bind every view field. setData, setSimpleData or loadSaver then fill
 * it, and each goes through updateView, which first makes effectScope agree with appName and
 * activityName and then redraws. The delete buttons and the scope dialog change those three fields
 * and call updateView again. buildSaver, getContentList and getAppTarget read the same fields and
 * keyword rows back out, and any edit hides the test banner shown by setTestResult.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;

import com.alibaba.fastjson.JSON;
import com.google.android.material.textfield.TextInputLayout;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;

import app.core.AppSelectHelper;
import app.core.AppInfoUtil;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.HandlerUtil;
import app.core.ToastUtil;
import app.core.UninstallItemEditor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Is not itself a View: touchLayout is the root that createView inflates, and every view field
 * stays null until then, so updateView, setData or buildSaver called before createView throw a
 * NullPointerException.
 */
public class PageUninstallEditView {

    /**
     * 触摸的布局视图
     */
    public TouchFrameLayout touchLayout;
    /**
     * Set only when the constructor's context is a BaseActivity; while null, showEffectScopeDialog
     * returns at once and updateView leaves the scope button unclickable.
     */
    public BaseActivity hostActivity;

    public TouchFrameLayout getTouchLayout() {
        return touchLayout;
    }

    public Context context;

    public PageUninstallEditView(Context context) {
        this.context = context;
        if (context instanceof BaseActivity)
            hostActivity = (BaseActivity) context;
    }

    /**
     * Called only when a field gains focus, by nameInput and every keyword row; the listeners read
     * this field at event time, so rows added before it was set still use the current value.
     */
    public View.OnFocusChangeListener focusChangeListener;
    /**
     * True gives the editing layout, with a selectable scope and no quick-fill button on rows;
     * false gives the quick-fill layout, where rows offer candidateNames and the scope is fixed.
     */
    public boolean editing;
    public View drugHint;
    public View contentLayout;
    public View backButton;
    public View confirmButton;
    public View addButton;
    public View hintButton;
    public EditText nameInput;
    public TextView appNameView;
    public TextView appNameTitleView;
    public TextView appActivityView;
    public ImageView deleteNameButton;
    public ImageView effectScopeArrow;
    public ImageView appIconView;
    public ImageView deleteActivityButton;
    public View effectScopeButton;
    public ViewGroup contentContainer;
    public View testButton;
    public TextView testResultView;

    /**
     * 要卸载的应用，或者用字符串“___uninstall_text___” 代表根据文本来卸载
     */
    public CharSequence appName;
    /**
     * 要卸载的应用Activity
     */
    public CharSequence activityName;
    /**
     * 快速填充输入框时可选的候选内容
     */
    public List<String> candidateNames;
    /**
     * 0:包括某应用，1:不包括某应用，2:全部（按文字过滤）
     */
    public int effectScope = 0;
    /**
     * Created lazily the first time an include or exclude choice is confirmed in the scope dialog,
     * then reused for later picks.
     */
    public AppSelectHelper appMonitor;

    /**
     * Inflates with a null parent, so the caller must attach touchLayout itself; any of the three
     * listeners may be null, which just leaves that button without a click handler.
     */
    public void createView(boolean editing,
                           @Nullable View.OnClickListener onConfirmListener,
                           @Nullable View.OnClickListener onCancelWindowListener,
                           @Nullable View.OnClickListener onTestListener) {
        this.editing = editing;
        touchLayout = (TouchFrameLayout) View.inflate(context, R.layout.float_diy_uninstall_page, null);
        drugHint = touchLayout.findViewById(R.id.diy_content_drug_hint);
        contentLayout = touchLayout.findViewById(R.id.diy_content_layout);
        backButton = touchLayout.findViewById(R.id.diy_content_back);
        confirmButton = touchLayout.findViewById(R.id.diy_content_confirm);
        addButton = touchLayout.findViewById(R.id.diy_content_add);
        hintButton = touchLayout.findViewById(R.id.diy_content_hint);

        nameInput = touchLayout.findViewById(R.id.name);
        appNameView = touchLayout.findViewById(R.id.diy_app_name);
        appNameTitleView = touchLayout.findViewById(R.id.diy_app_name_title);
        appActivityView = touchLayout.findViewById(R.id.diy_app_activity);
        deleteNameButton = touchLayout.findViewById(R.id.diy_delete_app_name);

        effectScopeArrow = touchLayout.findViewById(R.id.diy_app_effect_scope_arrow);
        appIconView = touchLayout.findViewById(R.id.diy_app_icon);
        deleteActivityButton = touchLayout.findViewById(R.id.diy_delete_app_activity);
        effectScopeButton = touchLayout.findViewById(R.id.diy_app_effect_scope_button);
        contentContainer = touchLayout.findViewById(R.id.diy_content);
        testButton = touchLayout.findViewById(R.id.diy_content_test);
        testResultView = touchLayout.findViewById(R.id.diy_content_test_result);

        // 监听
        backButton.setOnClickListener(onCancelWindowListener);
        confirmButton.setOnClickListener(onConfirmListener);
        testButton.setOnClickListener(onTestListener);
        // The add button and a tap on the app content area both append the same blank keyword row.
        addButton.setOnClickListener(this::onAddClicked);
        deleteNameButton.setOnClickListener(this::onDeleteNameClicked);
        deleteActivityButton.setOnClickListener(this::onDeleteActivityClicked);
        effectScopeButton.setOnClickListener(this::onEffectScopeClicked);
        touchLayout.findViewById(R.id.diy_app_content).setOnClickListener(this::onContentClicked);
        hintButton.setOnClickListener(PageUninstallEditView::showHint);
        // Focus loss is dropped here; only gaining focus reaches focusChangeListener.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && focusChangeListener != null) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    private void onAddClicked(View v) {
        addInputItem("");
    }

    private void onContentClicked(View v) {
        addInputItem("");
    }

    private void onEffectScopeClicked(View v) {
        showEffectScopeDialog();
    }

    /**
     * 根据当前数据刷新界面
     */
    public final void updateView() {
        // Any change to the data makes an earlier test result stale, so the banner is hidden
        // before redrawing.
        resetTestResult();
        int defaultVisibility = View.VISIBLE;
        final boolean activitySpecified = !TextUtils.isEmpty(activityName);
        // 效果范围仅在编辑态且选择了 App 且没有指定 Activity 的时候才能选择
        if (activitySpecified) {
            effectScope = 0;
        } else if (TextUtils.equals("___uninstall_text___", appName)) {
            effectScope = 2;
        } else if (effectScope == 2) {
            effectScope = 0;
        }

        deleteNameButton.setVisibility(defaultVisibility);
        deleteActivityButton.setVisibility(activitySpecified ? View.VISIBLE : View.GONE);
        // The plain app title is used when an activity is pinned or when not editing; otherwise
        // the title names the effect scope.
        appNameTitleView.setText(activitySpecified || !editing ?
                R.string.diy_uninstall_app : R.string.page_uninstall_edit_app_effect_scope_title);

        if (effectScope == 2) {
            appNameView.setText(R.string.page_uninstall_edit_app_effect_scope_all);
            appIconView.setImageResource(R.drawable.uninstall_filter_text);
            deleteNameButton.setVisibility(View.GONE);
        } else {
            // A null appName is treated as an empty package name for the label and icon lookups.
            String appPackageName = appName == null ? "" : appName.toString();
            String appLabel = AppInfoUtil.getAppLabel(context, appPackageName);
            // For a category entry, each known prefix variant is removed and the rest is put into
            // the category label template, replacing the app label looked up above.
            if (AppCategoryHelper.isCategoryPrefixed(appPackageName)) {
                String categoryName = appPackageName
                        .replace(AppCategoryHelper.prefix, "")
                        .replace(AppCategoryHelper.prefixEn, "")
                        .replace(AppCategoryHelper.prefixCn, "")
                        .replace(AppCategoryHelper.prefixTw, "");
                appLabel = context.getString(R.string.page_uninstall_edit_app_effect_scope_category_value, categoryName);
            }
            // With a pinned activity the text is "label(package)"; otherwise the label is put into
            // the exclude template when effectScope is 1 and the include template when it is 0.
            appNameView.setText(activitySpecified ? appLabel + "(" + appPackageName + ")" :
                    context.getString(effectScope == 1 ?
                            R.string.page_uninstall_edit_app_effect_scope_exclude_value :
                            R.string.page_uninstall_edit_app_effect_scope_include_value, appLabel));
            appIconView.setImageDrawable(AppInfoUtil.getAppIcon(context, appPackageName));
        }

        if (activitySpecified) {
            appActivityView.setText(activityName);
        } else {
            appActivityView.setText(R.string.page_uninstall_edit_view_filter_all_pages);
        }
        // The scope can be changed only with no pinned activity, in editing mode and with a host
        // activity. In that state the delete-name button is hidden, so the target is changed
        // through the dialog, and a background id of 0 removes the highlight otherwise.
        boolean effectScopeClickable = !activitySpecified && editing && hostActivity != null;
        effectScopeButton.setClickable(effectScopeClickable);
        effectScopeButton.setBackgroundResource(effectScopeClickable ? R.drawable.rect_rounded_large_tantan_blue_light : 0);
        effectScopeArrow.setVisibility(effectScopeClickable ? View.VISIBLE : View.GONE);
        if (effectScopeClickable)
            deleteNameButton.setVisibility(View.GONE);
        appNameView.setTextColor(ContextCompat.getColor(context, effectScopeClickable ? R.color.new_ui_theme_color : R.color.primary_text));
    }

    public void loadSaver(UninstallItemEditor target) {
        // A null target, or one without a saver, yields a fresh text-scope rule with no activity
        // and one empty keyword row.
        DiyUninstallSaver saver = (target == null || target.diyUninstallSaver == null) ? null : target.diyUninstallSaver;
        if (saver == null) {
            setSimpleData(null, "___uninstall_text___", "", null, null);
        } else {
            // Keywords go through a HashSet, so duplicates collapse and rows may come back in a
            // different order than they were saved.
            setData(saver.getName(), saver.getPackageName(), saver.getRealClassName(), saver.getAppEffectScope(), null,
                    new HashSet<>(saver.convertToList()));
        }
    }

    /**
     * 设置内容的焦点监听
     *
     * @param listener 监听
     */
    public void setFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * 设置按键监听
     *
     * @param onKeyListener 监听
     */
    public void setKeyListener(View.OnKeyListener onKeyListener) {
        contentLayout.setOnKeyListener(onKeyListener);
    }

    /**
     * 设置数据
     *
     * @param name            名
     * @param appName         应用
     * @param activityName         activity
     * @param effectScope     效果范围
     * @param candidateNames 快速填充时可选的候选内容
     * @param contents     包含的文字内容
     */
    public void setData(String name,
                        CharSequence appName,
                        CharSequence activityName,
                        int effectScope,
                        List<String> candidateNames, Set<String> contents) {
        this.appName = appName;
        this.activityName = activityName;
        this.effectScope = effectScope;
        this.candidateNames = candidateNames;

        // Old rows are cleared first, so calling setData again replaces the keyword rows instead
        // of appending to them.
        contentContainer.removeAllViews();
        nameInput.setText(name);
        // Runs before rows are added; updateView may rewrite the effectScope just assigned, e.g. 2
        // becomes 0 when an activity is given.
        updateView();

        // 添加新的输入框
        if (CollectionUtils.isEmpty(contents)) {
            addInputItem("");
            EditText toFocus = contentContainer.getChildAt(0).findViewById(R.id.search_name);
            if (DelaySettingUtil.checkModify(null))
                HandlerUtil.postDelayed(() -> focusAndShowKeyboard(toFocus), 300L);
        } else {
            for (String content : contents) {
                addInputItem(content);
            }
        }
    }

    /**
     * 设置一个简单的数据，效果范围根据应用自动确定
     *
     * @param name  名称
     * @param appName 卸载的应用
     * @param activityName 卸载的应用的活动
     * @param candidateNames 快速填充时可选的候选内容
     * @param contents 卸载内容的关键字
     */
    public void setSimpleData(String name, CharSequence appName, CharSequence activityName,
                              List<String> candidateNames, Set<String> contents) {
        // The scope is inferred only from the text marker: appName "___uninstall_text___" gives 2,
        // and any other value, including null, gives 0 (include).
        int effectScope = TextUtils.equals("___uninstall_text___", appName) ? 2 : 0;
        setData(name, appName, activityName, effectScope, candidateNames, contents);
    }

    private void onDeleteNameClicked(View v) {
        // 转为根据关键字过滤
        appName = "___uninstall_text___";
        activityName = "";
        effectScope = 2;
        updateView();
    }

    private void onDeleteActivityClicked(View v) {
        activityName = "";
        // Removing only the activity keeps the app; the scope returns to 2 for the text marker and
        // to include (0) otherwise, so an earlier exclude choice is lost.
        effectScope = TextUtils.equals("___uninstall_text___", appName) ? 2 : 0;
        updateView();
    }

    public final void showEffectScopeDialog() {
        // These three guards match effectScopeClickable in updateView, so the dialog cannot open
        // while the button is shown as disabled.
        if (!editing)
            return;
        if (hostActivity == null)
            return;
        if (!TextUtils.isEmpty(activityName))
            return;
        // Dialog order is all, include, exclude, which differs from effectScope's numbering (0
        // include, 1 exclude, 2 all); getSelectedIndex and validateSelection convert between the
        // two.
        CharSequence[] items = {
                context.getString(R.string.page_uninstall_edit_app_effect_scope_all),
                context.getString(R.string.page_uninstall_edit_app_effect_scope_include),
                context.getString(R.string.page_uninstall_edit_app_effect_scope_exclude)
        };
        DialogUtil.showSingleChoiceDialog(hostActivity, new DialogUtil.SingleChoiceCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.page_uninstall_edit_app_effect_scope_title);
            }

            @Override
            public CharSequence[] getItems() {
                return items;
            }

            @Override
            public int getSelectedIndex() {
                // Maps the field to a dialog index: 2 gives 0, 1 gives 2, and 0 gives 1.
                return effectScope == 2 ? 0
                        : (effectScope == 1 ? 2 : 1);
            }

            @Override
            public boolean validateSelection(int selectedIndex) {
                // "All" applies at once. Include or exclude first opens an app picker, and the
                // fields change only when an app is picked, with index 1 giving scope 0 and index
                // 2 giving scope 1. Returning true accepts every choice, even if the picker is
                // later dismissed.
                if (selectedIndex == 0) {
                    appName = "___uninstall_text___";
                    effectScope = 2;
                    updateView();
                } else {
                    if (appMonitor == null)
                        appMonitor = new AppSelectHelper(hostActivity, "appMonitor");
                    appMonitor.showSingleSelectDialog(hostActivity,
                            packageInfo -> onAppSelected(selectedIndex == 1 ? 0 : 1, packageInfo));
                }
                return true;
            }

            @Override
            public void onItemChecked(int which, boolean isChecked) {
                // 点击选项时的回调，这里不需要处理
            }

            // The parameter hides the outer field, so the field is assigned through
            // PageUninstallEditView.this.
            private void onAppSelected(int effectScope, ApplicationInfo packageInfo) {
                // A missing or empty package leaves the current target and scope unchanged.
                if (packageInfo == null || TextUtils.isEmpty(packageInfo.packageName))
                    return;
                appName = packageInfo.packageName;
                activityName = "";
                PageUninstallEditView.this.effectScope = effectScope;
                updateView();
            }
        });
    }

    public void setHintVisible(boolean visible) {
        drugHint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The label is bold and any detail goes on a second line. Example: label "L" and detail "d"
     * give "L\nd", with bold over index 0 only. The background is a rounded rectangle in the
     * result's color.
     */
    public void setTestResult(TestResult result, @Nullable String detail) {
        String label = context.getString(result.labelRes);
        String text = detail == null ? label : label + "\n" + detail;
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, result.colorRes));
        background.setCornerRadius(context.getResources().getDimension(R.dimen.margin_normal));
        testResultView.setBackground(background);

        Drawable icon = AppCompatResources.getDrawable(context, result.iconRes);
        if (icon != null) {
            // mutate gives this copy its own state, so the tint to the current text color does not
            // reach other users of the same drawable resource; a null icon just leaves no start
            // drawable.
            icon = DrawableCompat.wrap(icon).mutate();
            DrawableCompat.setTint(icon, testResultView.getCurrentTextColor());
        }
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(testResultView, icon, null, null, null);
        testResultView.setText(spannable);
        testResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates with the popup-menu theme, passing the container only for layout params
     * (attachToRoot false), then appends the row at the end after wiring its focus, delete and
     * text listeners.
     */
    public void addInputItem(String content) {
        View item = LayoutInflater.from(new ContextThemeWrapper(context, R.style.PopMenuTheme))
                .inflate(R.layout.include_text_input_layout, contentContainer, false);
        EditText searchInput = item.findViewById(R.id.search_name);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && focusChangeListener != null) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        item.findViewById(R.id.diy_delete_app_name)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a row changes what a test would match, so the old result is
                        // hidden too.
                        contentContainer.removeView(item);
                        resetTestResult();
                    }
                });
        searchInput.addTextChangedListener(new TextWatcher() {
            // Kept per row, so the space warning toast appears at most once for each row.
            boolean changed = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                resetTestResult();
                if (s.toString().contains(" ") && !changed) {
                    changed = true;
                    ToastUtil.show(R.string.page_uninstall_edit_view_no_space_hint);
                }
                // Newlines are stripped and the cursor moved to the end. The setText call runs
                // this watcher again, but that pass finds no newline, so it does not loop.
                if (s.toString().contains("\n")) {
                    searchInput.setText(s.toString().replaceAll("\n", ""));
                    searchInput.setSelection(searchInput.getText().length());
                    ToastUtil.show(R.string.page_uninstall_edit_view_no_enter_hint);
                }

            }
        });

        // In editing mode the quick-fill button is hidden and only the plain hint is shown.
        if (editing) {
            item.findViewById(R.id.add_current).setVisibility(View.GONE);
            ((TextInputLayout) item.findViewById(R.id.search_name_layout))
                    .setHint(GetAwayApplication.getInstance().getString(R.string.page_uninstall_edit_view_input_hint_ignore_case));
        } else {
            ((TextInputLayout) item.findViewById(R.id.search_name_layout))
                    .setHint(GetAwayApplication.getInstance().getString(R.string.page_uninstall_edit_view_input_hint_ignore_case_quick_fill));
            item.findViewById(R.id.add_current)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // candidateNames is read at click time, so a later setData with new
                            // candidates applies to rows that already exist.
                            if (CollectionUtils.isEmpty(candidateNames)) {
                                ToastUtil.show(R.string.page_uninstall_edit_view_no_content_hint);
                                return;
                            }
                            PopupMenu menu = new PopupMenu(v.getContext(), v);
                            for (String fileName : candidateNames) {
                                menu.getMenu().add(fileName);
                            }
                            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem file) {
                                    CharSequence name = file.getTitle();
                                    // The chosen candidate replaces the row's whole text, which
                                    // also runs the text watcher.
                                    searchInput.setText(name);
                                    return true;
                                }
                            });
                            menu.show();
                        }
                    });
        }
        // Text is set after the watcher is attached, so initial content is checked too: newlines
        // are stripped, a space raises the toast, and the test banner is hidden.
        searchInput.setText(content);
        contentContainer.addView(item);
    }

    public static void showHint(View v) {
        GuideUtil.showPopupTip(v, GetAwayApplication.getInstance().getString(R.string.page_uninstall_edit_hint));
    }

    public void clearFocus() {
        contentLayout.clearFocus();
    }

    public static void focusAndShowKeyboard(final EditText et) {
        DensityUtil.requestFocus(et);
        DensityUtil.showKeyboard(et);
    }

    /**
     * Also clears the text, so a hidden banner holds no stale result.
     */
    public final void resetTestResult() {
        testResultView.setVisibility(View.GONE);
        testResultView.setText(null);
    }

    /**
     * Each constant holds the label, background color and icon resources that setTestResult
     * applies; PAGE_UNAVAILABLE and UNSUPPORTED share the warning color and icon and differ only
     * in label.
     */
    public enum TestResult {
        MATCH(R.string.diy_uninstall_page_board_can_trigger, R.color.diy_uninstall_test_match, R.drawable.ic_check_circle),
        NO_MATCH(R.string.diy_uninstall_page_board_cannot_trigger, R.color.diy_uninstall_test_no_match, R.drawable.ic_cancel),
        PAGE_UNAVAILABLE(R.string.diy_uninstall_page_board_get_current_page_error, R.color.diy_uninstall_test_warning, R.drawable.ic_intro_warning),
        UNSUPPORTED(R.string.diy_uninstall_page_board_not_support, R.color.diy_uninstall_test_warning, R.drawable.ic_intro_warning);

        @StringRes
        public final int labelRes;
        @ColorRes
        public final int colorRes;
        @DrawableRes
        public final int iconRes;

        TestResult(@StringRes int labelRes, @ColorRes int colorRes, @DrawableRes int iconRes) {
            this.labelRes = labelRes;
            this.colorRes = colorRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * Lets an outside observer see every touch event before normal dispatch; the observer's return
     * value is ignored, so it cannot consume or block the event.
     */
    public static class TouchFrameLayout extends FrameLayout {
        public View.OnTouchListener onTouch;

        public TouchFrameLayout(@NonNull Context context) {
            super(context);
        }

        public TouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public TouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (onTouch != null)
                onTouch.onTouch(this, ev);
            return super.dispatchTouchEvent(ev);
        }

        public void setOnTouch(View.OnTouchListener onTouch) {
            this.onTouch = onTouch;
        }
    }

    /**
     * Non-empty rows are collected in on-screen order, trimmed and kept in their original case,
     * unlike getContentList, which lowercases and does not trim.
     */
    public DiyUninstallSaver buildSaver() {
        int count = contentContainer.getChildCount();
        List<String> contents = new ArrayList<>(contentContainer.getChildCount());
        for (int i = 0; i < count; i++) {
            View toAdd = contentContainer.getChildAt(i);
            CharSequence content = ((EditText) toAdd.findViewById(R.id.search_name)).getText();
            if (!TextUtils.isEmpty(content))
                contents.add(content.toString().trim());
        }
        DiyUninstallSaver saver = new DiyUninstallSaver();
        // Always saves punish type 0.
        saver.setPunishType(0);
        // 判断是，删文字，删指定页面，和删某一应用？
        if (TextUtils.isEmpty(activityName) && effectScope == 2) {
            saver.setPackageName("___uninstall_text___");
            saver.setRealClassName("");
            saver.setAppEffectScope(2);
        } else if (TextUtils.isEmpty(activityName)) {
            saver.setPackageName(appName.toString());
            saver.setRealClassName("");
            saver.setAppEffectScope(effectScope);
        } else {
            saver.setPackageName(appName.toString());
            saver.setRealClassName(activityName.toString());
            saver.setAppEffectScope(0);
        }
        saver.setName(nameInput.getText().toString());
        // Keywords are stored as a JSON array string, e.g. rows "a" and "b" give ["a","b"].
        saver.setContentJson(JSON.toJSONString(contents));
        return saver;
    }

    /**
     * Lowercased keywords for matching, in row order; empty rows are skipped but surrounding
     * spaces are kept.
     */
    public List<String> getContentList() {
        int count = contentContainer.getChildCount();
        List<String> contents = new ArrayList<>(contentContainer.getChildCount());
        for (int i = 0; i < count; i++) {
            View toAdd = contentContainer.getChildAt(i);
            CharSequence content = ((EditText) toAdd.findViewById(R.id.search_name)).getText();
            if (!TextUtils.isEmpty(content))
                contents.add(content.toString().toLowerCase());
        }
        return contents;
    }

    /**
     * Uses the same three-way branching as buildSaver but returns the raw appName CharSequence
     * with the activity as a String; the text-wide case yields the marker and an empty activity.
     */
    public Pair<CharSequence, String> getAppTarget() {
        CharSequence appName;
        String activityName;
        if (TextUtils.isEmpty(this.activityName) && effectScope == 2) {
            appName = "___uninstall_text___";
            activityName = "";
        } else if (TextUtils.isEmpty(this.activityName)) {
            appName = this.appName;
            activityName = "";
        } else {
            appName = this.appName;
            activityName = this.activityName.toString();
        }
        return Pair.create(appName, activityName);
    }
}
