package com.pl.getaway.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.SharingPic;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of pictures paged one at a time, for choosing a background: in mode 1 the app's own
 * pictures (drawable ids), in mode 2 pictures shared online (SharingPic, loaded by url; reaching
 * the end asks the callback for more). The picture in view is the selection.
 */
public class GalleryLayout extends FrameLayout {
    /** Told about paging and the end of the shared pictures. */
    public interface GalleryCallback {
        void onPositionChanged(int oldPosition, int newPosition);

        void onPicSelected(SharingPic sharingPic);

        void onLoadMore();

        Activity getActivity();
    }

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final List<Integer> resources = new ArrayList<>();
    private final List<SharingPic> sharingPics = new ArrayList<>();
    private int galleryMode = 1;
    private int selectPosition;
    private GalleryCallback callback;

    public GalleryLayout(Context context) {
        this(context, null);
    }

    public GalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView image = (ImageView) holder.itemView;
                if (galleryMode == 2) {
                    Picasso.get().load(sharingPics.get(position).getUrl()).into(image);
                } else {
                    image.setImageResource(resources.get(position));
                }
            }

            @Override
            public int getItemCount() {
                return galleryMode == 2 ? sharingPics.size() : resources.size();
            }
        });
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position < 0 || position == selectPosition) {
                    return;
                }
                int old = selectPosition;
                selectPosition = position;
                if (callback != null) {
                    callback.onPositionChanged(old, position);
                    if (galleryMode == 2) {
                        callback.onPicSelected(sharingPics.get(position));
                        if (position >= sharingPics.size() - 1) {
                            callback.onLoadMore();
                        }
                    }
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setGalleryCallback(@Nullable GalleryCallback callback) {
        this.callback = callback;
    }

    /** 1 shows the drawables of setGalleryResources, 2 the shared pictures of addSharingPics. */
    public void setGalleryMode(int mode) {
        galleryMode = mode;
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setGalleryResources(List<Integer> drawables) {
        resources.clear();
        if (drawables != null) {
            resources.addAll(drawables);
        }
        pager.getAdapter().notifyDataSetChanged();
    }

    public void addSharingPics(List<SharingPic> pics) {
        if (pics != null) {
            sharingPics.addAll(pics);
        }
        pager.getAdapter().notifyDataSetChanged();
    }

    /** Drops the shared pictures and goes back to the first picture. */
    public void reset() {
        sharingPics.clear();
        selectPosition = 0;
        pager.getAdapter().notifyDataSetChanged();
        pager.scrollToPosition(0);
    }

    public void setSelectPosition(int position) {
        selectPosition = Math.max(0, position);
        pager.scrollToPosition(selectPosition);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /** The picture in view: a drawable id (mode 1) or a SharingPic (mode 2); null when none. */
    @Nullable
    public Object getSelection() {
        if (galleryMode == 2) {
            return selectPosition < sharingPics.size() ? sharingPics.get(selectPosition) : null;
        }
        return selectPosition < resources.size() ? resources.get(selectPosition) : null;
    }

    /**
     * Saves the bitmap as a PNG in the phone's Pictures folder (the app's own pictures folder
     * when that cannot be written) and gives the file.
     */
    public static File saveBitmapToGallery(Bitmap bitmap) throws FileNotFoundException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GetAway");
        if (!dir.exists() && !dir.mkdirs() || !dir.canWrite()) {
            dir = GetAwayApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            throw new FileNotFoundException("no picture folder");
        }
        File file = new File(dir, "getaway_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
                // The picture is written; a failed close changes nothing.
            }
        }
        return file;
    }
}
