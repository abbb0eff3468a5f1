/*
 * Shows a points market screen: a radar chart with one vertex per product, and a list of
 * purchasable bundles. refresh optionally refetches payment history and then loadBundles runs
 * queryBundles through an Observable. queryBundles fetches the bundles and writes each product's
 * duration, rank and title into the shared static Product.PRODUCTS entries. When the result
 * arrives, onBundlesLoaded stores the list, redraws the adapter and passes the ranks to the radar
 * through updateRadar. setupRadar must run before refresh because it creates loadingDialog and the
 * adapter; onCreateView keeps that order and caches the built view across recreations.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.ClockInSaver;
import com.pl.getaway.db.ProductsPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.ProductsBundle;
import com.pl.getaway.util.DialogUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rorbin.q.radarview.RadarView;
import g.CurrentUser;

/**
 * 积分市场Fragment
 */
public class PointsMarketFragment extends BaseSimpleModeFragment{
    /**
     * Created in setupRadar and reads the outer bundles field for its items.
     */
    public BundleAdapter bundleAdapter;
    public LoadingDialog loadingDialog;
    /**
     * Set once in onCreateView and never cleared here, so a null value marks the first creation of
     * the view.
     */
    public FragProductsBinding binding;
    /**
     * Null until the first load completes; the adapter reads it directly.
     */
    public List<ProductsBundle.BundleBean> bundles;
    /**
     * Keeps the view built by the first onCreateView, so later calls reuse it instead of inflating
     * and loading again.
     */
    private View cachedRootView;

    @Override
    public String getTitle() {
        return getString(R.string.points_market);
    }

