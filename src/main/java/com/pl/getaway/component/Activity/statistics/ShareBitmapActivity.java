/*
 * Shows an image as a preview and lets the user share it, or shows a picture by URL with no share
 * controls. Callers pass the image as a temporary JPEG file or a URL through Intent extras, and
 * onCreate reads them back. loadBitmap decodes the source into originalBitmap off the main thread.
 * refreshPreview then rebuilds currentBitmap from originalBitmap each time the title or QR caption
 * is toggled, adding a title band and a footer in composeBitmap. The share button hands
 * currentBitmap to ShareHelper, and onDestroy recycles both bitmaps.
 */
package com.pl.getaway.component.Activity.statistics;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bm.library.PhotoView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.clockin.ClockInActivity;
import com.pl.getaway.component.Activity.points.TaskCenterActivity;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.permission.EasyPermissions;
import com.squareup.picasso.Picasso;

import app.core.Disposable;
import app.core.DensityUtil;
import app.core.ShareStats;
import app.core.CloseUtils;
import app.core.AppState;
import app.core.Analytics2;
import app.core.LoadingDialog;
import app.core.Observable;
import com.pl.getaway.util.permission.PermissionChecker;
import app.core.ReactiveObserver;
import app.core.RxSchedulers;
import app.core.ShareHelper;
import app.core.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * The share controls exist only when onlyShowPic is false. initViews binds them, so the
 * refresh*Button methods must not run in picture-only mode.
 */
public class ShareBitmapActivity extends BaseActivity {

    public ImageView addTextIcon;
    public ImageView addQrIcon;
    public TextView addTextLabel;
    public TextView addQrLabel;
    public CheckBox addTextCheckBox;
    public CheckBox addQrCheckBox;

    public PhotoView previewView;
    public View addTextLayout;
    public View addQrLayout;
    public LoadingDialog loadingDialog;

    public String defaultTitle;
    /**
     * The title drawn above the image; empty means no title band. defaultTitle keeps the last
     * entered title so it can be offered again after the title is cleared.
     */
    public String titleText;
    /**
     * The caption drawn in the footer. Non-empty also means the QR bitmap is drawn beside the app
     * icon.
     */
    public String qrText;
    public String shareFrom;
    /**
     * Takes -1 for plain shares. Only values above 0 trigger clock-in point recording and clock-in
     * analytics.
     */
    public int clockInType;
    public boolean onlyShowPic = false;
    public boolean withoutFreeMember;

    /**
     * The bitmap on screen and the one shared. It starts as the decoded source and is replaced by
     * each composed result.
     */
    public Bitmap currentBitmap;
    /**
     * The unmodified source that every recomposition starts from, so toggling the title or QR on
     * and off never stacks overlays.
     */
    public Bitmap originalBitmap;

    /**
     * A plain share: clockInType -1 and the free-member flag false, so no clock-in points are
     * recorded.
     */
    public static void start(BaseActivity activity, Bitmap bitmap, String title, String qrString, String shareFrom) throws RuntimeException {
        startWithOptions(activity, bitmap, title, qrString, shareFrom, -1, false);
    }

    public static void startForClockIn(BaseActivity activity, Bitmap bitmap, String title, String qrString, String shareFrom, int clockInType) throws RuntimeException {
        startWithOptions(activity, bitmap, title, qrString, shareFrom, clockInType, false);
    }

    /**
     * Writes the bitmap to a temp JPEG at quality 100 and passes the File, not the Bitmap, so the
     * Intent extra stays small. Any failure, including a failed startActivity, is rethrown as
     * RuntimeException. The finally block always closes the stream and recycles the caller's
     * bitmap, so the caller must not use that bitmap after this call, whether it succeeds or
     * fails.
     */
    public static void startWithOptions(BaseActivity activity, Bitmap bitmap, String title, String qrString, String shareFrom, int clockInType, boolean withoutFreeMember) throws RuntimeException {
        FileOutputStream fOut = null;
        try {
            File temp = File.createTempFile("tmp_", ".jpg");
            fOut = new FileOutputStream(temp);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();

            Intent intent = new Intent(activity, ShareBitmapActivity.class);
            intent.putExtra("extra_bitmap_file_to_share", temp);
            intent.putExtra("extra_title_to_share", title);
            intent.putExtra("extra_qr_to_share", qrString);
            intent.putExtra("extra_share_from", shareFrom);
            intent.putExtra("extra_share_clock_in_type", clockInType);
            intent.putExtra("extra_without_free_member_to_share", withoutFreeMember);
            Analytics2.trackEvent("click_statistics_share", shareFrom);
            activity.startActivity(intent);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        } finally {
            CloseUtils.closeQuietly(fOut);
            bitmap.recycle();
        }
    }

