/*
 * Lets the user browse wallpaper pictures, either the bundled local set or network pictures loaded
 * page by page per menu type, and returns the chosen picture to the caller as the activity result.
 * startGallery passes the mode and the type as extras. onCreate resolves them, builds the
 * two-column grid (MyAdapter) and the full-screen GalleryLayout, and shows the grid first. Tapping
 * a cell opens GalleryLayout at that position, and Back returns to the grid. fetchNetPics appends
 * each loaded page to both sharingPics and galleryLayout, while page, menuType and galleryMode are
 * shared by the grid, the spinner and the gallery callbacks.
 */
package com.pl.getaway.component.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.db.SharingPic;
import com.pl.getaway.util.SharingPicUtil;
import com.pl.getaway.view.GalleryLayout;
import com.squareup.picasso.Picasso;

import app.core.DensityUtil;
import common.GalleryResources;
import app.core.ToastUtil;
import common.SharingPicLoader;
import app.core.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GallaryActivity extends BaseActivity {
    public boolean isNetPic;
    public String menuType;
    public Spinner menuSpinner;
    public ViewGroup typeLayout;
    /**
     * Set on the first touch of the spinner; until then onItemSelected ignores selections, such as
     * the ones the spinner fires by itself after setAdapter and setSelection in onCreate, so the
     * starting type is not reset and fetched twice.
     */
    public boolean spinnerTouched;
    public Button cancelButton;
    public Button confirmButton;
    public GalleryLayout galleryLayout;
    public RecyclerView galleryList;
    /**
     * Set again in onCreate from the netPic extra; it decides the adapter's data source, the cell
     * tap target and where Back leads.
     */
    public int galleryMode = 2; // 1为本地图集，2为网络图集
    public MyAdapter adapter;
    public List<String> menuTypes;
    public SharingPicLoader presenter = new SharingPicLoader();
    /**
     * One-based page of the current menu type: reset to 1 when the type changes and raised before
     * each further fetch.
     */
    public int page = 1;

    public List<SharingPic> sharingPics = new ArrayList<>();
    /**
     * Cell positions index this list, and the confirm button returns that same position as the
     * local picture index.
     */
    public List<Integer> localPics = Arrays.asList(GalleryResources.LOCAL_PICS);
    public int itemWidth;
    public int itemHeight;


    /**
     * The caller gets the choice in onActivityResult under requestCode; the netPic extra there
     * tells whether extra_net_pic_url or extra_local_pic_index is set.
     */
    public static void startGallery(Activity searchActivity, boolean isNetPicResource, String menuType, int requestCode) {
        Intent intent = new Intent(searchActivity, GallaryActivity.class);
        intent.putExtra("com.pl.getaway.component.Activity.netPic", isNetPicResource);
        intent.putExtra("com.pl.getaway.component.Activity.netPicType", menuType);
        searchActivity.startActivityForResult(intent, requestCode);
    }

    public final void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the full-screen gallery is visible, Back returns to the grid of the current mode
        // instead of finishing; only from the grid does it close the activity.
        if (galleryLayout.isShown()) {
            if (galleryMode == 1) {
                showPicList();
            } else {
                showNetList(menuType);
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_gallery);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        menuTypes = SharingPicUtil.getMenuTypes(this);

        isNetPic = getIntent().getBooleanExtra("com.pl.getaway.component.Activity.netPic", false);
        String menuTypeExtra = getIntent().getStringExtra("com.pl.getaway.component.Activity.netPicType");
        // Defaults to the first menu type, so getMenuTypes must return at least one entry; an
        // extra that equals a type exactly replaces it and records its index for the spinner.
        menuType = menuTypes.get(0);
        int menuTypeIndex = -1;
        for (int i = 0; i < menuTypes.size(); i++) {
            String s = menuTypes.get(i);
            if (TextUtils.equals(s, menuTypeExtra)){
                menuTypeIndex = i;
                menuType = s;
                break;
            }
        }

        // Two cells per row, each half the screen wide, with the height scaled to the screen's
        // aspect ratio; a 1080x1920 screen gives 540 wide and 540*1920/1080 = 960 high.
        itemWidth = DensityUtil.getScreenWidth(this) / 2;
        itemHeight = (int) (1.0 * itemWidth * DensityUtil.getScreenHeight(this) / DensityUtil.getScreenWidth(this));
        initGalleryViews();
        initControls();
        // the spinner only exists after initControls()
        if (menuTypeIndex != -1){
            menuSpinner.setSelection(menuTypeIndex );
        }

        // Network mode shows the grid and fetches page 1 explicitly, because showNetList fetches
        // only when the type differs from the current one, which it does not here.
        if (isNetPic) {
            galleryMode = 2;
            showNetList(menuType);
            fetchNetPics(menuType);
            ToastUtil.show("正在加载~");
            getSupportActionBar().setTitle("浏览网络屏保图片");
        } else {
            galleryMode = 1;
            showPicList();
            getSupportActionBar().setTitle("浏览自带屏保图片");
        }
    }

    public final void initGalleryViews() {
        galleryLayout = findViewById(R.id.gallery_layout);
        galleryList = findViewById(R.id.gallary_list);
        adapter = new MyAdapter();
        galleryList.setLayoutManager(new GridLayoutManager(this, 2));
        galleryList.setAdapter(adapter);
    }

    public final void initControls() {
        typeLayout = findViewById(R.id.gallery_type_layout);
        confirmButton = findViewById(R.id.gallery_confirm);
        cancelButton = findViewById(R.id.gallery_cancel);
        menuSpinner = findViewById(R.id.gallery_menu_type);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null selection cancels and returns early, leaving the activity open; the
                // load-failed picture set by onError sets no result before closing; any other
                // non-SharingPic selection is treated as a local picture.
                Object selection = galleryLayout.getSelection();
                if (selection == null) {
                    setResult(RESULT_CANCELED, null);
                    return;
                } else if (selection instanceof SharingPic) {
                    Intent intent = new Intent();
                    intent.putExtra("com.pl.getaway.component.Activity.netPic", true);
                    intent.putExtra("extra_net_pic_url", ((SharingPic) selection).getUrl());
                    setResult(RESULT_OK, intent);
                } else if (selection.equals(R.drawable.gallery_layout_load_failed)) {
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("com.pl.getaway.component.Activity.netPic", false);
                    intent.putExtra("extra_local_pic_index", galleryLayout.getSelectPosition());
                    setResult(RESULT_OK, intent);
                }
                closeActivity();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Cancel behaves like Back, so from the gallery it returns to the grid instead of
                // closing.
                onBackPressed();
            }
        });

        menuSpinner.setAdapter(new ArrayAdapter(this,R.layout.item_gallery_menu,menuTypes));
        menuSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;
                // Returning false lets the spinner still handle the touch and open its list.
                return false;
            }
        });

        menuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinnerTouched) return;
                // A new type restarts paging: page 1, an emptied gallery and list, and whichever
                // view is showing stays, the gallery moving to position 0; showNetList gets the
                // already-updated type, so the fetch below is the only request.
                menuType = menuTypes.get(position);

                page = 1;
                galleryLayout.reset();
                sharingPics.clear();
                adapter.notifyDataSetChanged();

                if (galleryList.isShown()) {
                    showNetList(menuType);
                } else {
                    showNetGallery(menuType, 0);
                }
                fetchNetPics(menuType);
                ToastUtil.show("正在加载~");
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Loads the current page for menuType; results are applied on the UI thread through
     * galleryLayout.post and dropped if the user has switched type in the meantime, which keeps an
     * old type's pages out of both lists.
     */
    public final void fetchNetPics(final String menuType) {
        presenter.add(SharingPicUtil.loadSharingPics(menuType, page, new SharingPicUtil.SharingPicCallback() {
            @Override
            public void onLoaded(final List<SharingPic> pics) {
                GallaryActivity.this.galleryLayout.post(new Runnable() {
                    @Override public void run() {
                        if (!TextUtils.equals(menuType, GallaryActivity.this.menuType)) {
                            return;
                        }
                        GallaryActivity.this.galleryLayout.addSharingPics(pics);
                        sharingPics.addAll(pics);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override public void onError() {
                // Only a failure on the first page is shown: after 100 ms the gallery switches to
                // local mode with the load-failed picture as its single, selected item, which the
                // confirm button recognizes; failures on later pages stay silent.
                if (page == 1) {
                    ToastUtil.show("图片加载失败，请重试");
                    galleryLayout.postDelayed(new Runnable() {
                        @Override public void run() {
                            // 加载失败
                            galleryLayout.setGalleryMode(1);

                            List<Integer> failedPic = new ArrayList<>();
                            failedPic.add(R.drawable.gallery_layout_load_failed);
                            galleryLayout.setGalleryResources(failedPic);
                            galleryLayout.setSelectPosition(0);
                        }
                    }, 100);

                }
            }
        }));
    }

    public final void showLocalGallery(int selection) {
        galleryLayout.setVisibility(View.VISIBLE);
        galleryList.setVisibility(View.GONE);
        menuSpinner.setVisibility(View.GONE);
        typeLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

        // Local pictures need no paging, so the network callback is removed.
        galleryLayout.setGalleryCallback(null);
        galleryLayout.setGalleryMode(1);
        galleryLayout.setGalleryResources(Arrays.asList(GalleryResources.LOCAL_PICS));
        // A position past the end of the local set falls back to the first picture.
        galleryLayout.setSelectPosition(selection < GalleryResources.LOCAL_PICS.length ? selection : 0);
    }

    public final void showPicList() {
        galleryList.setVisibility(View.VISIBLE);
        typeLayout.setVisibility(View.GONE);
        galleryLayout.setVisibility(View.GONE);
        menuSpinner.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

    public final void showNetGallery(String menuType, int selection) {
        galleryLayout.setVisibility(View.VISIBLE);
        galleryList.setVisibility(View.GONE);
        menuSpinner.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

        galleryLayout.setGalleryMode(2);
        galleryLayout.setGalleryCallback(new GalleryLayout.GalleryCallback() {
            @Override public void onPositionChanged(int oldPosition, int newPosition) {

            }

            @Override public void onPicSelected(SharingPic sharingPic) {
            }

            // Loads the next page for the current type field, which may differ from the menuType
            // passed in if the spinner changed since.
            @Override public void onLoadMore() {
                page++;
                fetchNetPics(GallaryActivity.this.menuType);
            }

            @Override
            public Activity getActivity() {
                return GallaryActivity.this;
            }
        });

        galleryLayout.setSelectPosition(selection);
    }

    public final void showNetList(String menuType) {
        galleryList.setVisibility(View.VISIBLE);
        galleryLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);

        // Fetches only when the requested type differs from the current one; the callers in this
        // class pass the current type.
        if (!TextUtils.equals(menuType, this.menuType)) {
            fetchNetPics(menuType);
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.GallaryVH> {
        @Override
        public GallaryVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(GallaryActivity.this).inflate(R.layout.item_gallery_list_card, parent, false);
            return new GallaryVH(item);
        }

        @Override
        public void onBindViewHolder(GallaryVH holder, final int position) {
            // Every cell is forced to itemWidth by itemHeight, whatever the inflated layout asked
            // for, so images resized to the same size fill it.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            }
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            holder.itemView.setLayoutParams(layoutParams);

            if (galleryMode == 1) {
                Picasso.get()
                        .load(localPics.get(position))
                        .placeholder(R.drawable.gallery_layout_loading)
                        .resize(itemWidth, itemHeight)
                        .error(R.drawable.gallery_layout_load_failed)
                        .into(holder.imageView);
            } else {
                String url = sharingPics.get(position).getUrl();
                // Files on a few storage hosts are rewritten to one host before loading; other
                // URLs load unchanged.
                url = url.replace("ac-YOUR_APP_ID_1.clouddn.com", "files.example")
                        .replace("ac-YOUR_APP_ID_2.clouddn.com","files.example")
                        .replace("lc-your_app_id_2.cn-n1.lcfile.com", "files.example")
                        .replace("lc-YOUR_APP_ID_2.cn-n1.lcfile.com", "files.example");
                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.gallery_layout_loading)
                        .resize(itemWidth, itemHeight)
                        .error(R.drawable.gallery_layout_load_failed)
                        .into(holder.imageView);

                // Binding one of the last two items requests the next page; with 20 pictures,
                // binding position 18 or 19 triggers a fetch.
                if (position > sharingPics.size() - 3) {
                    page++;
                    fetchNetPics(menuType);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The tap opens the full-screen gallery at this cell's position, in the same
                    // mode as the grid.
                    if (galleryMode == 1) {
                        showLocalGallery(position);
                    }else {
                        showNetGallery(menuType, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts follow galleryMode, so changing the mode must be followed by a data-set
            // refresh for the grid to match.
            if (galleryMode == 2) {
                return sharingPics != null ? sharingPics.size() : 0;
            } else {
                return localPics != null ? localPics.size() : 0;
            }
        }

        public class GallaryVH extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public GallaryVH(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.gallery_img);
            }
        }
    }

}
