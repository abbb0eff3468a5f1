/*
 * Shows the history of payment and points-exchange records in a fragment, with a refresh action
 * and a filter by product type. Loading runs in two steps. loadPayments can first refetch all
 * payments; reloadPayments then reads the product bundle and the stored payments on an io thread
 * and filters them by filterType. The filtered list goes to the main thread, where it replaces
 * payments and refreshes the adapter. The adapter reads payments and productsBundle directly, so
 * both must be set before rows bind. The root view is built once and reused when the view is
 * created again.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.db.ProductsPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.ProductsBundle;

import java.util.ArrayList;
import java.util.List;

public class ProductsHistoryFragment extends BaseSimpleModeFragment {
    public ProductsHistoryBinding binding;
    public PaymentAdapter adapter;
    public List<ProductsPaymentSaver> payments;
    public LoadingDialog loadingDialog;
    public ProductsBundle productsBundle;
    /**
     * Written by the background load and read on the main thread in onPaymentsLoaded; it is
     * volatile so the main thread sees the list the io thread built.
     */
    private volatile List<ProductsPaymentSaver> pendingPayments;
    /**
     * The view returned on the first onCreateView, kept so later calls return it instead of
     * inflating again.
     */
    private View rootView;
    /**
     * Null or empty shows every payment; otherwise only payments whose type code equals this value
     * are shown.
     */
    public String filterType = null;

    @Override
    public String getTitle() {
        return getString(R.string.points_exchange_history);
    }

    @Override
    public void onPlainToolbarSetup(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.products_history_fragment_menu);
        BaseActivity.tintToolbar(getActivity(), toolbar);
    }

    /**
     * Must run after binding is inflated, because loadPayments shows the loading dialog created
     * here.
     */
    public final void initViews(){
        loadingDialog = new LoadingDialog(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.productsList.setLayoutManager(layoutManager);
        binding.productsList.addItemDecoration(new ListDivider(getContext(), LinearLayoutManager.VERTICAL));
        adapter = new PaymentAdapter(getContext());
        binding.productsList.setAdapter(adapter);
    }
    /**
     * The dialog shown here is dismissed only when a reload finishes or fails, so every path must
     * end in reloadPayments. A refetch error still reloads the stored payments after the toast.
     */
    public final void loadPayments(boolean refresh){
        loadingDialog.show(getString(R.string.products_history_frag_loading));
        if(refresh){
            ProductsPaymentSaver.refetchAllPayment(new RefetchCallback() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.showError(getString(R.string.products_history_frag_load_error), e);
                    reloadPayments();
                }

                @Override
                public void onSuccess() {
                    reloadPayments();
                }
            });
        }else{
            reloadPayments();
        }
    }

    private List<ProductsPaymentSaver> getPayments(){
        return payments;
    }

    /**
     * Each call starts a new load. The subscriber dismisses the dialog on both success and error,
     * including after a filter change, where no dialog was shown first.
     */
    public final void reloadPayments(){
        Observable.fromCallable(this::loadPaymentsInBackground)
            .subscribeOn(RxSchedulers.io())
            .subscribe(RxSchedulers.observer(this::onPaymentsLoaded, e -> loadingDialog.dismiss()));
    }

    /**
     * Runs on the io scheduler. The bundle is fetched first because matchesFilter and the adapter
     * both read it. onPaymentsLoaded ignores the returned string.
     */
    private String loadPaymentsInBackground() throws Exception {
        this.productsBundle = ProductsBundle.getProductBundleSync();
        pendingPayments = CollectionUtils.filter(ProductsPaymentSaver.getAllPayment(), paymentSaver -> matchesFilter(paymentSaver));
        return "";
    }

    private void onPaymentsLoaded(String msg) {
        // Runs on the main thread; the loaded list replaces payments here before notifying.
        payments = pendingPayments;
        adapter.notifyDataSetChanged();
        loadingDialog.dismiss();
    }


    /**
     * An empty filter accepts every payment. Otherwise the payment's body type is mapped through
     * the bundle and the first element's type code is compared with filterType.
     */
    private Boolean matchesFilter(ProductsPaymentSaver paymentSaver) {
        if(TextUtils.isEmpty(filterType)){
            return true;
        }
        Pair<ProductsBundle.BundleBean, String> paymentTypeDesc = productsBundle.getPaymentTypeDesc(paymentSaver.getBody_type());
        return TextUtils.equals(paymentTypeDesc.first.getTypeCode(), filterType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showMainMenu = false;
        showBackButton = true;
        // On a repeated call binding is already set, so the saved root is returned without
        // inflating or loading again.
        View ret = rootView;
        if(binding == null){
            binding = ProductsHistoryBinding.inflate(inflater, container, false);
            // With ads enabled the returned view is an ad wrapper around the binding's root, so
            // rootView can differ from the root the toolbar is set up on.
            if (AdHandler.isAdEnabled() && AdHelper.isEnabled()) {
                ret = AdHelper.wrapWithAd(getActivity(), binding.getRoot());
                AdHelper.setupAd(getActivity(), ret, ProductsHistoryFragment::shouldShowAd);
            } else {
                ret = binding.getRoot();
            }
            initViews();
            setupToolbar(binding.getRoot());
            loadPayments(false);
            rootView = ret;
        }
        // A reused view may still be attached to its old parent; detaching it first avoids
        // returning a view that already has a parent.
        if((ViewGroup) ret.getParent() != null){
            ((ViewGroup)ret.getParent()).removeView(ret);
        }
        return ret;
    }

    private static Boolean shouldShowAd() {
        return AdHelper.isEnabled() && AdHandler.isAdEnabled();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.action_refresh){
            loadPayments(true);
        }else if(itemId == R.id.action_filter){
            // Finds the menu item's view so the filter popup can be anchored to it.
            View itemViewById = binding.getRoot().findViewById(item.getItemId());
            showFilterMenu(itemViewById);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows come from the fragment's payments list, read through getPayments at bind time. A reload
     * therefore only needs to replace payments and call notifyDataSetChanged.
     */
    public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>{
        public Context context;
        public PaymentAdapter(Context context){
            this.context = context;
        }

        @Override
        public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_product_payment_history, parent, false);
            return new PaymentViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PaymentViewHolder holder, int position) {
            ProductsPaymentSaver payment = getPayments().get(position);
            int totalPoint = payment.getTotal_point();
            // A non-zero point total shows the points and hides the trade number. Otherwise the
            // trade number is shown and total_fee is divided by 100; for example, 1990 shows 19.9.
            if(totalPoint != 0){
                holder.binding.amountText.setText(totalPoint + context.getString(R.string.unit_of_point));
                holder.binding.tradeNoText.setVisibility(View.GONE);
            }else{
                holder.binding.tradeNoText.setVisibility(View.VISIBLE);
                holder.binding.tradeNoText.setText(context.getString(R.string.payment_trade_no) + payment.getOut_trade_no());
                holder.binding.amountText.setText(((double) payment.getTotal_fee() / 100) + context.getString(R.string.unit_of_yuan));
            }
            Pair<ProductsBundle.BundleBean, String> paymentTypeDesc = productsBundle.getPaymentTypeDesc(payment.getBody_type());

            // The bundle's description is used when it is present; the payment's own body text is
            // the fallback when it is empty.
            if(!TextUtils.isEmpty(paymentTypeDesc.second)){
                holder.binding.typeText.setText(paymentTypeDesc.second);
            }else{
                holder.binding.typeText.setText(payment.getBody());
            }
            // Looks up the icon by the same type code that filtering uses.
            Bitmap icon = Product.PRODUCTS.get(paymentTypeDesc.first.getTypeCode()).getIcon();
            holder.binding.typeIcon.setImageBitmap(icon);

            String timeEnd = payment.getTime_end();
            // time_end is yyyyMMddHHmmss; shown as "yyyy-MM-dd  HH:mm:ss"
            if(!TextUtils.isEmpty(timeEnd) && timeEnd.length() >= 14){
                timeEnd = new StringBuilder()
                        .append(timeEnd.substring(0, 4)).append("-")
                        .append(timeEnd.substring(4, 6)).append("-")
                        .append(timeEnd.substring(6, 8)).append("  ")
                        .append(timeEnd.substring(8, 10)).append(":")
                        .append(timeEnd.substring(10, 12)).append(":")
                        .append(timeEnd.substring(12)).toString();
            }
            holder.binding.timeText.setText(getString(R.string.products_payment_time, timeEnd));
        }

        @Override
        public int getItemCount() {
            // Returns zero before the first load, while payments is still null.
            return getPayments() == null ? 0 : getPayments().size();
        }
        public class PaymentViewHolder extends RecyclerView.ViewHolder{
            public PaymentItemBinding binding;
            public PaymentViewHolder(View v){
                super(v);
                binding = PaymentItemBinding.bind(v);
            }
        }
    }

    public void showFilterMenu(View view){
        // Titles and icons are built from productKeys in the same order, and an "all" entry is
        // inserted at index 0 in both. Popup index i therefore maps to productKeys.get(i - 1).
        ArrayList<String> types = CollectionUtils.map(Product.productKeys, productKey -> getFilterTitle(productKey));
        types.add(0, getString(R.string.products_history_frag_all_show));
        ArrayList<Bitmap> icons = CollectionUtils.map(Product.productKeys, productKey -> getFilterIcon(productKey));
        icons.add(0, BitmapUtil.tint(BitmapFactory.decodeResource(GetAwayApplication.getInstance().getResources(), R.drawable.punish_view_white), GetAwayApplication.getInstance().getResources().getColor(R.color.black)));
        BaseSituationSettingCard.createPopupMenu(getActivity(), types.toArray(new String[0]), icons.toArray(new Bitmap[0]), null, null, new ResultCallback3<Integer>() {
            @Override
            public void onResult(Integer select) {
                // Index 0 clears the filter. For example, select 2 picks productKeys.get(1).
                if (select == 0) {
                    filterType = null;
                } else {
                    filterType = Product.productKeys.get(select - 1);
                }
                reloadPayments();
            }
        }).showAsDropDown(view, -view.getMeasuredWidth() * 2 / 3, 0);
    }

    private static String getFilterTitle(String productKey) {
        return Product.PRODUCTS.get(productKey).label;
    }

    private static Bitmap getFilterIcon(String productKey) {
        return Product.PRODUCTS.get(productKey).getIcon();
    }
}
