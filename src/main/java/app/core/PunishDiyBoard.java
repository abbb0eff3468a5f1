/*
 * Shows a draggable floating panel over the host activity for editing one preview element's text
 * size, text color, background size and background color, plus optional show/hide switches.
 * bindBoard inflates a fresh panel, stores the committed values in fields, wires every row and
 * then adds the window through showWindow; show is a shorter entry that hides the circle and
 * status rows. Tapping a value row swaps the main panel for a seek bar or a color picker. Each
 * drag or pick is reported to DiyChangeListener with onlyPreview true, and confirm or cancel
 * reports the final value with onlyPreview false before the main panel returns.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.PreviewPunishActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.paper.PreviewPaperActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.SwitchTextView;

/**
 * {@link PreviewPunishActivity} 各元素的 diy 悬浮窗
 */
public class PunishDiyBoard implements View.OnClickListener, View.OnTouchListener {
    /**
     * Used to add, move and remove boardView; set once in the constructor and never replaced.
     */
    private WindowManager windowManager;
    private Handler mainHandler;
    private View boardView;
    /**
     * Created in showWindow and then changed in place by updatePosition while dragging, so it must
     * exist before the first touch on boardView.
     */
    WindowManager.LayoutParams layoutParams;
    // 设置悬浮窗相关的参数
    private float density = 0f;
    private int displayRotation;
    // 记录/更新悬浮窗的最新位置
    private float touchOffsetX, touchOffsetY;
    /**
     * While true, onTouch consumes every event without moving the window.
     */
    private boolean locked = false;
    // 宿主 Activity
    private BaseActivity activity;

    // 状态管理相关的视图变量
    private View statusLayout;           // 主面板布局
    /**
     * These rows are SwitchTextViews; bindBoard sets each one's switch height to 32dp and decides
     * its visibility per call.
     */
    private SwitchTextView textSizeItem;        // 文字大小相关item
    private SwitchTextView textColorItem;       // 文字颜色相关item
    private SwitchTextView bgSizeItem;          // 背景大小相关item
    private SwitchTextView bgColorItem;         // 背景颜色相关item
    private SwitchTextView switchInfoSwitch;  // 预览 switch 相关item
    private SwitchTextView switchInfoType;   // 圆环类型切换相关item
    private SwitchTextView showLockSwitch;   // 是否展示锁定Item
    private SwitchTextView showMuyuSwitch;   // 是否展示木鱼Item
    private SwitchTextView showWhiteNoiseSwitch;   // 是否展示白噪音
    private SwitchTextView goToSettingView;   // 去设置

    /**
     * These labels show the committed values on the main panel and change only on confirm, never
     * while previewing.
     */
    private TextView textColorText;//文字详情颜色
    private TextView textSizeText;//文字详情大小
    private TextView bgColorText;//背景详情颜色
    private TextView bgSizeText;//背景详情大小
    private TextView titleText;//标题

    /**
     * Only one of statusLayout, seekbarLayout and colorPickerLayout is visible at a time;
     * setupSeekBar, setupColorPicker and showMainPanel each show one and hide the other two.
     */
    private View seekbarLayout;            // 滑动条布局
    private TextView seekbarText;          // 滑动条文字
    private View seekbarBack, seekbarConfirm; // 滑动条左右的按钮
    private SeekBar seekBar;               // 滑动条

    private View colorPickerLayout;        // 颜色选择布局
    private FrameLayout colorPickerContainer; // 颜色选择容器
    private TextView colorPickerText;      // 颜色选择的文字
    private View colorPickerBack, colorPickerConfirm; // 颜色选择器左右的按钮


    private boolean showTextSize;
    private boolean showTextColor;
    private boolean showBgSize;
    private boolean showBgColor;
    /**
     * Committed values read by the row click handlers; an edit panel starts from these, and only
     * its confirm button overwrites them.
     */
    private int textSize;
    private int textSizeMax;
    private int textSizeMin;
    private int textColor;
    private int bgColor;
    private int bgSize;
    private int bgSizeMax;
    private int bgSizeMin;
    // 结果回调相关的变量
    private DiyChangeListener listener;
    // 临时区的颜色数值以及文字
    private int tempTextSize;
    private int tempTextColor;
    private int tempBgColor;
    private int tempBgSize;

