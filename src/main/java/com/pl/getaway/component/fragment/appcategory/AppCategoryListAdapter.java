/*
 * Binds a RecyclerView of app categories, where each row is a card with the category name and
 * icon, an optional edit icon and a nested list of the category's app packages. Rows come from
 * pairs of a category saver and its package names. The outer adapter hands each pair to
 * NormalViewHolder.bind, and the nested SelectedListAdapter loads each app's label and icon. Row
 * clicks, edit-icon clicks and long clicks, and count changes all go to a CategoryListener, which
 * must be set before rows are bound. The context must be set before view holders are created,
 * because inflation uses it.
 */
package com.pl.getaway.component.fragment.appcategory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import app.core.AppInfoUtil;
import app.core.Callback2;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.ItemAppCategoryBinding;
import app.core.LockStateResources;
import app.core.ResultCallback3;
import app.core.Observable;
import app.core.RxSchedulers;
import app.core.SettingBroadcaster;
import app.core.ToastUtil;
import app.core.VipManager;

import java.util.List;

public class AppCategoryListAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * Each entry pairs a category with its app package names. A null list counts as zero items.
     */
    public List<Pair<AppCategorySaver, List<String>>> categories;
    public CategoryListener listener;
    public AppCategoryListSettingCard settingCard;
    public AppCategoryListAdapter(AppCategoryListSettingCard settingCard){
        this.settingCard = settingCard;
    }

    /**
     * Positions past the end of the list are skipped. Both a row click and a click on a nested app
     * select the row's category, and the package string from the app click is not used in the
     * selection.
     */
    public void bindItem(final NormalViewHolder normalViewHolder, int position){
        if(position >= categories.size())
            return;
        final Pair<AppCategorySaver, List<String>> app = categories.get(position);
        normalViewHolder.bind(app, ()->{
            onCategoryClick(normalViewHolder, position, app);
        },(string)->{
            onCategoryLongClick(normalViewHolder, position, app, string);
        }, listener, true);
    }

    private void onCategoryClick(NormalViewHolder normalViewHolder, int position, Pair<AppCategorySaver, List<String>> app) {
        listener.onSelect(normalViewHolder.itemView, position, app.first);
    }

    private void onCategoryLongClick(NormalViewHolder normalViewHolder, int position, Pair<AppCategorySaver, List<String>> app, String string) {
        listener.onSelect(normalViewHolder.itemView, position, app.first);
    }

    /**
     * Besides counting, it reports the count to the listener, so every call, including the ones
     * inside removeItemAt, triggers onCountChanged.
     */
    @Override
    public int getItemCount() {
        int count = categories != null?categories.size():0;
        if(listener != null) {
            listener.onCountChanged(count);
        }
        return count;
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    public void setCategories(List<Pair<AppCategorySaver, List<String>>> categories) {
        this.categories = categories;
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 删除item
     *
     * @param position
     */
    public final void removeItemAt(int position) {
        // Removes the entry, animates the removal and rebinds the rows after it so their captured
        // positions shift. Example: removing position 1 from five items leaves four, and positions
        // 1 to 3 are rebound.
        if(position < getItemCount()) {
            categories.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount() - position);
        }
    }

    /**
     * 删除item
     */
    public void deleteItem(int position, final View view){
        // The category is deleted from the database and cloud first, then its row is removed. An
        // invalid position only shows the retry toast.
        if(position >= 0 && categories.size() > position) {
            ToastUtil.showMessageRes(R.string.detail_set_delete);

            final AppCategorySaver remove = categories.get(position).first;
            remove.deleteFromDbAndCloud();
            removeItemAt(position);
        }else {
            ToastUtil.showMessage(context.getString(R.string.failed_please_try_again));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((NormalViewHolder)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the adapter's context, so setContext must have run first.
        ItemAppCategoryBinding binding = ItemAppCategoryBinding.inflate(LayoutInflater.from(context), viewGroup, false);
        CardView topLevelView = binding.getRoot();
        NormalViewHolder holder = new NormalViewHolder(topLevelView);
        // Setting the binding also attaches this holder's nested adapter to the app list.
        holder.setBinding(binding);
        return holder;
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder{
        public ItemAppCategoryBinding binding;
        public SelectedListAdapter selectedAdapter;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each holder owns one nested adapter, which is reused on every bind.
            selectedAdapter = new SelectedListAdapter(itemView.getContext());
        }

        public static class SelectedListAdapter extends RecyclerView.Adapter{
            public List<String> items;
            public Context context;
            public ResultCallback3<String> itemClickListener;
            public SelectedListAdapter(Context context) {
                this.context = context;
            }

            public void setItems(List<String> items) {
                this.items = items;
            }

            public void setItemClickListener(ResultCallback3<String> itemClickListener) {
                this.itemClickListener = itemClickListener;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                final SelectedViewHolder holder = (SelectedViewHolder)viewHolder;
                int position = i;
                // The placeholder is set first because a recycled holder may still show an earlier
                // app's icon until the load finishes.
                holder.iconView.setImageResource(R.drawable.ico_notfound);
                // The icon load runs through the shared schedulers with one retry. showIcon then
                // puts the result on the holder captured here.
                Observable.fromCallable(
                        () -> loadIcon(position)
                )
                        .compose(RxSchedulers.applySchedulers())
                        .retry(1L)
                        .subscribe((drawable) -> showIcon(holder, drawable));

                final String appPackage = AppInfoUtil.getAppLabel(context, items.get(position));
                holder.nameView.setText(appPackage);
                // Longer labels get smaller text and more lines. Over 35 characters gives 4 dp and
                // 4 lines, 17 to 35 characters gives 5 dp and 3 lines, and shorter labels get 8 dp
                // and 2 lines. Example: a 20-character label falls in the middle band.
                if(appPackage.length() > 35) {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 4);
                    holder.nameView.setMaxLines(4);
                }else if(appPackage.length() > 16) {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 5);
                    holder.nameView.setMaxLines(3);
                }else {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                    holder.nameView.setMaxLines(2);
                }
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if(lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Every cell is 40 dp wide, the unit that the row's seven-icon width limit is
                // based on.
                lp.width = (int) DensityUtil.dp2px(40);
                holder.itemView.setLayoutParams(lp);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null) {
                            // Reports the package name, not the displayed label.
                            itemClickListener.onResult(items.get(position));
                        }
                    }
                });
            }
            /**
             * Any exception raised while setting the drawable is swallowed.
             */
            public static void showIcon(SelectedViewHolder holder, Drawable iconDrawable) throws Exception {
                try {
                    holder.iconView.setImageDrawable(iconDrawable);
                }catch (Exception ignored){
                }
            }
            private Drawable loadIcon(int position) throws Exception{
                return AppInfoUtil.getAppIcon(context, items.get(position));
            }
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_selected_app_list_in_app_category, null);
                return new SelectedViewHolder(view);
            }

            @Override
            public int getItemCount() {
                return CollectionUtils.size(items);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            public static class SelectedViewHolder extends RecyclerView.ViewHolder{
                public View rootView;
                public ImageView iconView;
                public TextView nameView;
                public SelectedViewHolder(@NonNull View itemView) {
                    super(itemView);
                    rootView = itemView;
                    iconView = rootView.findViewById(R.id.app_icon);
                    nameView = rootView.findViewById(R.id.app_name);
                }
            }
        }

        /**
         * The edit icon is shown only when a listener exists and reports it visible. A hidden icon
         * also loses its click handlers, so a recycled row cannot fire an edit for an earlier
         * category.
         */
        public final void updateIconState(AppCategorySaver category, CategoryListener listener){
            AppCompatImageView imageView = binding.editIcon;
            boolean showIcon = listener != null && listener.isIconVisible(category);
            imageView.setVisibility(showIcon ?View.VISIBLE : View.GONE);
            if(!showIcon) {
                imageView.setOnClickListener(null);
                imageView.setOnLongClickListener(null);
                return;
            }

            imageView.setImageResource(LockStateResources.resolveIcon(listener.getIconRes(category)));
            imageView.setOnClickListener(v -> listener.onEdit(category));
            imageView.setOnLongClickListener(v -> listener.onLongClick(category));
        }
        /**
         * Builds the title from the name plus a read-only suffix and a VIP-expired suffix where
         * they apply, then sizes the nested app list. Under seven apps the list is a horizontal
         * row. From seven apps on it is a seven-column grid, whose height wraps below 21 apps and
         * is fixed at 1.3 or 3.3 times 60 dp from 21 apps on. A null callback removes the row
         * click handler.
         */
        public void bind(Pair<AppCategorySaver, List<String>> category, Callback2 callback3, ResultCallback3<String> itemClickListener, CategoryListener listener, boolean withNewLimit) {
            String subNote = "";
            if (SettingBroadcaster.isReadOnlyCategory(category.first)) {
                subNote = GetAwayApplication.getInstance().getString(R.string.browser_guardian_generated_category_read_only_suffix);
            }
            if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_app_category)) {
                subNote += GetAwayApplication.getInstance().getString(R.string.app_category_vip_expired);
            }
            binding.categoryName.setText(Html.fromHtml(StringUtil.smallText(category.first.getName(), subNote, 3)));
            binding.categoryIcon.setImageDrawable(AppCategoryHelper.getCategoryIcon(category.first.getName()));
            final List<String> selectedAdapterItems = category.second;
            if (withNewLimit) {
                // 最大宽度为显示 7 个图标的宽度
                int maxWidth = (int)DensityUtil.dp2px(40) * 7;
                binding.selectedAppList.getLayoutParams().width = maxWidth;
            }
            if(CollectionUtils.size(selectedAdapterItems) < 7) {
                binding.selectedAppList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Centered when the width limit applies, left-aligned otherwise.
                if(withNewLimit) {
                    ((LinearLayout.LayoutParams) binding.selectedAppList.getLayoutParams()).gravity = Gravity.CENTER;
                }else {
                    ((LinearLayout.LayoutParams) binding.selectedAppList.getLayoutParams()).gravity = Gravity.LEFT;
                }
                binding.selectedAppList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else {
                binding.selectedAppList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 7, RecyclerView.VERTICAL, false));
                ((LinearLayout.LayoutParams) binding.selectedAppList.getLayoutParams()).gravity = Gravity.CENTER;
                // 3 * 7 is three full grid rows. Example: 20 apps wrap, while 21 apps get a fixed
                // height.
                if(CollectionUtils.size(selectedAdapterItems) < 3 * 7) {
                    binding.selectedAppList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else {
                    if(withNewLimit) {
                        binding.selectedAppList.getLayoutParams().height = (int)(DensityUtil.dp2px(60) * 1.3D);
                    }else {
                        binding.selectedAppList.getLayoutParams().height = (int)(DensityUtil.dp2px(60) * 3.3D);
                    }
                }
            }
            // Items are set before the notify call so the nested list redraws with this category's
            // apps.
            selectedAdapter.setItems(selectedAdapterItems);
            selectedAdapter.notifyDataSetChanged();
            selectedAdapter.setItemClickListener(itemClickListener);
            updateIconState(category.first, listener);

            if(callback3 == null) {
                itemView.setOnClickListener(null);
                return;
            }
            itemView.setOnClickListener(v -> callback3.call());
        }

        public void setBinding(ItemAppCategoryBinding binding) {
            this.binding = binding;
            this.binding.selectedAppList.setAdapter(selectedAdapter);
        }

    }

    /**
     * Callbacks the row UI depends on. getIconRes is passed through LockStateResources.resolveIcon
     * before use, and onLongClick's return value becomes the long-click result.
     */
    public interface CategoryListener{
        void onCountChanged(int count);
        void onSelect(View view, int position, AppCategorySaver category);
        void onEdit(AppCategorySaver category);
        boolean onLongClick(AppCategorySaver category);
        int getIconRes(AppCategorySaver category);
        boolean isIconVisible(AppCategorySaver category);
    }
}