    @Override
    public void onPlainToolbarSetup(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.products_fragment_menu);
        BaseActivity.tintToolbar(getActivity(),toolbar);
    }

    /**
     * Prepares the list and the radar once per binding. Every vertex list is built from
     * Product.productKeys in the same order, so index i in the click listener maps back to the
     * same product as the icon, text and color at that vertex.
     */
    public final void setupRadar(){
        loadingDialog = new LoadingDialog(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.productsList.setLayoutManager(layoutManager);
        binding.productsList.addItemDecoration(new ListDivider(getContext(), 1));
        bundleAdapter = new BundleAdapter(getContext());
        binding.productsList.setAdapter(bundleAdapter);

        // 雷达
        ArrayList<Bitmap> bitmapList = CollectionUtils.map(Product.productKeys, s -> getBundleIcon(s));
        binding.radarView.setVertexIconBitmap(bitmapList);
        binding.radarView.setVertexText(CollectionUtils.map(Product.productKeys, s -> getBundleText(s)));
        binding.radarView.setVertexTextColor(CollectionUtils.map(Product.productKeys, s -> getBundleColor(s)));
        // The maximum of 12 equals the top rank queryBundles assigns, which it gives to any
        // product that has a duration.
        binding.radarView.setMaxValue(12);
        // Six layers, matching the six entries in each of the two color lists below; the last
        // entry of each list uses R.color.trans.
        binding.radarView.setLayer(6);
        binding.radarView.setVertexTextSize(DensityUtil.dp2px(12));
        binding.radarView.setVertexIconMargin(DensityUtil.dp2px(2));
        binding.radarView.setVertexTextOffset(DensityUtil.dp2px(24));
        binding.radarView.setVertexIconSize(DensityUtil.dp2px(20));
        binding.radarView.setVertexLineColor(getResources().getColor(R.color.new_ui_setting_text_light_grey));
        binding.radarView.setLayerLineColor(CollectionUtils.asList(new Integer[]{getResources().getColor(R.color.new_ui_setting_text_light_grey),
                getResources().getColor(R.color.new_ui_setting_text_light_grey),
                getResources().getColor(R.color.new_ui_setting_text_light_grey),
                getResources().getColor(R.color.new_ui_setting_text_light_grey),
                getResources().getColor(R.color.new_ui_setting_text_light_grey),
                getResources().getColor(R.color.trans)}));
        binding.radarView.setLayerColor(CollectionUtils.asList(new Integer[]{Color.parseColor("#FF5E5B80"),
                Color.parseColor("#FF5E5B80"),
                Color.parseColor("#FF5E5B80"),
                Color.parseColor("#FF5E5B80"),
                Color.parseColor("#FF655E75"),
                getResources().getColor(R.color.trans)}));
        // A tapped product at rank 12 opens the success dialog for its bundle; any other product
        // shows its current rank and title in a simple dialog.
        binding.radarView.setVertexClickListener(new RadarView.c() {
            @Override
            public void a(int i) {
                final String key = Product.productKeys.get(i);
                final Product product = Product.PRODUCTS.get(key);
                if(product.rank == 12){
                    // Finds the loaded bundle whose type code equals the tapped key, so it depends
                    // on the list from the latest load.
                    final ProductsBundle.BundleBean bundleBean = CollectionUtils.find(getBundles(PointsMarketFragment.this), new Predicate2<ProductsBundle.BundleBean, Boolean>() {
                        @Override
                        public Boolean apply(ProductsBundle.BundleBean t) {
                            return TextUtils.equals(t.getTypeCode(), key);
                        }
                    });
                    new ProductPurchaseDialog.PurchaseFlowHandler((BaseActivity) getActivity(), bundleBean, null).showSuccessDialog();
                    // Returns here so that products at rank 12 get only the success dialog, not
                    // the rank message.
                    return;
                }
                DialogUtil.showSimpleDialog((AppCompatActivity) getActivity(), new DialogUtil.EmptyDialogCallback(){
                    @Override
                    public String getPositiveText() {
                        return getActivity().getString(R.string.confirm_known);
                    }

                    @Override
                    public String getTitle() {
                        return product.label;
                    }

                    @Override
                    public String getMessage() {
                        // Formats the rank and title that queryBundles last wrote into this
                        // product.
                        return String.format(getString(R.string.products_frag_today_status), product.rank, product.title);
                    }
                });
            }
        });

        // The avatar falls back to default_avatar_icon when there is no user or the URL is empty.
        // With a URL, that drawable is the placeholder while loading and the image on error, and
        // every branch applies CircleTransform.
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        if(currentUser == null){
            Picasso.get().load(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(binding.avatar);
        }else {
            String avatarUrl = currentUser.getAvatarUrl();
            if(TextUtils.isEmpty(avatarUrl)){
                Picasso.get().load(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(binding.avatar);
            }else {
                Picasso.get().load(avatarUrl).placeholder(R.drawable.default_avatar_icon).error(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(binding.avatar);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showMainMenu = false;
        showBackButton = true;
        // Starts from the cached view; on the first call binding is null and the block below
        // replaces it.
        View rootView = cachedRootView;
        if(binding == null){
            binding = FragProductsBinding.inflate(inflater, container, false);
            // With ads on, the returned root is a wrapper around the binding root, so
            // cachedRootView and binding.getRoot() differ; the toolbar is still set up on the
            // inner root.
            if(AdHandler.isAdEnabled() && AdHelper.isEnabled()){
                rootView = AdHelper.wrapWithAd(getActivity(), binding.getRoot());
                AdHelper.setupAd(getActivity(), rootView, () -> isAdEnabled());
            } else {
                rootView = binding.getRoot();
            }
            // Must come before refresh, which shows the loadingDialog created inside setupRadar.
            setupRadar();
            setupToolbar(binding.getRoot());
            // The first load skips refetching payment history; the refresh menu item and onResume
            // force that refetch.
            refresh(false);
            cachedRootView = rootView;
        }
        // A reused root may still be attached to the container of an earlier view, and Android
        // refuses to add a view that already has a parent, so it is detached before it is
        // returned.
        ViewParent parent = rootView.getParent();
        if(parent != null){
            ((ViewGroup)parent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Refresh forces a payment refetch; help and history each open another fragment in
        // SimpleModeContainerActivity under the given title.
        int itemId = item.getItemId();
        if (itemId == R.id.action_refresh) {
            refresh(true);
        } else if (itemId == R.id.action_help) {
            SimpleModeContainerActivity.startContainer(getActivity(), getString(R.string.points_market_intro), PointsMarketFragment2.class);
        } else if (itemId == R.id.action_payment_history) {
            SimpleModeContainerActivity.startContainer(getActivity(), getString(R.string.points_exchange_history), ProductsHistoryFragment.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one setting of it causes a single forced
        // refresh rather than one on every resume.
        if(PreferenceUtil.getBoolean("main_tag_need_to_refresh_product_when_start", false)){
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_product_when_start", Boolean.FALSE);
            PointsMarketFragment.this.refresh(true);
        }
    }

    /**
     * @param forceRefreshPais 是否强制刷新用户购买历史记录
     */
    public final void refresh(boolean forceRefreshPais){
        loadingDialog.show(getString(R.string.products_frag_loading));
        // Success and error of the refetch both lead to reloadBundles, so the bundle load runs
        // whether or not the refetch succeeded.
        if(forceRefreshPais){
            ProductsPaymentSaver.refetchAllPayment(new RefetchCallback() {
                @Override
                public void onSuccess() {
                    reloadBundles(PointsMarketFragment.this);
                }

                @Override
                public void onError(Exception e) {
                    reloadBundles(PointsMarketFragment.this);
                }
            });
        }else {
            loadBundles();
        }
    }

    /**
     * 加载服务器的资源
     */
    public final void loadBundles(){
        // Errors thrown by queryBundles arrive in the second callback, which only dismisses the
        // dialog, and only while the fragment still has an activity.
        fetchBundles().subscribe(list -> onBundlesLoaded(list), e -> {
            if(getActivity() != null){
                loadingDialog.dismiss();
            }
        });
    }

    private void onBundlesLoaded(List bundles1) {
        if(getActivity() == null){
            // fragment 已经关闭，不需要再操作后续流程了
            return;
        }
        // The list is replaced before notifyDataSetChanged so the adapter reads the new items.
        // updateRadar then reads the ranks that queryBundles wrote into Product.PRODUCTS, not this
        // list.
        bundles = bundles1;
        bundleAdapter.notifyDataSetChanged();
        loadingDialog.dismiss();
        // false selects the 12dp value text size.
        updateRadar(binding.radarView, false);
    }


    /**
     * Reads the outer fragment's bundles field directly, so it always shows the list the last load
     * stored.
     */
    public class BundleAdapter extends RecyclerView.Adapter<BundleAdapter.BundleViewHolder> {

        public Context context;

        public BundleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public BundleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_products_bundle, parent, false);
            BundleViewHolder bundleViewHolder = new BundleViewHolder(item);
            return bundleViewHolder;
        }

        @Override
        public void onBindViewHolder(BundleViewHolder holder, int position) {
            final ProductsBundle.BundleBean bean = bundles.get(position);
            holder.binding.title.setText(bean.getGroupTitle());
            holder.binding.desc.setText(bean.getDesc());
            // The duration comes from the product entry that queryBundles updated, not from the
            // bean. A product without one shows 0 remaining days and the effective-until text
            // without a date.
            Product product = Product.PRODUCTS.get(bean.getTypeCode());
            MonthlyDuration monthlyDuration = product.duration;
            if(monthlyDuration == null){
                holder.binding.remain.setText(String.format(getString(R.string.products_frag_remain_days), 0));
                holder.binding.effectTime.setText(getString(R.string.products_frag_effective_until));
            }else {
                CalendarDay calendarDay = CalendarDay.from(new Date(monthlyDuration.end));
                // The end time is first turned into a CalendarDay, so only its day, not its time
                // of day, enters the count from today.
                long remainDays = TimeUtil.daysBetweenDays(TimeUtil.today(), calendarDay);
                holder.binding.effectTime.setText(getString(R.string.products_bundle_effective_until, TimeUtil.formatDay(calendarDay)));
                holder.binding.remain.setText(String.format(getString(R.string.products_frag_remain_days), remainDays));
            }
            holder.binding.action.setText(getString(R.string.products_frag_i_want));
            holder.binding.icon.setImageBitmap(Product.PRODUCTS.get(bean.getTypeCode()).getIcon());
            // Each row opens the purchase dialog for its own bean. Whether the purchase succeeds
            // or fails, the screen then refreshes without refetching payment history.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ProductPurchaseDialog((BaseActivity) getActivity(), bean, new PurchaseCallback() {
                        @Override
                        public void onSuccess() {
                            refreshOnDismiss(PointsMarketFragment.this,false);
                        }

                        @Override
                        public void onFailure() {
                            refreshOnDismiss(PointsMarketFragment.this,false);
                        }
                    }).showPurchaseDialog();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list, before the first load, gives an empty list view.
            return getBundles(PointsMarketFragment.this) == null ? 0 : getBundles(PointsMarketFragment.this).size();
        }

        public class BundleViewHolder extends RecyclerView.ViewHolder {

            public BundleItemBinding binding;

            public BundleViewHolder(View itemView) {
                super(itemView);
                binding = BundleItemBinding.bind(itemView);
            }
        }
    }

    /**
     * Static forwarders to the instance field and methods, called from the anonymous callbacks
     * above.
     */
    public static List getBundles(PointsMarketFragment fragment) {
        return fragment.bundles;
    }

    public static void reloadBundles(PointsMarketFragment fragment) {
        fragment.loadBundles();
    }

    public static void refreshOnDismiss(PointsMarketFragment fragment, boolean z) {
        fragment.refresh(z);
    }

    /**
     * These helpers look up Product.PRODUCTS by key and dereference the entry without a check, so
     * every key in Product.productKeys must have an entry.
     */
    public static Bitmap getBundleIcon(String s) {
        return Product.PRODUCTS.get(s).getIcon();
    }

    public static String getBundleText(String s) {
        return Product.PRODUCTS.get(s).label;
    }

    /**
     * An instance method, unlike the helpers around it, because resolving colorRes needs the
     * fragment's resources.
     */
    private Integer getBundleColor(String s) {
        return getResources().getColor(Product.PRODUCTS.get(s).colorRes);
    }

    /**
     * Runs synchronously and may throw; fetchBundles calls it through fromCallable so failures
     * reach the subscriber's error callback. As a side effect it changes the shared
     * Product.PRODUCTS entries, and it returns the bundle list as fetched.
     */
    public static List<ProductsBundle.BundleBean> queryBundles() throws Exception {
        List<ProductsBundle.BundleBean> bundles =  ProductsBundle.getProductBundleSync(0).getBundle();
        for (ProductsBundle.BundleBean bundle : bundles) {
            // Each bundle's product gets its monthly duration, which may be null; a non-null
            // duration later pins that product's rank at 12.
            MonthlyDuration productDuration = ProductDurationManager.getInstance().getMonthlyDuration(bundle.getTypeCode());
            Product product = Product.PRODUCTS.get(bundle.getTypeCode());
            product.duration = productDuration;
        }
        List<CalendarDay> past7Days = new ArrayList<>(7);
        List<CalendarDay> past7WorkDays = new ArrayList<>(7);
        // Starts seven days before now: 7 × 24 × 60 × 60 × 1000 is 604,800,000 ms, which fits in
        // an int.
        CalendarDay calendarDay = CalendarDay.from(new Date(TimeUtil.now() - (7 * 24 * 60 * 60 * 1000)));
        CalendarDay today  = TimeUtil.today();
        // Collects days from that start up to, but not including, today. With today on the 10th,
        // the start is the 3rd and the loop adds the 3rd through the 9th, seven days. Days for
        // which WorkdayUtil.isHoliday is false also go into past7WorkDays.
        do{
            past7Days.add(calendarDay);
            if(!WorkdayUtil.isHoliday(calendarDay)){
                past7WorkDays.add(calendarDay);
            }
            calendarDay = TimeUtil.addDays(calendarDay, 1);
        }while (today.isAfter(calendarDay));
        // Adds today, so the type-2 query covers eight days and the check for brain below can pair
        // yesterday with today.
        List<CalendarDay> past8Days = new ArrayList<>(past7Days.size() + 1);
        past8Days.addAll(past7Days);
        past8Days.add(today);
        // The second argument selects a clock-in type; each product below counts a different type
        // over its own list of days.
        List<ClockInSaver> clockIns8d = ClockInSaver.getClockInOfType(past8Days, 2);
        List<ClockInSaver> clockIns7d = ClockInSaver.getClockInOfType(past7Days, 1);
        List<ClockInSaver> clockInsW7d = ClockInSaver.getClockInOfType(past7WorkDays, 3);
        List<ClockInSaver> clockInsF = ClockInSaver.getClockInOfType(past7WorkDays, 4);
        Product productEarlyBird = Product.PRODUCTS.get("lucky");
        // Worked example: past8Days has 8 days. With 6 matching clock-ins, 2 days are missing and
        // the rank is 10 − 2 = 8. With 3 clock-ins, 10 − 5 = 5 is raised to the floor of 6.
        // Without a duration the rank is therefore at most 10.
        if(productEarlyBird.duration != null){
            // 最多就是满级了
            productEarlyBird.rank = 12;
        }else {
            // 保底就是 6 级，代表超过 4 天都没使用排行。另外就是 10 - 缺少的打卡天数排行
            productEarlyBird.rank = Math.max(6, 10 - (CollectionUtils.size(past8Days) - CollectionUtils.size(clockIns8d)));
        }
        productEarlyBird.title = GetAwayApplication.getInstance().getString(R.string.products_frag_early_bird_luck);
        Product productWorkHard = Product.PRODUCTS.get("work_hard");
        // Same rule, over past7WorkDays and type-3 clock-ins; days excluded from the work-day list
        // are not queried, so they count neither as missing nor as present.
        if(productWorkHard.duration != null){
            // 最多就是满级了
            productWorkHard.rank = 12;
        }else {
            // 保底就是 6 级，代表超过 4 天都没使用排行。另外就是 10 - 缺少的打卡天数排行
            productWorkHard.rank = Math.max(6, 10 - (CollectionUtils.size(past7WorkDays) - CollectionUtils.size(clockInsW7d)));
        }
        productWorkHard.title = GetAwayApplication.getInstance().getString(R.string.products_frag_persistence_wins);
        // Uses the same work days as work_hard, but with type-4 clock-ins.
        Product productFocus = Product.PRODUCTS.get("focus");
        if(productFocus.duration != null){
            // 最多就是满级了
            productFocus.rank = 12;
        }else {
            // 保底就是 6 级，代表超过 4 天都没使用排行。另外就是 10 - 缺少的打卡天数排行
            productFocus.rank = Math.max(6, 10 - (CollectionUtils.size(past7WorkDays) - CollectionUtils.size(clockInsF)));
        }
        productFocus.title = GetAwayApplication.getInstance().getString(R.string.products_frag_focus_gains);
        // Uses all seven past days, without today, with type-1 clock-ins.
        Product productGoodLook = Product.PRODUCTS.get("good_look");
        if(productGoodLook.duration != null){
            // 最多就是满级了
            productGoodLook.rank = 12;
        }else {
            // 保底就是 6 级，代表超过 4 天都没使用排行。另外就是 10 - 缺少的打卡天数排行
            productGoodLook.rank = Math.max(6, 10 - (CollectionUtils.size(past7Days) - CollectionUtils.size(clockIns7d)));
        }
        productGoodLook.title = GetAwayApplication.getInstance().getString(R.string.products_frag_sleep_for_beauty);
        Product productWisdom = Product.PRODUCTS.get("brain");
        if(productWisdom.duration != null){
            // 最多就是满级了
            productWisdom.rank = 12;
        }else {
            // 这里需要判断是否连续7天有2天打开的 8 天上获取APP来重叠判断
            int unpassDays = 0;
            // Checks seven consecutive pairs: start runs from the first entry of past7Days to
            // yesterday, and end is the day after, so the last pair ends today. A pair passes when
            // clockIns7d holds a record dated start and clockIns8d holds one dated end. For
            // example, five passing pairs leave unpassDays at 2 and the rank at 8.
            CalendarDay start = past7Days.get(0);
            CalendarDay end = TimeUtil.nextDay(start);
            do{
                String startStr = TimeUtil.formatDay(start);
                String endStr = TimeUtil.formatDay(end);
                boolean twoDayOpen = TextUtils.equals(clockIns7d.stream().filter(clockInSaver -> TextUtils.equals(clockInSaver.getDate(), startStr)).findFirst().map(clockInSaver -> clockInSaver.getDate()).orElse(""),startStr)
                        && TextUtils.equals(clockIns8d.stream().filter(clockInSaver -> TextUtils.equals(clockInSaver.getDate(), endStr)).findFirst().map(clockInSaver -> clockInSaver.getDate()).orElse(""), endStr);
                if(!twoDayOpen){
                    unpassDays++;
                }
                // end is recomputed from the advanced start, so each pair stays one day apart.
                start = TimeUtil.addDays(start, 1);
                end = TimeUtil.nextDay(start);
            }while(today.isAfter(start));
            // 保底就是 6 级，代表超过 4 天都没使用排行。另外就是 10 - 缺少的排行
            productWisdom.rank = Math.max(6, 10 - unpassDays);
        }
        productWisdom.title = GetAwayApplication.getInstance().getString(R.string.products_frag_sleep_for_wisdom);
        // The ranks and titles reach the UI only through Product.PRODUCTS, not through this list.
        return bundles;
    }

    /**
     * Returns a boxed Boolean because onCreateView hands it to AdHelper.setupAd as the result of a
     * lambda.
     */
    public static Boolean isAdEnabled() {
        return Boolean.valueOf(AdHelper.isEnabled() && AdHandler.isAdEnabled());
    }

    /**
     * Gives the rank as a Float for the radar data set, and the helper below gives it as a decimal
     * string for the value labels.
     */
    public static Float getBundleLevel(String s) {
        return Float.valueOf(Product.PRODUCTS.get(s).rank);
    }

    public static String getBundleLevelText(String s) {
        return Product.PRODUCTS.get(s).rank+"";
    }

    /**
     * Rebuilds the radar data from the current ranks in Product.productKeys order, the same order
     * as the vertex icons and text. Both branches enable value text; shouldShowDetail only chooses
     * 6dp instead of 12dp.
     */
    public static void updateRadar(RadarView radarView, boolean shouldShowDetail) {
        radarView.n();
        ArrayList<Float> levels = CollectionUtils.map(Product.productKeys, s -> getBundleLevel(s));
        RadarDataSet radarDataSet = new RadarDataSet(levels);
        ArrayList<String> labels = CollectionUtils.map(Product.productKeys, s -> getBundleLevelText(s));
        radarDataSet.setValueTexts(labels);
        if(shouldShowDetail){
            radarDataSet.setValueTextEnabled(true);
            radarDataSet.setValueTextSize(DensityUtil.dp2px(6));
        }else {
            radarDataSet.setValueTextEnabled(true);
            radarDataSet.setValueTextSize(DensityUtil.dp2px(12));
        }
        radarDataSet.setValueTextColor(GetAwayApplication.getInstance().getResources().getColor(R.color.white));
        radarDataSet.setColor(GetAwayApplication.getInstance().getResources().getColor(R.color.common_origin_01_light));
        radarView.k(radarDataSet);
    }

    /**
     * Defers queryBundles until subscription, so the subscribe call in loadBundles is what starts
     * it; compose applies the schedulers from RxSchedulers.ioToMain.
     */
    public static Observable<List<ProductsBundle.BundleBean>> fetchBundles() {
        return Observable.fromCallable(() -> queryBundles()).compose(RxSchedulers.ioToMain());
    }
}