    /**
     * mainHandler is bound to the main looper, so the window add posted in showWindow runs on the
     * UI thread whatever thread calls show.
     */
    public PunishDiyBoard(BaseActivity activity) {
        this.activity = activity;
        windowManager = (WindowManager) PrivacyActivityHooks.getSystemServiceStrict(activity, Context.WINDOW_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Object getActivityValue(BaseActivity activity, String key) {
        return PrivacyActivityHooks.getSystemService(activity, key);
    }

    public static Object getActivityExtra(BaseActivity activity, String key) {
        return PrivacyActivityHooks.getSystemServiceWithFallback(activity, key);
    }

    /**
     * 根据点击事件对应的ACTION，更新悬浮窗的位置
     */
    private void updatePosition(float x, float y) {
        // 然后更新布局位置
        layoutParams.x = (int) (x - touchOffsetX);
        // Subtracting the finger's offset inside the board keeps the grabbed point under the
        // finger instead of snapping the board's corner to it.
        layoutParams.y = (int) (y - touchOffsetY);
        // Gravity is reset to left|top so that x and y keep counting from the screen's top-left
        // corner, matching the raw coordinates used above.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        try {
            windowManager.updateViewLayout(boardView, layoutParams);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(locked){
            return true;
        }
        // Raw coordinates are screen-based, while getX/getY below are relative to boardView. For
        // example, pressing 30,20 inside the board and moving to raw 200,300 puts the window at
        // 170,280.
        final float eventX = event.getRawX();
        final float eventY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                // The offset is captured only on ACTION_DOWN, so a MOVE that arrives without a
                // DOWN first uses an offset of 0, or whatever the last gesture left.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE://移动
                updatePosition(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP://松开
                updatePosition(eventX, eventY);
                // The offsets are cleared after release so the next gesture always starts from a
                // fresh DOWN.
                touchOffsetX = 0;
                touchOffsetY = 0;
                break;
            default:
                break;
        }
        // 无论如何都返回true
        return true;
    }


    /**
     * Builds the layout params and posts addView; it must run after boardView is inflated and
     * wired, which is why bindBoard calls it last.
     */
    private void showWindow() {
        //创建一个DisplayMetrics对象
        DisplayMetrics metrics = new DisplayMetrics();
        //将当前窗口的一些信息放在DisplayMetrics类中
        windowManager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        // The window is a fixed 240dp wide with a content-sized height, and its top-left corner
        // starts 50dp from the left and 150dp from the top.
        int w = (int) DensityUtil.dpToPx(240);
        // 获取屏幕尺寸
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        displayRotation = windowManager.getDefaultDisplay().getRotation();
        int initX = (int) DensityUtil.dpToPx(50);
        int initY = (int) DensityUtil.dpToPx(150);
        // 设置窗口的类型
        layoutParams = new WindowManager.LayoutParams(w, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // 设置悬浮窗的位置
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = initX;
        layoutParams.y = initY;
        // addView is posted instead of called directly, so the window appears on a later pass of
        // the main loop, after bindBoard has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 添加悬浮窗，失败时仅打印异常
                    windowManager.addView(boardView, layoutParams);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Removes the window but keeps the boardView reference; bindBoard clears that reference itself
     * after calling this. An exception, such as for a view that was never added, is only printed.
     */
    public void dismiss() {
        if (windowManager != null && boardView != null) {
            try {
                windowManager.removeView(boardView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the range min..max onto a SeekBar that starts at 0. With min 10, max 40 and current 25,
     * the bar gets max 30 and progress 15, and progress 20 is reported as 30.
     */
    private void setupSeekBar(String title, int min, int max, int current, View.OnClickListener onConfirm, View.OnClickListener onCancel, ResultCallback3<Integer> resultCallback3) {
        seekbarText.setText(title + ": " + current);
        // The old listener is removed first so that setMax and setProgress below do not send a
        // preview value to the previously edited row's callback.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(max - min);
        seekBar.setProgress(current - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                seekbarText.setText(title + ": " + (min + progress));
                // Every progress change, including one from a drag, is forwarded as a preview
                // value; nothing is committed until onConfirm runs.
                resultCallback3.onResult(min + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The back and confirm buttons are rebound on every open, so they always act on the row
        // that opened the bar.
        seekbarBack.setOnClickListener(onCancel);
        seekbarConfirm.setOnClickListener(onConfirm);
        seekbarLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        colorPickerLayout.setVisibility(View.GONE);
    }

    /**
     * A new picker view is built on each open, starting from color, and each color it selects is
     * passed to resultCallback3 as a preview.
     */
    private void setupColorPicker(String title, int color, View.OnClickListener onConfirm, View.OnClickListener onCancel, ResultCallback3<Integer> resultCallback3) {
        colorPickerText.setText(title);
        colorPickerBack.setOnClickListener(onCancel);
        colorPickerConfirm.setOnClickListener(onConfirm);
        View colorPicker = ColorPickerBuilder.with(activity)
                .setTitle(title)
                .initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new IntResultCallback() {
                    @Override
                    public void onResult(int i) {
                        resultCallback3.onResult(i);
                    }
                })
                .showAlphaSlider(true)
                .setAccentColor(ContextCompat.getColor(activity, android.R.color.holo_blue_bright))
                .buildView();
        // The container is emptied so only the newly built picker is shown.
        colorPickerContainer.removeAllViews();
        // A view that still has a parent cannot be added to another ViewGroup, so it is detached
        // first.
        if (colorPicker.getParent() != null){
            ((ViewGroup) colorPicker.getParent()).removeView(colorPicker);
        }
        colorPickerContainer.addView(colorPicker);
        colorPickerContainer.requestLayout();
        colorPickerLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        seekbarLayout.setVisibility(View.GONE);
    }

    /**
     * Returns to the row list; the confirm and cancel handlers call this before they report the
     * final value.
     */
    private void showMainPanel() {
        statusLayout.setVisibility(View.VISIBLE);
        seekbarLayout.setVisibility(View.GONE);
        colorPickerLayout.setVisibility(View.GONE);
    }

    /**
     * The circle-type and status rows are always hidden and the show switch is always visible.
     * This method's showCircle becomes the switch's initial checked state, while bindBoard's own
     * showCircle gets false, so the ring-size and ring-color labels are not used on this path.
     */
    public void show(boolean isMonitor, View targetView, String title, boolean showTextSize, boolean showTextColor, boolean showBgColor, boolean showBgSize, boolean showGoToSettingView, int textSize, int textSizeMax, int textSizeMin, @ColorInt int textColor, @ColorInt int bgColor, int bgSize, int bgSizeMax, int bgSizeMin, boolean showCircle, DiyChangeListener listener) {
        bindBoard(isMonitor, targetView, title, showTextSize, showTextColor, showBgColor, showBgSize, false, false, showGoToSettingView, textSize, textSizeMax, textSizeMin, textColor, bgColor, bgSize, bgSizeMax, bgSizeMin, false, true, showCircle, listener);
    }

    /**
     * Each call tears down any previous panel and builds a new one, so one instance shows at most
     * one board, and its listeners and committed values always belong to the latest call. title
     * must be non-null, because title.equals is called on it below.
     */
    public void bindBoard(boolean isMonitor, View targetView, String title, boolean showTextSize, boolean showTextColor, boolean showBgColor, boolean showBgSize, boolean showCircleLayout, boolean showStatusSwitchLayout, boolean showGoToSettingView, int textSize, int textSizeMax, int textSizeMin, @ColorInt int textColor, @ColorInt int bgColor, int bgSize, int bgSizeMax, int bgSizeMin, boolean showCircle, boolean showSwitchInfo, boolean showSwitchInfoChecked, DiyChangeListener listener) {
        // Removing the old window before inflating a new one keeps a second board from being
        // added, since boardView is replaced below.
        if (boardView != null) {
            dismiss();
            boardView = null;
        }
        // All committed values are stored before any row is wired, because the click handlers read
        // them through PunishDiyBoard.this.
        this.listener = listener;
        this.showTextSize = showTextSize;
        this.showTextColor = showTextColor;
        this.showBgColor = showBgColor;
        this.showBgSize = showBgSize;
        this.textSize = textSize;
        this.textSizeMax = textSizeMax;
        this.textSizeMin = textSizeMin;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.bgSize = bgSize;
        this.bgSizeMax = bgSizeMax;
        this.bgSizeMin = bgSizeMin;

        boardView = View.inflate(activity, R.layout.float_preview_punish_view_diy_board, null);
        // The touch listener sits on the root view, so dragging from any area that does not
        // consume touches itself moves the whole window.
        boardView.setOnTouchListener(this);
        boardView.findViewById(R.id.float_picker_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        statusLayout = boardView.findViewById(R.id.status_layout);
        titleText = boardView.findViewById(R.id.float_picker_title);
        switchInfoSwitch = boardView.findViewById(R.id.switch_info_switch);
        switchInfoType = boardView.findViewById(R.id.switch_info_type);
        showLockSwitch = boardView.findViewById(R.id.switch_info_show_lock);
        showMuyuSwitch = boardView.findViewById(R.id.switch_info_show_muyu);
        showWhiteNoiseSwitch = boardView.findViewById(R.id.switch_info_show_white_noise);
        goToSettingView = boardView.findViewById(R.id.go_to_setting);
        textSizeItem = boardView.findViewById(R.id.text_size_layout);
        textColorItem = boardView.findViewById(R.id.text_color_layout);
        bgSizeItem = boardView.findViewById(R.id.bg_size_layout);
        bgColorItem = boardView.findViewById(R.id.bg_color_layout);
        textColorText = boardView.findViewById(R.id.text_color);
        textSizeText = boardView.findViewById(R.id.text_size);
        bgColorText = boardView.findViewById(R.id.bg_color);
        bgSizeText = boardView.findViewById(R.id.bg_size);
        seekbarLayout = boardView.findViewById(R.id.seekbar_layout);
        seekbarText = boardView.findViewById(R.id.seekbar_text);
        seekbarBack = boardView.findViewById(R.id.seekbar_back);
        seekBar = boardView.findViewById(R.id.seekbar);
        seekbarConfirm = boardView.findViewById(R.id.seekbar_confirm);
        colorPickerLayout = boardView.findViewById(R.id.color_picker_layout);
        colorPickerContainer = boardView.findViewById(R.id.color_picker_container);
        colorPickerBack = boardView.findViewById(R.id.color_picker_back);
        colorPickerText = boardView.findViewById(R.id.color_picker_text);
        colorPickerConfirm = boardView.findViewById(R.id.color_picker_confirm);
        titleText.setText(Html.fromHtml(StringUtil.smallText(title, GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_drag_hint), 3)));
        textSizeItem.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        textColorItem.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        bgSizeItem.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        bgColorItem.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        switchInfoSwitch.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        switchInfoType.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        showLockSwitch.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        showMuyuSwitch.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        showWhiteNoiseSwitch.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        goToSettingView.setSwitchViewHeight((int) DensityUtil.dpToPx(32));
        // Each show flag only hides or shows its row; the stored values are set either way.
        textColorItem.setVisibility(showTextColor ? View.VISIBLE : View.GONE);
        textSizeItem.setVisibility(showTextSize ? View.VISIBLE : View.GONE);
        bgColorItem.setVisibility(showBgColor ? View.VISIBLE : View.GONE);
        bgSizeItem.setVisibility(showBgSize ? View.VISIBLE : View.GONE);
        // applyColorPreview turns the label into a color swatch instead of printing the color
        // value.
        applyColorPreview(textColorText, textColor);
        textSizeText.setText("" + textSize);
        applyColorPreview(bgColorText, bgColor);
        bgSizeText.setText("" + bgSize);
        // The background-size row is labelled as ring size only when title is RING_TAG and
        // showCircle is true; the seek bar title below uses the same rule.
        bgSizeItem.setText(TextUtils.equals(title, PreviewPunishActivity.RING_TAG) && showCircle ? GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_ring_size) : GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_bg_size));
        // The settings row sends listener.onConfirm through confirmDiy and does not dismiss the
        // board itself.
        if (showGoToSettingView) {
            goToSettingView.setText(GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_edit, title));
            goToSettingView.setVisibility(View.VISIBLE);
            goToSettingView.setOnClickListener(view -> confirmDiy(listener, view));
        } else {
            goToSettingView.setVisibility(View.GONE);
        }

        if (showCircleLayout) {
            switchInfoType.setVisibility(View.VISIBLE);
            switchInfoType.setText(showCircle ? R.string.preview_punish_hide_circle_layout : R.string.preview_punish_show_circle_layout);
            switchInfoType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle sends the opposite of the showCircle captured at bind time, so
                    // repeated clicks send the same value until the board is bound again.
                    listener.onCircleToggled(!showCircle);
                }
            });
        } else {
            switchInfoType.setVisibility(View.GONE);
        }

        // The click only flips the checked state; listener.onShowSwitchChanged is called from the
        // checked-change listener.
        if (showSwitchInfo) {
            switchInfoSwitch.setVisibility(View.VISIBLE);
            switchInfoSwitch.setText(GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_show, title));
            switchInfoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onShowSwitchChanged(isChecked);
                }
            });
            switchInfoSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchInfoSwitch.setChecked(!switchInfoSwitch.isChecked());
                }
            });
            switchInfoSwitch.setChecked(showSwitchInfoChecked);
        } else {
            switchInfoSwitch.setVisibility(View.GONE);
        }

        // The white-noise row appears only when AppConfig.whiteNoiseEnabled is set, and the muyu
        // row only when its preference key has already been stored; the lock row is always shown
        // here.
        if (showStatusSwitchLayout) {
            if (AppConfig.whiteNoiseEnabled) {
                showWhiteNoiseSwitch.setVisibility(View.VISIBLE);
            }
            else{
                showWhiteNoiseSwitch.setVisibility(View.GONE);
            }
            showLockSwitch.setVisibility(View.VISIBLE);
            // Every status preference key is passed through PreviewPunishActivity.buildTag with
            // isMonitor, so the two modes keep separate settings.
            if (PreferenceUtil.contains(PreviewPunishActivity.buildTag(isMonitor, "both_tag_mu_yu_show_in_punish"))){
                showMuyuSwitch.setVisibility(View.VISIBLE);
            }
            else{
                showMuyuSwitch.setVisibility(View.GONE);
            }
            // The checked states are set before the checked-change listeners are attached below,
            // so loading the stored values does not write them back or call the listener.
            showMuyuSwitch.setChecked(PreferenceUtil.getBoolean(PreviewPunishActivity.buildTag(isMonitor, "both_tag_mu_yu_show_in_punish"), false));
            showLockSwitch.setChecked(PreferenceUtil.getBoolean(PreviewPunishActivity.buildTag(isMonitor, "monitor_tag_punish_show_lock"), false));
            // With no stored value, the white-noise switch defaults to the inverse of
            // ConditionChecker2.isSatisfied(), and it is always unchecked when the feature is off.
            showWhiteNoiseSwitch.setChecked(AppConfig.whiteNoiseEnabled && PreferenceUtil.getBoolean(PreviewPunishActivity.buildTag(isMonitor, "monitor_tag_punish_show_white_noise"), !ConditionChecker2.isSatisfied()));
            showLockSwitch.setOnClickListener(view -> toggleShowLock(view));
            showMuyuSwitch.setOnClickListener(view -> toggleShowMuyu(view));
            showWhiteNoiseSwitch.setOnClickListener(view -> toggleShowWhiteNoise(view));
            // Each checked change saves its preference and then calls onCircleToggled with the
            // negated bind-time showCircle.
            showLockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> saveShowLock(isMonitor, listener, showCircle, buttonView, isChecked));
            showMuyuSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> saveShowMuyu(isMonitor, listener, showCircle, buttonView, isChecked));
            showWhiteNoiseSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> saveShowWhiteNoise(isMonitor, listener, showCircle, buttonView, isChecked));
        } else {
            showWhiteNoiseSwitch.setVisibility(View.GONE);
            showLockSwitch.setVisibility(View.GONE);
            showMuyuSwitch.setVisibility(View.GONE);
        }

        // These are the default row labels, used when title matches none of the tags checked
        // below.
        String textColorTitle = GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_front_color);
        String textSizeTitle = GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_front_size);
        // A button uses button color and size labels. A ring uses text labels, and its color label
        // adds "&" and the ring label when showCircle is true. Line, shape, frame and paper use
        // the text labels.
        if (title.equals(PreviewPunishActivity.BUTTON_TAG)) {
            textColorTitle = GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_button_color);
            textSizeTitle = GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_button_size);
        } else if (title.equals(PreviewPunishActivity.RING_TAG)) {
            if (showCircle) {
                textColorTitle = GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_text_color) + "&" + GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_ring);
            } else {
                textColorTitle = GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_text_color);
            }
            textSizeTitle = GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_text_size);

        } else if (title.equals(PreviewPunishActivity.LINE_TAG) || title.equals(PreviewPunishActivity.SHAPE_TAG) || title.equals(PreviewPunishActivity.FRAME_TAG) || title.equals(PreviewPaperActivity.PAPER_TAG)) {
            textColorTitle = GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_text_color);
            textSizeTitle = GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_text_size);
        }
        textColorItem.setText(textColorTitle + GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_color));
        textSizeItem.setText(textSizeTitle + GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_size));

        // 设置点击监听并完成调用
        String finalTextColorTitle = textColorTitle;
        // Final copies are needed because the anonymous click handlers below capture these labels.
        String finalTextSizeTitle = textSizeTitle;
        // Each of the four value rows follows the same pattern. Opening copies the committed value
        // into a temp field, preview writes the temp field and reports onlyPreview true, confirm
        // copies temp into the committed field, and cancel re-reports the committed value.
        textSizeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the temp value here means confirming without moving the bar reports
                // the unchanged committed size.
                tempTextSize = PunishDiyBoard.this.textSize;
                setupSeekBar(finalTextSizeTitle + GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_size), textSizeMin, textSizeMax, PunishDiyBoard.this.textSize, view1 -> onConfirmValue(listener, view1), view1 -> onCancelValue(listener, view1), integer -> onPreviewValue(listener, integer));
            }

            // Commits the last previewed size and reports it with onlyPreview false. tempTextSize
            // is reset when the bar opens and then written by onPreviewValue.
            private void onConfirmValue(DiyChangeListener diyChangeListener, View view) {
                showMainPanel();
                PunishDiyBoard.this.textSize = tempTextSize;
                diyChangeListener.onTextSizeChanged(tempTextSize, false);
                textSizeText.setText("" + tempTextSize);
            }

            // The committed field is left alone and reported again with onlyPreview false, so the
            // listener can undo any previewed size.
            private void onCancelValue(DiyChangeListener diyChangeListener, View view) {
                showMainPanel();
                diyChangeListener.onTextSizeChanged(PunishDiyBoard.this.textSize, false);
            }

            // The value is reported before it is stored, so the listener sees each drag step as it
            // happens.
            private void onPreviewValue(DiyChangeListener diyChangeListener, Integer input) {
                diyChangeListener.onTextSizeChanged(input, true);
                tempTextSize = input;
            }
        });
        textColorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text color follows the same temp, preview, confirm and cancel cycle as the
                // text size above, but through the color picker.
                tempTextColor = PunishDiyBoard.this.textColor;
                setupColorPicker(finalTextColorTitle + GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_color), PunishDiyBoard.this.textColor, view1 -> onConfirmValue(listener, view1), view1 -> onCancelValue(listener, view1), integer -> onPreviewValue(listener, integer));
            }

            // The swatch label updates only here, so it never shows a color that is still being
            // previewed.
            private void onConfirmValue(DiyChangeListener diyChangeListener, View view) {
                showMainPanel();
                PunishDiyBoard.this.textColor = tempTextColor;
                diyChangeListener.onTextColorChanged(tempTextColor, false);
                applyColorPreview(textColorText, tempTextColor);
            }

            // Cancel re-reports the color saved before the picker opened, and the previewed
            // tempTextColor is thrown away.
            private void onCancelValue(DiyChangeListener diyChangeListener, View view) {
                showMainPanel();
                diyChangeListener.onTextColorChanged(PunishDiyBoard.this.textColor, false);
            }

            private void onPreviewValue(DiyChangeListener diyChangeListener, Integer input) {
                diyChangeListener.onTextColorChanged(input, true);
                tempTextColor = input;
            }
        });
        bgSizeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background size uses the bounds bgSizeMin..bgSizeMax given to bindBoard, and
                // its seek bar title follows the same ring rule as the row label.
                tempBgSize = PunishDiyBoard.this.bgSize;
                setupSeekBar(TextUtils.equals(title, PreviewPunishActivity.RING_TAG) && showCircle ? GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_ring_size) : GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_bg_size), bgSizeMin, bgSizeMax, PunishDiyBoard.this.bgSize, view1 -> onConfirmValue(listener, view1), view1 -> onCancelValue(listener, view1), integer -> onPreviewValue(listener, integer));
            }

            private void onConfirmValue(DiyChangeListener diyChangeListener, View view) {
                showMainPanel();
                // The committed bgSize changes only here, so reopening the bar after a cancel
                // starts from the last confirmed size.
                PunishDiyBoard.this.bgSize = tempBgSize;
                diyChangeListener.onBgSizeChanged(tempBgSize, false);
                bgSizeText.setText("" + tempBgSize);
            }

            private void onCancelValue(DiyChangeListener diyChangeListener, View view) {
                showMainPanel();
                diyChangeListener.onBgSizeChanged(PunishDiyBoard.this.bgSize, false);
            }

            private void onPreviewValue(DiyChangeListener diyChangeListener, Integer input) {
                diyChangeListener.onBgSizeChanged(input, true);
                tempBgSize = input;
            }
        });
        bgColorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background color picker always uses the fixed background-color title,
                // whatever the element's tag.
                tempBgColor = PunishDiyBoard.this.bgColor;
                setupColorPicker(GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_background_color), PunishDiyBoard.this.bgColor, view1 -> onConfirmValue(listener, view1), view1 -> onCancelValue(listener, view1), integer -> onPreviewValue(listener, integer));
            }

            private void onConfirmValue(DiyChangeListener diyChangeListener, View view) {
                showMainPanel();
                PunishDiyBoard.this.bgColor = tempBgColor;
                // The listener gets the confirmed color with onlyPreview false before the swatch
                // label is refreshed.
                diyChangeListener.onBgColorChanged(tempBgColor, false);
                applyColorPreview(bgColorText, tempBgColor);
            }

            private void onCancelValue(DiyChangeListener diyChangeListener, View view) {
                showMainPanel();
                diyChangeListener.onBgColorChanged(PunishDiyBoard.this.bgColor, false);
            }

            private void onPreviewValue(DiyChangeListener diyChangeListener, Integer input) {
                diyChangeListener.onBgColorChanged(input, true);
                tempBgColor = input;
            }
        });
        // The window is added only after every row is wired, so its first frame already shows the
        // final visibility and labels.
        showWindow();
    }

    /**
     * Persists the lock switch under its isMonitor-specific key, then calls onCircleToggled with
     * the negated bind-time showCircle.
     */
    public static void saveShowLock(boolean isMonitor, DiyChangeListener diyChangeListener, boolean showCircle, CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.putBoolean(PreviewPunishActivity.buildTag(isMonitor, "monitor_tag_punish_show_lock"), isChecked);
        diyChangeListener.onCircleToggled(!showCircle);
    }

    /**
     * Persists the muyu switch the same way as saveShowLock, under its own key.
     */
    public static void saveShowMuyu(boolean isMonitor, DiyChangeListener diyChangeListener, boolean showCircle, CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.putBoolean(PreviewPunishActivity.buildTag(isMonitor, "both_tag_mu_yu_show_in_punish"), isChecked);
        diyChangeListener.onCircleToggled(!showCircle);
    }

    /**
     * Persists the white-noise switch the same way as saveShowLock, under its own key.
     */
    public static void saveShowWhiteNoise(boolean isMonitor, DiyChangeListener diyChangeListener, boolean showCircle, CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.putBoolean(PreviewPunishActivity.buildTag(isMonitor, "monitor_tag_punish_show_white_noise"), isChecked);
        diyChangeListener.onCircleToggled(!showCircle);
    }

    /**
     * Turns textView into a color swatch by layering the color over a mask drawable.
     * Near-transparent colors get a text label, since the swatch alone would show nothing.
     */
    public static void applyColorPreview(TextView textView, int color) {
        Drawable maskDrawable = textView.getResources().getDrawable(R.drawable.bg_preview_punish_color_mask);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        // Layer 1, the color, is inset 1dp on each side, so the mask at layer 0 shows as a 1dp
        // border around it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{maskDrawable, colorDrawable});
        layerDrawable.setLayerInset(1, (int) DensityUtil.dpToPx(1), (int) DensityUtil.dpToPx(1), (int) DensityUtil.dpToPx(1), (int) DensityUtil.dpToPx(1));
        textView.setBackground(layerDrawable);
        // The alpha channel runs from 0 to 255. For example, 0x19FFFFFF has alpha 25 and is
        // labelled transparent, while 0x1AFFFFFF has alpha 26 and shows blank spaces.
        if (Color.alpha(color) <= 25) {
            textView.setText(GetAwayApplication.getInstance().getString(R.string.preview_punish_view_diy_board_transparent));
        } else {
            textView.setText("    ");
        }
    }

    /**
     * Flipping the checked state is this click's only action; saving happens in the checked-change
     * listener set in bindBoard.
     */
    private void toggleShowLock(View view) {
        showLockSwitch.setChecked(!showLockSwitch.isChecked());
    }

    private void toggleShowMuyu(View view) {
        showMuyuSwitch.setChecked(!showMuyuSwitch.isChecked());
    }

    private void toggleShowWhiteNoise(View view) {
        showWhiteNoiseSwitch.setChecked(!showWhiteNoiseSwitch.isChecked());
    }

    /**
     * A host gets each value change twice: repeatedly with onlyPreview true while the user drags
     * or picks, then once with onlyPreview false on confirm or cancel. Cancel reports the
     * previously committed value, so the host should treat the false call as final.
     */
    public interface DiyChangeListener {
        // 设置是否展示圆环
        void onCircleToggled(boolean showCircle);

        // 设置字体大小
        void onTextSizeChanged(int textSize, boolean onlyPreview);

        // 设置字体颜色
        void onTextColorChanged(@ColorInt int textColor, boolean onlyPreview);

        // 设置背景大小
        void onBgSizeChanged(int bgSize, boolean onlyPreview);

        // 设置背景颜色
        void onBgColorChanged(@ColorInt int bgColor, boolean onlyPreview);

        // 设置是否展示
        void onShowSwitchChanged(boolean showSwitch);

        // 跳转到对应的 diy 设置
        void onConfirm();
    }

    /**
     * The clicked view is ignored; the call only forwards to listener.onConfirm.
     */
    public static void confirmDiy(DiyChangeListener listener, View view) {
        listener.onConfirm();
    }

    @Override
    public void onClick(View view) {

    }
}
