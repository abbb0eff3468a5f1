/*
 * Shows a card listing other apps, read from a cached JSON file. Tapping a row opens a bottom
 * sheet with a paged, swipeable detail view. A second cached JSON file, when it has apps, enables
 * a button that opens a feature-comparison dialog. Every constructor runs init, which fetches both
 * files synchronously and fills the shared otherApps list that the RecyclerView adapter and the
 * pager adapter both index by position. currentPage is shared between the tapped row and the
 * pager's page listener, and viewPager is set only while the sheet is on screen.
 */
package com.pl.getaway.component.fragment.help;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.antiuninstall.GuidePagerAdapter;
import com.pl.getaway.component.Activity.welcome.CircleIndicator;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.OtherApp;
import com.pl.getaway.network.bean.OtherAppDiff;
import com.pl.getaway.util.DialogUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.SimpleDialog;
import com.squareup.picasso.Picasso;

import app.core.BottomSheetHelper;
import com.pl.getaway.databinding.CardOtherOurAppsBinding;
import app.core.CollectionUtils;
import core.DiffFunctionRowBinding;
import core.DiffIconRowBinding;
import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.FileCache;
import core.OtherAppItemBinding;
import core.OtherAppPageBinding;
import core.OtherAppsDialogBinding;
import core.ScalePageTransformer;

import java.util.List;

public class OtherOurAppsCard extends AbsFrameLayoutCard {

    /**
     * View binding inflated and attached to this card in init; appList and showDiff are reached
     * through it.
     */
    public CardOtherOurAppsBinding binding;
    public OtherAppsAdapter adapter;
    /**
     * Parsed app list; null if loading or parsing failed, in which case init hides the card before
     * any adapter reads it.
     */
    public List<OtherApp> otherApps;
    /**
     * Comparison data; stays null when its fetch or parse throws, which makes isDiffEmpty true.
     */
    public OtherAppDiff diff;
    /**
     * Page the bottom-sheet pager opens on; set from the tapped row, then updated on each page
     * selection.
     */
    public int currentPage = 0;

    public OtherOurAppsCard(Context context) {
        super(context);
        init(context);
    }

    public OtherOurAppsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OtherOurAppsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void refresh() {

    }

    public final boolean isDiffEmpty() {
        // Gates the comparison button in init, so the card only opens showDiffDialog when diff has
        // at least one app.
        return diff == null || CollectionUtils.size(diff.apps) == 0;
    }

    /**
     * Assigned when the bottom sheet is shown and reset to null on dismiss, so it is non-null only
     * while the sheet is visible.
     */
    public ViewPager viewPager;

    private void onShowDiffClicked(View view) {
        // The cast requires the card's context to be a BaseActivity; any other context throws
        // ClassCastException here.
        showDiffDialog((BaseActivity) context, diff);
    }

    public static void showDiffDialog(BaseActivity activity, OtherAppDiff diff) {
        Analytics2.onEvent("click_show_other_app_diff");
        // At most four app columns are shown; with six apps only the first four appear, and later
        // loops index diff.apps from 0 to appCount-1.
        int appCount = Math.min(diff.apps.size(), 4);
        // The anonymous builder keeps per-dialog state: rowCount drives the striping and container
        // is the view all rows are added to.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public int contentHeight = 0;
            public int rowCount = 0;
            public LinearLayout container;

            @Override
            public void onBuildDone(final Dialog dialog) {
                // The row builders below need container, so it is looked up from the built dialog
                // before any row is added.
                dialog.layoutParams(MATCH_PARENT, WRAP_CONTENT);
                dialog.contentMargin(0);
                container = (LinearLayout) dialog.findViewById(R.id.diff_container);
                addIconRow();
                // Functions are rendered in list order; an entry named "divider" becomes a section
                // label instead of a comparison row.
                for (OtherAppDiff.Function function : diff.getFunctions()) {
                    if (TextUtils.equals(function.getName(), "divider")) {
                        addDividerRow(function);
                    } else {
                        addFunctionRow(function);
                    }
                }
            }

            public final void addDividerRow(OtherAppDiff.Function function) {
                ReplaceNameTextView tv = new ReplaceNameTextView(activity);
                tv.setText(function.getDisplay());
                tv.setTextColor(activity.getResources().getColor(R.color.secondary_text));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, (int) DensityUtil.dpToPx(18));
                lp.topMargin = (int) DensityUtil.dpToPx(8);
                lp.bottomMargin = (int) DensityUtil.dpToPx(8);
                // Resetting the count restarts the stripe pattern, so the first function row after
                // a divider is shaded again.
                rowCount = 0;
                if (isAlternateRow()) {
                    tv.setBackgroundColor(activity.getResources().getColor(R.color.new_ui_divider_light));
                }
                contentHeight += DensityUtil.dpToPx(18);
                container.addView(tv, lp);
            }

