/*
 * Shows a small draggable overlay window that holds either an image or a text, and slides it to
 * the left or right screen edge after the user lets go. Touch events write the window's
 * LayoutParams directly. On release, the position is saved under portrait or landscape keys in
 * PreferenceUtil. snapToEdge then reads it back and starts a message loop on the main-looper
 * handler that steps x toward the edge. The shared layoutParams, rotation and animating fields tie
 * these paths together, and the touch and snap paths rely on show having built the view and
 * layoutParams first.
 */
package com.pl.getaway.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import app.core.PreferenceUtil;

public class TipViewController implements View.OnClickListener, View.OnTouchListener {
    public android.view.WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Handler handler;
    /**
     * Set while a snap animation runs. onTouch ignores every touch until the last step clears it,
     * so a drag cannot fight the animation.
     */
    private boolean animating = false;
    private Context context;
    /**
     * Display density, zero until the first show reads it; each animation step moves 10 times this
     * many pixels.
     */
    private float density = 0.0F;

    private ImageView imageView;
    private TextView textView;
    public View view;

    /**
     * Offset of the finger inside the view, taken on ACTION_DOWN; moveTo subtracts it so the
     * grabbed point stays under the finger.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Display rotation that the current position belongs to; 0 and 2 count as portrait and other
     * values as landscape, which picks the pair of preference keys used.
     */
    private int rotation;