    /**
     * Sends only the URL and the picture-only flag. onCreate then sees a null title and QR,
     * shareFrom falls back to "empty", and clockInType stays -1.
     */
    public static void showPicture(BaseActivity activity, String url) {
        // 仅作为图片查看器打开，不显示底部操作栏
        Intent intent = new Intent(activity, ShareBitmapActivity.class);
        intent.putExtra("extra_file_url_to_share", url);
        intent.putExtra("extra_only_show_pic", true);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_bitmap);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // mutate() plus a new drawable from the constant state gives a private copy. The white
        // tint then does not change other users of the same back-arrow resource.
        Drawable navIcon = getResources().getDrawable(R.drawable.arraw_back_black).mutate().getConstantState().newDrawable();
        DrawableCompat.setTint(navIcon, getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(navIcon);
        toolbar.setNavigationContentDescription(getString(R.string.share_bitmap_activity_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        // File implements Serializable, which is why it travels as a serializable extra. If
        // neither source is present there is nothing to show, so the activity closes at once.
        final File imageToShare = (File) getIntent().getSerializableExtra("extra_bitmap_file_to_share");
        String urlToShare = getIntent().getStringExtra("extra_file_url_to_share");
        if (imageToShare == null && urlToShare == null) {
            ToastUtil.show(R.string.share_bitmap_activity_create_preview_failed);
            ShareBitmapActivity.this.finish();
            return;
        }

        // Both fields start from the caller's title, so a null title starts with the text option
        // off.
        defaultTitle = titleText = getIntent().getStringExtra("extra_title_to_share");
        qrText = getIntent().getStringExtra("extra_qr_to_share");
        shareFrom = getIntent().getStringExtra("extra_share_from");
        clockInType = getIntent().getIntExtra("extra_share_clock_in_type", -1);
        onlyShowPic = getIntent().getBooleanExtra("extra_only_show_pic", false);
        if (TextUtils.isEmpty(shareFrom))
            shareFrom = "empty";
        withoutFreeMember = getIntent().getBooleanExtra("extra_without_free_member_to_share", false);


        previewView = findViewById(R.id.share_bitmap_preview);
        previewView.b0();

        // In picture-only mode the bottom bar is hidden and initViews is skipped, so none of the
        // button fields are bound.
        if (onlyShowPic) {
            findViewById(R.id.action_bottom).setVisibility(View.GONE);
        } else {
            findViewById(R.id.action_bottom).setVisibility(View.VISIBLE);
            initViews();
        }

        loadingDialog = new LoadingDialog(this);
        // 通过传递的file或Url创建原始Bitmap
        loadBitmap(imageToShare, urlToShare);
    }

    /**
     * Runs only for clock-in shares (clockInType above 0). It is handed to ShareHelper as the
     * callback instead of being called directly here. The point entry uses a key and a label built
     * from the clock-in type and goes through the once-a-day saver.
     */
    private void recordClockInShare() {
        if (clockInType > 0) {
            PointsHistorySaver.savePointHistoryOnceADay(
                    0,
                    ClockInActivity.getSharePointsKey(clockInType),
                    String.format(getString(R.string.share_bitmap_activity_share_prefix), ClockInActivity.getClockInTypeName(clockInType))
            );
            Analytics2.onEvent(TaskCenterActivity.appendModeSuffix("value_clock_in_share_suc_mode_"));
        }
    }

    public final void initViews() {
        addTextLayout = findViewById(R.id.add_text_layout);
        addTextIcon = findViewById(R.id.add_text);
        addTextLabel = findViewById(R.id.add_text_tv);
        addTextCheckBox = findViewById(R.id.add_text_cb);

        addQrLayout = findViewById(R.id.add_qr_layout);
        addQrIcon = findViewById(R.id.add_qr);
        addQrLabel = findViewById(R.id.add_qr_tv);
        addQrCheckBox = findViewById(R.id.add_qr_cb);

        addTextLayout.setOnClickListener(new View.OnClickListener() {

            // Stores the entered text both as the live title and as the remembered default, then
            // recomposes and recolours the button.
            private void applyTitle(String text) {
                titleText = text;
                defaultTitle = text;
                refreshPreview();
                refreshTextButton();
            }

            @Override
            public void onClick(View view) {
                // Tapping toggles the title. When empty, the input dialog is prefilled with
                // titleText, else defaultTitle, else the stock default title. When set, the title
                // is cleared but defaultTitle is kept, so the next tap offers the previous text
                // again.
                if (TextUtils.isEmpty(titleText))
                    DialogUtil.showTextInputDialog(
                            ShareBitmapActivity.this,
                            getString(R.string.share_bitmap_activity_input_image_title_hint),
                            TextUtils.isEmpty(titleText) ? (TextUtils.isEmpty(defaultTitle) ? getString(R.string.share_bitmap_default_title) : defaultTitle) : titleText,
                            1000,
                            this::applyTitle);
                else {
                    titleText = "";
                    refreshPreview();
                    refreshTextButton();
                }
            }
        });
        addQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling on always uses the stock default caption, so a custom caption from the
                // caller is lost once it is toggled off and back on.
                if (TextUtils.isEmpty(qrText))
                    qrText = getString(R.string.share_bitmap_default_qr); //默认文字
                else
                    qrText = "";
                refreshPreview();
                refreshQrButton();
            }
        });
        findViewById(R.id.share_confirm_layout).setOnClickListener(view -> shareBitmap(view));
        // Syncs the button states with the title and QR values read from the Intent before the
        // first preview arrives.
        refreshQrButton();
        refreshTextButton();
    }

    /**
     * Before Android 10, on Android 6 and later, sharing needs write-storage permission. If it is
     * missing, this only requests it with request code 10000 and returns without sharing.
     */
    private void shareBitmap(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !AppState.isAndroid10OrLater) {
                EasyPermissions.requestPermissionsWithAppTip(
                        ShareBitmapActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10000);
                return;
            }
        }
        // The third argument is the negation of ShareStats.isEnabled(). The last argument is the
        // clock-in recording callback.
        ShareHelper.shareBitmap(
                this,
                currentBitmap,
                !ShareStats.isEnabled(),
                withoutFreeMember,
                () -> ShareBitmapActivity.this.recordClockInShare());
        Analytics2.trackEvent("value_share_bitmap_share", shareFrom);
        //记录分享类型
        if (clockInType > 0) {
            Analytics2.onEvent(TaskCenterActivity.appendModeSuffix("value_clock_in_share_mode_"));
        }
    }

    /**
     * The file source wins when both are given, and the URL is fetched through Picasso's blocking
     * get(). Work runs through RxSchedulers.ioToMain and the result goes to onPreviewCreated. The
     * loading dialog shown here is dismissed by the refreshPreview that follows a successful load.
     */
    public final void loadBitmap(File imageToShare, String urlToShare) {
        loadingDialog.show(R.string.share_bitmap_activity_loading_image);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    // BitmapFactory.decodeFile returns null for an unreadable file. A swallowed
                    // IOException from Picasso also leaves the field null, and both cases end in
                    // false.
                    if (imageToShare != null)
                        currentBitmap = BitmapFactory.decodeFile(imageToShare.getAbsolutePath());
                    else
                        currentBitmap = Picasso.get().load(urlToShare).get();
                } catch (IOException e) {
                    // noop
                }
                if (currentBitmap == null) {
                    return false;
                }
                // Kept only after a successful decode, so later composition never starts from
                // null.
                originalBitmap = currentBitmap;
                return true;
            }
        })
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.fromConsumer(b -> onPreviewCreated(b)));

    }

    /**
     * Accent tint and a checked box when a caption is set, white and unchecked otherwise.
     * DrawableCompat.wrap lets the tint apply on older platform versions.
     */
    public final void refreshQrButton() {
        Drawable imageIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_action_qr));
        if (!TextUtils.isEmpty(qrText)) {
            DrawableCompat.setTint(imageIcon, getResources().getColor(R.color.new_ui_accent_color));
            addQrLabel.setTextColor(getResources().getColor(R.color.new_ui_accent_color));
            addQrCheckBox.setChecked(true);
        } else {
            DrawableCompat.setTint(imageIcon, getResources().getColor(R.color.white));
            addQrLabel.setTextColor(getResources().getColor(R.color.white));
            addQrCheckBox.setChecked(false);
        }
        addQrIcon.setImageDrawable(imageIcon);
    }

    /**
     * Same scheme as refreshQrButton, keyed on titleText.
     */
    public final void refreshTextButton() {
        Drawable imageIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_action_text));
        if (!TextUtils.isEmpty(titleText)) {
            DrawableCompat.setTint(imageIcon, getResources().getColor(R.color.new_ui_accent_color));
            addTextLabel.setTextColor(getResources().getColor(R.color.new_ui_accent_color));
            addTextCheckBox.setChecked(true);
        } else {
            DrawableCompat.setTint(imageIcon, getResources().getColor(R.color.white));
            addTextLabel.setTextColor(getResources().getColor(R.color.white));
            addTextCheckBox.setChecked(false);
        }
        addTextIcon.setImageDrawable(imageIcon);
    }

    /**
     * A failed load shows the same toast and closes the activity, matching the missing-source case
     * in onCreate.
     */
    private void onPreviewCreated(Boolean created) {
        if (created) {
            refreshPreview();
        } else {
            ToastUtil.show(R.string.share_bitmap_activity_create_preview_failed);
            ShareBitmapActivity.this.finish();
        }
    }

    /**
     * Each call recomposes from originalBitmap with the current titleText and qrText, off the main
     * thread. In picture-only mode the original is shown unchanged. The dialog is dismissed on
     * both success and error; an error leaves the previous preview in place.
     */
    public final void refreshPreview() {
        loadingDialog.show(R.string.share_bitmap_activity_loading_image);
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                if (onlyShowPic)
                    return originalBitmap;
                return composeBitmap(originalBitmap, titleText, qrText);
            }
        })
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.wrap(new ReactiveObserver<Bitmap>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable error) {
                        loadingDialog.dismiss();
                        ToastUtil.show(R.string.share_bitmap_activity_loading_image_error);
                    }

                    @Override
                    public void onNext(Bitmap bm) {
                        loadingDialog.dismiss();
                        currentBitmap = bm;
                        previewView.setImageBitmap(currentBitmap);
                    }

                }));
    }

    /**
     * Builds a new bitmap as wide as the original and taller by a footer of 96dp + 16dp = 112dp,
     * plus a 60dp title band when a title is set. Example: a 1000 px tall image with a title
     * becomes 1000 px + 172dp. The title is centred with its baseline at 42dp (12 × 3.5), and the
     * image is drawn below the band.
     */
    public final Bitmap composeBitmap(Bitmap originalBitmap, String title, String qrString) {
        Paint p = new Paint();
        p.setTextSize(DensityUtil.dpToPx(24));
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        float textPadding = 0;
        float qrPadding = DensityUtil.dpToPx(16);
        float moreHeight = (!TextUtils.isEmpty(title) ? DensityUtil.dpToPx(60) : 0);
        moreHeight += DensityUtil.dpToPx(96) + qrPadding; //计算留下部分高度

        int resultHeight = (int) (originalBitmap.getHeight() + moreHeight);
        Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(), resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The white fill gives the title band and footer a solid background, since a new ARGB_8888
        // bitmap starts transparent.
        canvas.drawRGB(255, 255, 255);
        int drawedHeight = 0;
        if (!TextUtils.isEmpty(title)) {
            float textSize = p.measureText(title);
            // Centres the text. For example, a 1080 px wide result with 480 px of text gives a
            // left edge of (1080 − 480) / 2 = 300.
            float textLeft = (result.getWidth() - textSize) / 2;
            textPadding = DensityUtil.dpToPx(12 * 3.5f);
            canvas.drawText(title, textLeft, textPadding, p);
            drawedHeight += DensityUtil.dpToPx(60);
        }
        Rect srcRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        // The same size as the source, shifted down by the band height (0 or 60dp), so the image
        // is never scaled.
        Rect targetRect = new Rect(0, drawedHeight, originalBitmap.getWidth(), originalBitmap.getHeight() + drawedHeight);
        canvas.drawBitmap(originalBitmap, srcRect, targetRect, p);


        float bottomHeight = originalBitmap.getHeight();
        //画分割线
        p.setTextSize(DensityUtil.dpToPx(12));
        p.setColor(getResources().getColor(R.color.new_ui_setting_text_light_grey));
        Bitmap qrCode = null;
        if (!TextUtils.isEmpty(qrString))
            qrCode = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_raw);
        // With a caption, the app icon and the QR image sit side by side as 40dp squares. The icon
        // spans from centre − 60dp to centre − 20dp and the QR from centre + 20dp to centre +
        // 60dp, both from bottom − 88dp to bottom − 48dp.
        if (qrCode != null) {
            Drawable icon = DrawableCompat.wrap(getResources().getDrawable(R.mipmap.ic_launcher));
            int iconLeft = (int) ((result.getWidth() / 2) - DensityUtil.dpToPx(60));
            int iconTop = (int) (resultHeight - DensityUtil.dpToPx(40) - DensityUtil.dpToPx(48));
            int iconRight = (int) ((result.getWidth() / 2) - DensityUtil.dpToPx(20));
            int iconBottom = (int) (resultHeight - DensityUtil.dpToPx(48));
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            icon.draw(canvas);

            //画竖线
            iconLeft = (int) (result.getWidth() / 2 - DensityUtil.dpToPx(1) / 2);
            // The divider runs from bottom − 80dp down to bottom − 56dp, between the x values half
            // a dp either side of the centre.
            float lineTop = resultHeight - DensityUtil.dpToPx(40) - DensityUtil.dpToPx(40);
            iconRight = (int) (result.getWidth() / 2 + DensityUtil.dpToPx(1) / 2);
            float lineBottom = resultHeight - DensityUtil.dpToPx(56);
            canvas.drawLine(iconLeft, lineTop, iconRight, lineBottom, p);

            //画二维码
            iconLeft = (int) (result.getWidth() / 2 + DensityUtil.dpToPx(20));
            // result.getHeight() equals resultHeight here, so the QR lines up with the icon's top
            // edge.
            iconTop = (int) (result.getHeight() - DensityUtil.dpToPx(40) - DensityUtil.dpToPx(48));
            iconRight = (int) (result.getWidth() / 2 + DensityUtil.dpToPx(60));
            iconBottom = (int) (resultHeight - DensityUtil.dpToPx(48));
            Rect srcQrRect = new Rect(0, 0, qrCode.getWidth(), qrCode.getHeight());
            Rect targetQrRect = new Rect(iconLeft, iconTop, iconRight, iconBottom);
            canvas.drawBitmap(qrCode, srcQrRect, targetQrRect, p);
        } else {
            // Without a caption, only the app icon is drawn: a 40dp square centred horizontally,
            // with its bottom edge 48dp above the footer bottom.
            Drawable icon = DrawableCompat.wrap(getResources().getDrawable(R.mipmap.ic_launcher));
            int iconWidth = 40;
            int iconHeight = iconWidth;
            int iconLeft = (int) ((result.getWidth() / 2) - DensityUtil.dpToPx(iconWidth) / 2);
            int iconTop = (int) (resultHeight - DensityUtil.dpToPx(iconHeight) - DensityUtil.dpToPx(48));
            int iconRight = (int) ((result.getWidth() / 2) + DensityUtil.dpToPx(iconWidth) / 2);
            int iconBottom = (int) (resultHeight - DensityUtil.dpToPx(48));
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            icon.draw(canvas);
        }

        // A caption line is always drawn. When the QR option is off, the stock default caption
        // appears under the lone icon, centred with its baseline 28dp above the bottom.
        if (TextUtils.isEmpty(qrString)) qrString = getString(R.string.share_bitmap_default_qr);
        float qrSize = p.measureText(qrString);
        float qrLeft = result.getWidth() / 2 - qrSize / 2;
        p.setColor(getResources().getColor(R.color.new_ui_setting_text_primary_text));
        canvas.drawText(qrString, qrLeft, resultHeight - DensityUtil.dpToPx(16) - DensityUtil.dpToPx(12), p);
        return result;
    }

    @Override
    public void onDestroy() {
        // In picture-only mode currentBitmap and originalBitmap are the same object. The
        // isRecycled check stops the second recycle from running on an already-recycled bitmap.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }

        super.onDestroy();
    }

}
