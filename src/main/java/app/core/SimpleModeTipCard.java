/*
 * Provides a search field and a sort control and forwards both to the given
 * AppMonitorSimpleModeSituationSettingCard. Each text change shows or hides the clear button and
 * calls filterApps with the current text. The sort button opens a popup menu, and the chosen item
 * is stored under main_tag_app_monitor_sort_type as app or time. refresh reads that preference
 * back, shows the matching label and sets the card's sort type. setupViews calls it once at the
 * end so the stored choice shows from the start.
 */
package app.core;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeSituationSettingCard;
import com.pl.getaway.getaway.R;

/**
 * 简洁模式下专用的搜索栏
 */
public class SimpleModeTipCard extends AbsFrameLayoutCard {
    public AppMonitorSimpleModeSituationSettingCard simpleModeCard;
    /**
     * Labels are read from the application instance when the class loads: index 0 means sort by
     * time and index 1 means sort by app, and refresh depends on that order.
     */
    public final static String[] SORT_OPTIONS = {GetAwayApplication.getInstance().getString(R.string.app_monitor_search_sort_by_time), GetAwayApplication.getInstance().getString(R.string.app_monitor_search_sort_by_app)};
    public AppMonitorSearchBinding binding;

    public SimpleModeTipCard(Context context, AppMonitorSimpleModeSituationSettingCard simpleModeCard) {
        super(context);
        this.simpleModeCard = simpleModeCard;
        setupViews(context);
    }

    public final void setupViews(Context context) {
        // Passing attach true adds the layout to this card; binding must be set here before the
        // listeners below use it.
        binding = AppMonitorSearchBinding.inflate(LayoutInflater.from(context), this, true);

        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0)
                    binding.clearButton.setVisibility(View.VISIBLE);
                else
                    binding.clearButton.setVisibility(View.GONE);
                simpleModeCard.filterApps(editable.toString());
            }
        });
        binding.clearButton.setOnClickListener(this::clearSearch);
        binding.sortButton.setOnClickListener(new View.OnClickListener() {
            // 要显示的 资源id 的菜单选项
            final int[] MENUS = {R.id.app_monitor_sort_time, R.id.app_monitor_sort_app};

            @Override
            public void onClick(View v) {
                // The drop-down is shifted left by a quarter of the button's measured width, for
                // example 40 px for a 160 px button.
                BaseSituationSettingCard.showPopupMenu((BaseActivity) mContext, SORT_OPTIONS, null, MENUS, integer -> {
                    switch (integer) {
                        case R.id.app_monitor_sort_app:
                            PreferenceUtil.putString("main_tag_app_monitor_sort_type", "app");
                            break;
                        case R.id.app_monitor_sort_time:
                            PreferenceUtil.putString("main_tag_app_monitor_sort_type", "time");
                            break;
                    }
                    refresh();
                })
                        .showAsDropDown(binding.sortButton, -binding.sortButton.getMeasuredWidth() * 1 / 4, 0);
            }
        });
        refresh();
    }

    private void clearSearch(View v) {
        binding.searchInput.setText("");
    }

    @Override
    public void refresh() {
        // A missing preference defaults to app, so any stored value other than app selects sort by
        // time.
        if (TextUtils.equals(PreferenceUtil.getString("main_tag_app_monitor_sort_type", "app"), "app")) {
            binding.sortTypeText.setText(SORT_OPTIONS[1]);
            simpleModeCard.setSortTypeApp(true);
        } else {
            binding.sortTypeText.setText(SORT_OPTIONS[0]);
            simpleModeCard.setSortTypeApp(false);
        }
    }
}