    //构造函数
    public TipViewController(Context context) {
        //获取WindowManager
        this.context = context;
        windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Bound to the main looper, so view and window updates posted from any thread run on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            public final void handleMessage(Message message) {
                switch (message.what) {
                    // One animation step moves 10*density pixels toward targetX, which is either 0
                    // or the screen width, clamped so it never overshoots. With density 3, x 500
                    // and target 0, x becomes 470, 440 and so on, and is clamped to 0 on the 17th
                    // step.
                    case 10010:
                        int targetX = (Integer) message.obj;
                        if (targetX == 0) {
                            layoutParams.x = (int) ((float) layoutParams.x - 10.0F * density);
                            if (layoutParams.x < 0) {
                                layoutParams.x = 0;
                            }
                        } else {
                            layoutParams.x = (int) ((float) layoutParams.x + 10.0F * density);
                            if (layoutParams.x > targetX) {
                                layoutParams.x = targetX;
                            }
                        }

                        // moveTo subtracts touchStartX/Y, which ACTION_UP reset to 0, so the
                        // window lands on exactly these coordinates.
                        moveTo((float) layoutParams.x, (float) layoutParams.y);
                        // Repeats every 10 ms until the target is reached; only then is animating
                        // cleared and the edge position saved for the current orientation.
                        if (layoutParams.x != targetX) {
                            handler.sendMessageDelayed(handler.obtainMessage(10010, targetX), 10L);
                        } else {
                            animating = false;
                            if (rotation != 0 && rotation != 2) {
                                PreferenceUtil.putInt("float_view_land_x", layoutParams.x);
                                PreferenceUtil.putInt("float_view_land_Y", layoutParams.y);
                            } else {
                                PreferenceUtil.putInt("float_view_port_x", layoutParams.x);
                                PreferenceUtil.putInt("float_view_port_y", layoutParams.y);
                            }
                        }

                    default:
                }
            }
        };
    }

    public final void show(final int contentType, final String text) {
        // For an existing view, the update runs on the main looper; if the rotation changed since
        // the last placement, it re-snaps using the position saved for the new orientation.
        if (view != null) {
            handler.post(new Runnable() {
                public final void run() {
                    // A failed addView may have cleared view after this was posted.
                    if (view == null) return;
                    view.setVisibility(View.VISIBLE);
                    textView.setText(text);
                    setContentType(contentType);
                    int r = windowManager.getDefaultDisplay().getRotation();
                    if (rotation != r) {
                        snapToEdge();
                    }

                }
            });
        } else {
            // On first creation the view, its child views and density are set up here, before
            // layoutParams exists.
            view = View.inflate(context, R.layout.view_float, null);
            imageView = (ImageView) view.findViewById(R.id.float_image);
            textView = (TextView) view.findViewById(R.id.float_text);
            setContentType(contentType);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            density = displayMetrics.density;
            view.setOnTouchListener(this);

            int type;
            // TYPE_PHONE is used when the overlay permission is granted on M or later, below
            // KitKat, and on N or later; KitKat to Lollipop, and M without the permission, get
            // TYPE_TOAST.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }else {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            int x;
            int y;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point point = new Point();
                windowManager.getDefaultDisplay().getSize(point);
                x = point.x;
                y = point.y;
            } else {
                x = windowManager.getDefaultDisplay().getWidth();
                y = windowManager.getDefaultDisplay().getHeight();
            }
            rotation = windowManager.getDefaultDisplay().getRotation();

            int paramX;
            int paramY;
            // Uses the saved position for this orientation; with none saved, the view starts at x
            // = screen width, halfway down. A 1080x1920 portrait screen gives x 1080, y 960.
            if (rotation != 0 && rotation != 2) {
                paramX = PreferenceUtil.getInt("float_view_land_x", x);
                paramY = PreferenceUtil.getInt("float_view_land_Y", y / 2);
            } else {
                paramX = PreferenceUtil.getInt("float_view_port_x", x);
                paramY = PreferenceUtil.getInt("float_view_port_y", y / 2);
            }


            //构建WindowManager.LayoutParams实例
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            // LEFT|TOP gravity makes x and y offsets from the top-left corner, which the raw
            // screen coordinates used in moveTo rely on.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = paramX;
            layoutParams.y = paramY;

            // The view is added on the main looper. If adding fails, view is cleared so that a
            // later show inflates and adds it again.
            handler.post(new Runnable() {
                public final void run() {
                    try {
                        windowManager.addView(view, layoutParams);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        view = null;
                    }
                }
            });
        }
    }

    public final void hide() {
        handler.post(new Runnable() {
            public final void run() {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Value 1 shows only the image, any other value only the text. The window update is skipped on
     * first show, because layoutParams is not built yet, and any failure from it is ignored.
     */
    public final void setContentType(int contentType) {
        if (contentType == 1) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

        if (layoutParams != null) {
            try {
                windowManager.updateViewLayout(view, layoutParams);
            } catch (Throwable e) {
            }
        }
    }

    public void onClick(View v) {
    }

    public boolean onTouch(View v, MotionEvent event) {
        // During a snap, touches are consumed but do nothing.
        if (animating) {
            return true;
        }

        float x = event.getRawX();
        float y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX/getY are relative to the view, unlike the raw coordinates used for moving.
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                moveTo(x, y);
                // Resetting the offset to 0 lets the animation steps, which also go through
                // moveTo, place the window exactly.
                touchStartX = 0;
                touchStartY = 0;

                // The drop position is saved before snapping because snapToEdge reads its start
                // point back from these keys, not from layoutParams.
                if (rotation != 0 && rotation != 2) {
                    PreferenceUtil.putInt("float_view_land_x", layoutParams.x);
                    PreferenceUtil.putInt("float_view_land_Y", layoutParams.y);
                } else {
                    PreferenceUtil.putInt("float_view_port_x", layoutParams.x);
                    PreferenceUtil.putInt("float_view_port_y", layoutParams.y);
                }
                snapToEdge();
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(float x, float y) {
        layoutParams.x = (int) (x - touchStartX);
        layoutParams.y = (int) (y - touchStartY);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        try {
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Throwable e) {
        }
    }

    /**
     * Posted so that the rotation, screen width and preference reads happen on the main looper, in
     * order with the animation messages.
     */
    private void snapToEdge() {
        handler.post(new Runnable() {
            public final void run() {
                animating = true;
                rotation = windowManager.getDefaultDisplay().getRotation();

                int width;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point point = new Point();
                    windowManager.getDefaultDisplay().getSize(point);
                    width = point.x;
                    int height = point.y;
                } else {
                    width = windowManager.getDefaultDisplay().getWidth();
                    windowManager.getDefaultDisplay().getHeight();
                }

                int x;
                int y = 0;
                // Starts from the position saved for the current orientation, falling back to the
                // current layoutParams values if none is saved.
                if (rotation != 0 && rotation != 2) {
                    x = PreferenceUtil.getInt("float_view_land_x", layoutParams.x);
                    y = PreferenceUtil.getInt("float_view_land_Y", layoutParams.y);
                } else {
                    x = PreferenceUtil.getInt("float_view_port_x", layoutParams.x);
                    y = PreferenceUtil.getInt("float_view_port_y", layoutParams.y);
                }

                int targetX;
                layoutParams.x = x;
                layoutParams.y = y;
                // The nearest edge is chosen by the left coordinate: with width 1080, x of 540 or
                // less goes to 0, and 541 or more goes to 1080.
                if (layoutParams.x <= width / 2) {
                    targetX = 0;
                } else {
                    targetX = width;
                }

                // Starts the step loop handled in the constructor's handler; animating stays true
                // until it reaches targetX.
                handler.sendMessage(handler.obtainMessage(10010, targetX));
            }
        });
    }
}
