package app.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A small window of its own over other apps (it needs the overlay permission): a content view in a
 * frame, placed by gravity and offsets, optionally dragged about by a DragBehavior. The setters
 * return the window so that it can be built in one chain.
 */
public class FloatWindow<X extends FloatWindow<?>> {
    /**
     * Told of a click on one of the window's views.
     */
    public interface OnClickListener<V extends View> {
        void onClick(FloatWindow<?> floatWindow, V view);
    }

    public final Context context;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    public final DecorLayout decorView;
    public View contentView;
    public DragBehavior draggable;
    public boolean showing;

    public FloatWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.decorView = new DecorLayout(context);
        windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    public static FloatWindow<?> with(Context context) {
        return new FloatWindow<>(context);
    }

    @SuppressWarnings("unchecked")
    public final X self() {
        return (X) this;
    }

    // ---- content ----

    public X setContentView(int layoutId) {
        return setContentView(LayoutInflater.from(context).inflate(layoutId, decorView, false));
    }

    public X setContentView(View view) {
        if (contentView != view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            decorView.removeAllViews();
            decorView.addView(view);
            contentView = view;
        }
        return self();
    }

    public View getContentView() {
        return contentView;
    }

    public View getDecorView() {
        return decorView;
    }

    public <V extends View> V findViewById(int id) {
        return decorView.findViewById(id);
    }

    public X setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
        return self();
    }

    public X setTextColor(int id, int color) {
        ((TextView) findViewById(id)).setTextColor(color);
        return self();
    }

    public X setTextSize(int id, int unit, float size) {
        ((TextView) findViewById(id)).setTextSize(unit, size);
        return self();
    }

    public X setImageDrawable(int id, Drawable drawable) {
        ((ImageView) findViewById(id)).setImageDrawable(drawable);
        return self();
    }

    public <V extends View> X setOnClickListener(int id, OnClickListener<V> listener) {
        V view = findViewById(id);
        view.setOnClickListener(v -> listener.onClick(this, view));
        return self();
    }

    // ---- placement ----

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public X setGravity(int gravity) {
        windowParams.gravity = gravity;
        return update();
    }

    public X setXOffset(int x) {
        windowParams.x = x;
        return update();
    }

    public X setYOffset(int y) {
        windowParams.y = y;
        return update();
    }

    public X setWidth(int width) {
        windowParams.width = width;
        return update();
    }

    public X setHeight(int height) {
        windowParams.height = height;
        return update();
    }

    public X setAnimStyle(int animStyle) {
        windowParams.windowAnimations = animStyle;
        return update();
    }

    /**
     * Whether touches outside the window reach what lies below it (true) or stop at the window.
     */
    public X setOutsideTouchable(boolean touchable) {
        if (touchable) {
            windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            windowParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        return update();
    }

    public X setBackgroundDimAmount(float amount) {
        windowParams.dimAmount = amount;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        return update();
    }

    public X addWindowFlags(int flags) {
        windowParams.flags |= flags;
        return update();
    }

    public X setDraggable(DragBehavior draggable) {
        this.draggable = draggable;
        return self();
    }

    // ---- showing ----

    public boolean isShowing() {
        return showing;
    }

    /**
     * Adds the window to the screen, or moves it to its current parameters when it is there. A
     * refused window (for example without the overlay permission) is logged and stays hidden.
     */
    public void show() {
        if (showing) {
            update();
            return;
        }
        try {
            windowManager.addView(decorView, windowParams);
            showing = true;
        } catch (RuntimeException e) {
            AppLog.error("FloatWindow", "show failed: " + e);
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        try {
            windowManager.removeViewImmediate(decorView);
        } catch (RuntimeException e) {
            AppLog.error("FloatWindow", "dismiss failed: " + e);
        }
    }

    public void cancel() {
        dismiss();
    }

    /**
     * Applies changed window parameters to a window on screen.
     */
    public X update() {
        if (showing) {
            try {
                windowManager.updateViewLayout(decorView, windowParams);
            } catch (RuntimeException e) {
                AppLog.error("FloatWindow", "update failed: " + e);
            }
        }
        return self();
    }

    /**
     * The frame around the content. While the DragBehavior drags, it takes the touches from the
     * content views (which then get a cancel instead of a click).
     */
    public class DecorLayout extends FrameLayout {
        public DecorLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return draggable != null && draggable.handleTouch(FloatWindow.this, this, event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (draggable != null) {
                draggable.handleTouch(FloatWindow.this, this, event);
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