            public final void addFunctionRow(OtherAppDiff.Function function) {
                // The count is incremented before the stripe check: the first function row has
                // count 1 and is shaded, the second has 2 and is not.
                rowCount++;
                DiffFunctionRowBinding tmpBinding = DiffFunctionRowBinding.inflate(LayoutInflater.from(activity));
                tmpBinding.functionName.setText(function.getDisplay());
                if (isAlternateRow()) {
                    tmpBinding.getRoot().setBackgroundResource(R.color.new_ui_divider_light);
                }
                for (int i = 0; i < appCount; i++) {
                    OtherAppDiff.App app = diff.apps.get(i);
                    // Child 0 of the row holds the function name, so app i is drawn in child i+1;
                    // these cells are hidden until made visible here.
                    TextView tv = (TextView) tmpBinding.getRoot().getChildAt(i + 1);
                    tv.setVisibility(View.VISIBLE);
                    // Checks run in priority order: the app's function list (price text for the
                    // two price keys, otherwise fully supported), then single_buy, then
                    // half_function, then not supported. For example, "monthly_price" listed in an
                    // app's functions shows that app's monthly price string.
                    if (app.getFunction() != null && app.getFunction().contains(function.getName())) {
                        if (TextUtils.equals(function.getName(), "monthly_price")) {
                            tv.setText(app.getMonthly_price());
                        } else if (TextUtils.equals(function.getName(), "forever_price")) {
                            tv.setText(app.getForever_price());
                        } else {
                            tv.setText(R.string.other_our_apps_card_fully_supported);
                            tv.setTextColor(activity.getResources().getColor(R.color.usage_green));
                        }
                    } else if (app.getSingle_buy() != null && app.getSingle_buy().contains(function.getName())) {
                        tv.setText(R.string.other_our_apps_card_single_purchase);
                        tv.setTextColor(activity.getResources().getColor(R.color.usage_blue));
                    } else if (app.getHalf_function() != null && app.getHalf_function().contains(function.getName())) {
                        tv.setText(R.string.other_our_apps_card_partially_supported);
                        tv.setTextColor(activity.getResources().getColor(R.color.usage_yellow));
                    } else {
                        tv.setText(R.string.other_our_apps_card_not_supported);
                        tv.setTextColor(activity.getResources().getColor(R.color.usage_red));
                    }
                    // Text shrinks to 8dp only when all four columns are used, that is when
                    // appCount is 4.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, appCount > 3 ? 8 : 10);
                }
                int height = (int) DensityUtil.dpToPx(30);
                contentHeight += height;
                // A row inflated without a parent may have no layout params, so new ones are
                // created; the height is then forced to 30dp either way.
                ViewGroup.LayoutParams lp = tmpBinding.getRoot().getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(MATCH_PARENT, height);
                }
                lp.height = height;
                container.addView(tmpBinding.getRoot(), lp);
            }

            // Header row of app icons and names. It is added first, while rowCount is still 0, so
            // it is never shaded.
            public final void addIconRow() {
                DiffIconRowBinding tmpBinding = DiffIconRowBinding.inflate(LayoutInflater.from(activity));
                for (int i = 0; i < appCount; i++) {
                    OtherAppDiff.App app = diff.apps.get(i);
                    ViewGroup vg = (ViewGroup) tmpBinding.getRoot().getChildAt(i + 1);
                    vg.setVisibility(View.VISIBLE);
                    ImageView iv = (ImageView) vg.getChildAt(0);
                    TextView tv = (TextView) vg.getChildAt(1);
                    tv.setText(app.getName());
                    Picasso.get().load(app.getIcon()).into(iv);
                }

                contentHeight += DensityUtil.dpToPx(50);
                if (this.isAlternateRow()) {
                    tmpBinding.getRoot().setBackgroundResource(R.color.new_ui_divider_light);
                }
                container.addView(tmpBinding.getRoot());
            }

            // True for odd counts, which shades every odd-numbered function row since the last
            // divider.
            public final boolean isAlternateRow() {
                return rowCount % 2 == 1;
            }
        };
        // The content layout has to contain diff_container, which onBuildDone looks up.
        builder.contentView(R.layout.dialog_other_our_app_diff)
                .title(GetAwayApplication.getInstance().getString(R.string.other_our_apps_function_comparison))
                .positiveAction(activity.getString(R.string.confirm));
        DialogUtil.showDialogAsync(activity, builder);
    }


    public void init(Context context) {
        this.context = context;
        binding = CardOtherOurAppsBinding.inflate(LayoutInflater.from(context), this, true);
        // blockingFirst waits on the calling thread until the fetch emits, so construction blocks
        // until the cached or downloaded text is available.
        String otherAppsStr = FileCache.getInstance().fetchCached(
                "other_apps.json", GetAwayApplication.getInstance().getString(R.string.file_host_url) + "other_apps.json",
                "other_apps.json",
                86400000L, true, true).blockingFirst();

        // With no text the whole card is hidden and nothing else is set up, which leaves adapter
        // and otherApps unset.
        if (TextUtils.isEmpty(otherAppsStr)) {
            setVisibility(View.GONE);
            return;
        }
        try {
            // A parse failure is swallowed and leaves otherApps null, which the next check turns
            // into a hidden card.
            otherApps = JSON.parseArray(otherAppsStr, OtherApp.class);
        } catch (Exception ignored) {
        }

        if (CollectionUtils.isEmpty(otherApps)) {
            setVisibility(View.GONE);
            return;
        }
        binding.appList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new OtherAppsAdapter();
        binding.appList.setAdapter(adapter);
        // 加载diff
        String diffStr;
        try {
            // The comparison file is optional: any exception from the fetch or the parse leaves
            // diff null, and the button is then hidden.
            diffStr = FileCache.getInstance().fetchCached(
                    "other_apps_diff.json", GetAwayApplication.getInstance().getString(R.string.file_host_url) + "other_apps_diff.json",
                    "other_apps_diff.json",
                    86400000L, true, true).blockingFirst();
            diff = JSON.parseObject(diffStr, OtherAppDiff.class);
        } catch (Exception ignored) {
        }
        if (isDiffEmpty()) {
            binding.showDiff.setVisibility(View.GONE);
        } else {
            binding.showDiff.setVisibility(View.VISIBLE);
            binding.showDiff.setOnClickListener(this::onShowDiffClicked);
        }
    }

    public class OtherAppsAdapter extends RecyclerView.Adapter<OtherAppViewHolder> {

        private OtherAppsAdapter() {
        }

        @NonNull
        @Override
        public OtherAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            OtherAppItemBinding binding = OtherAppItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new OtherAppViewHolder(binding.getRoot());
        }

        @Override
        public void onBindViewHolder(@NonNull OtherAppViewHolder holder, int position) {
            // Positions index otherApps directly; getItemCount takes its size from the same list,
            // so they stay in range while the list is unchanged.
            OtherApp item = otherApps.get(position);
            holder.bindData(item, position);
        }


        @Override
        public int getItemCount() {
            return CollectionUtils.size(otherApps);
        }
    }

    public class OtherAppViewHolder extends RecyclerView.ViewHolder {
        public OtherAppItemBinding binding;

        public OtherAppViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = OtherAppItemBinding.bind(itemView);
        }

        public final void bindData(OtherApp app, int position) {
            Picasso.get().load(app.getIcon()).fit().into(binding.icon);
            binding.name.setText(app.getName());
            binding.desc.setText(app.getDesc());
            // The listener captures the position at bind time and is replaced on every bind, so a
            // reused holder always reports its current row.
            itemView.setOnClickListener((view) -> onItemClick(position, view));
        }

        private void onItemClick(int position, View view) {
            // 点击显示dialog的ViewPage
            currentPage = position;
            OtherAppsDialogBinding dialogBinding =
                    OtherAppsDialogBinding.inflate(LayoutInflater.from(context));
            // The pager area is fixed at 500dp. Freshly inflated views may have null layout
            // params, hence the fallback.
            int dialogHeight = (int) DensityUtil.dpToPx(500);
            ViewGroup.LayoutParams layoutParams = dialogBinding.pagerContainer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            }
            layoutParams.height = dialogHeight;
            dialogBinding.pagerContainer.setLayoutParams(layoutParams);

            BottomSheetHelper.show(dialogBinding.getRoot(), new BottomSheetHelper.Callback() {
                @Override
                public void onShow(BottomSheetDialog dialog, View contentView) {
                    viewPager = dialogBinding.viewPager;
                    CircleIndicator indicator = dialogBinding.indicator;
                    // The pager adapter reads the same otherApps list, so page N shows the app
                    // from list row N.
                    viewPager.setAdapter(new OtherAppsPagerAdapter(OtherOurAppsCard.this.context));
                    indicator.setViewPager(viewPager);
                    viewPager.setPageMargin(30);
                    // Keeps up to three pages on each side of the current one alive, so
                    // neighbouring cards stay built while swiping.
                    viewPager.setOffscreenPageLimit(3);
                    // Passing true reverses the drawing order of the pages while
                    // ScalePageTransformer scales them.
                    viewPager.setPageTransformer(true, new ScalePageTransformer());
                    viewPager.setCurrentItem(currentPage);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Remembers the last page viewed; the next tap overwrites it with the
                            // tapped row's position.
                            currentPage = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    dialogBinding.close.setOnClickListener((v) -> onCloseClick(dialog, v));
                }

                @Override
                public void onDismiss() {
                    // Drops the reference to the dismissed sheet's pager so the card does not keep
                    // that view.
                    viewPager = null;
                }

                @Override
                public String getTitle() {
                    return null;
                }

                @Override
                public String getPositiveText() {
                    return null;
                }

                @Override
                public String getNegativeText() {
                    return null;
                }

                public void onCloseClick(BottomSheetDialog dialog, View contentView) {
                    dialog.dismiss();
                }
            });
        }
    }

    public class OtherAppsPagerAdapter extends PagerAdapter {

        public Context context;

        public OtherAppsPagerAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            OtherAppPageBinding binding = OtherAppPageBinding.inflate(LayoutInflater.from(container.getContext()), container, false);
            // Each page is three fifths of the screen tall; on a 2000px screen that is 1200px.
            container.addView(binding.getRoot(), new ViewGroup.LayoutParams(MATCH_PARENT, DensityUtil.getScreenHeight(binding.getRoot().getContext()) * 3 / 5));
            OtherApp item = otherApps.get(position);
            Picasso.get().load(item.getIcon()).fit().into(binding.icon);
            binding.name.setText(item.getName());
            // Four tab characters prepended to the description indent its first line.
            binding.desc.setText("\t\t\t\t" + item.getDesc());
            binding.descDetail.setText(item.getDescDetail());
            binding.marketButton.setOnClickListener((v) -> shareApp(item, v));
            // The card colour is chosen by page position from MOLANDI_COLORS, so a given position
            // always gets the same colour.
            int colorId = GuidePagerAdapter.MOLANDI_COLORS[position];
            binding.getRoot().setCardBackgroundColor(context.getResources().getColor(colorId));
            return binding.getRoot();
        }

        private void shareApp(OtherApp item, View v) {
            // Hands the item's package name to ShareToFriendCard.goToMarket, using the context
            // passed in when this adapter was created.
            ShareToFriendCard.goToMarket(context, item.getPackageName());
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object here is the root view returned by instantiateItem, so it can be removed
            // from the container directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem uses the page view itself as its
            // key object.
            return view == object;
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(otherApps);
        }
    }
}
