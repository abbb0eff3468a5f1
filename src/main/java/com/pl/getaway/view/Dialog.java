package com.pl.getaway.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.pl.getaway.getaway.R;

import java.util.function.Consumer;

/**
 * Card-like dialog with a title, a content area and up to three text actions (neutral on the
 * left, negative and positive on the right). Its chrome is built in code; callers fill it through
 * the chained setters, mostly from a {@link Builder} shown by {@link DialogFragmentHelper} or by a
 * {@link DialogHost}.
 */
public class Dialog extends AppCompatDialog {
    /** View ids of the three action buttons. */
    public static final int ACTION_POSITIVE = View.generateViewId();
    public static final int ACTION_NEGATIVE = View.generateViewId();
    public static final int ACTION_NEUTRAL = View.generateViewId();

    private final LinearLayout panel;
    private final TextView titleView;
    private final FrameLayout contentFrame;
    private final LinearLayout actionBar;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private final TextView neutralButton;
    private final GradientDrawable background;
    private View contentView;
    private boolean cancelable = true;
    private boolean hostedInFloat;

    public Dialog(Context context) {
        this(context, 0);
    }

    public Dialog(Context context, int style) {
        super(context, style);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        panel = new LinearLayout(ctx);
        panel.setId(R.id.dialog_card_view);
        panel.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(ctx);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xDE000000);
        titleView.setPadding(dp(24), dp(20), dp(24), 0);
        titleView.setVisibility(View.GONE);
        panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentFrame = new FrameLayout(ctx);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        contentLp.setMargins(dp(24), dp(16), dp(24), dp(8));
        panel.addView(contentFrame, contentLp);

        actionBar = new LinearLayout(ctx) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Buttons that don't fit side by side stand one under the other, at the end.
                setOrientation(HORIZONTAL);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int needed = getPaddingLeft() + getPaddingRight();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    needed += child.getVisibility() == GONE ? 0 : child.getMeasuredWidth();
                }
                if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                        && needed > MeasureSpec.getSize(widthMeasureSpec)) {
                    setOrientation(VERTICAL);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        };
        actionBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        actionBar.setPadding(dp(8), 0, dp(8), dp(8));
        neutralButton = createAction(ctx, ACTION_NEUTRAL);
        negativeButton = createAction(ctx, ACTION_NEGATIVE);
        positiveButton = createAction(ctx, ACTION_POSITIVE);
        actionBar.addView(neutralButton);
        actionBar.addView(new View(ctx), new LinearLayout.LayoutParams(0, 1, 1f));
        actionBar.addView(negativeButton);
        actionBar.addView(positiveButton);
        actionBar.setVisibility(View.GONE);
        panel.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new InsetDrawable(background, dp(16)));
        } else {
            panel.setBackground(background);
        }
    }

    private TextView createAction(Context ctx, int id) {
        TextView button = new TextView(ctx);
        button.setId(id);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextColor(accentColor(ctx));
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(64));
        button.setMinHeight(dp(40));
        button.setPadding(dp(12), dp(8), dp(12), dp(8));
        button.setClickable(true);
        button.setFocusable(true);
        TypedArray a = ctx.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        button.setBackground(a.getDrawable(0));
        a.recycle();
        button.setVisibility(View.GONE);
        return button;
    }

    private static int accentColor(Context ctx) {
        TypedValue value = new TypedValue();
        if (ctx.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFF009688;
    }

    public final int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public Dialog title(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public Dialog title(int resId) {
        return title(resId == 0 ? null : getContext().getText(resId));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Dialog positiveAction(CharSequence text) {
        return action(positiveButton, text);
    }

    public Dialog positiveAction(int resId) {
        return positiveAction(resId == 0 ? null : getContext().getText(resId));
    }

    public Dialog negativeAction(CharSequence text) {
        return action(negativeButton, text);
    }

    public Dialog negativeAction(int resId) {
        return negativeAction(resId == 0 ? null : getContext().getText(resId));
    }

    public Dialog neutralAction(CharSequence text) {
        return action(neutralButton, text);
    }

    public Dialog neutralAction(int resId) {
        return neutralAction(resId == 0 ? null : getContext().getText(resId));
    }

    private Dialog action(TextView button, CharSequence text) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        boolean any = positiveButton.getVisibility() == View.VISIBLE
                || negativeButton.getVisibility() == View.VISIBLE
                || neutralButton.getVisibility() == View.VISIBLE;
        actionBar.setVisibility(any ? View.VISIBLE : View.GONE);
        return this;
    }

    public Dialog positiveActionTextColor(int color) {
        positiveButton.setTextColor(color);
        return this;
    }

    public Dialog negativeActionTextColor(int color) {
        negativeButton.setTextColor(color);
        return this;
    }

    public Dialog neutralActionTextColor(int color) {
        neutralButton.setTextColor(color);
        return this;
    }

    public Dialog positiveActionClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public Dialog negativeActionClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public Dialog neutralActionClickListener(View.OnClickListener listener) {
        neutralButton.setOnClickListener(listener);
        return this;
    }

    /** Replaces the content area with the given view. */
    public Dialog contentView(View view) {
        contentFrame.removeAllViews();
        contentView = view;
        if (view != null) {
            contentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /** Inflates the layout into the content area. */
    public Dialog contentView(int layoutId) {
        if (layoutId == 0) {
            return contentView((View) null);
        }
        return contentView(LayoutInflater.from(getContext()).inflate(layoutId, contentFrame, false));
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * A view of the dialog's content, which callers look up by the ids of the layout they set;
     * marked non-null so Kotlin callers use the result directly.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    public final FrameLayout getContentFrame() {
        return contentFrame;
    }

    /**
     * Window size, in pixels or MATCH_PARENT (-1) / WRAP_CONTENT (-2). When the dialog is hosted
     * in a float window, a full width is applied to the card itself.
     */
    public Dialog layoutParams(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
        if (hostedInFloat && width == ViewGroup.LayoutParams.MATCH_PARENT) {
            panel.setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels - dp(64));
        } else if (hostedInFloat && width > 0) {
            panel.setMinimumWidth(width);
        }
        return this;
    }

    public Dialog contentMargin(int margin) {
        return contentMargin(margin, margin, margin, margin);
    }

    public Dialog contentMargin(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentFrame.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        contentFrame.setLayoutParams(lp);
        return this;
    }

    public Dialog cornerRadius(float radius) {
        background.setCornerRadius(radius);
        return this;
    }

    public Dialog backgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    /** Same as {@link #backgroundColor(int)}. */
    public void setBackgroundColor(int color) {
        backgroundColor(color);
    }

    public Dialog elevation(float elevation) {
        panel.setElevation(elevation);
        return this;
    }

    public Dialog gravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        return this;
    }

    public Dialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public Dialog canceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    /** Whether back and outside touches may close the dialog. */
    public boolean isCancelable() {
        return cancelable;
    }

    /** Marks the dialog as shown inside a float window instead of its own window. */
    public void setHostedInFloat(boolean hostedInFloat) {
        this.hostedInFloat = hostedInFloat;
        if (hostedInFloat) {
            panel.setBackground(background);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Describes a dialog: its style, title, actions and content layout, and the callbacks for its
     * actions. {@link #build(Context)} makes the dialog; subclasses adjust it in
     * {@link #onBuildDone(Dialog)} and react to the actions. The default action handling closes
     * the fragment that shows the dialog.
     */
    public static class Builder {
        // Private, so that in the many anonymous builders these names keep meaning the caller's
        // own variables (a title or positive parameter of the enclosing method).
        private int styleId;
        private int contentViewId;
        private CharSequence title;
        private CharSequence positive;
        private CharSequence negative;
        private CharSequence neutral;
        protected Dialog dialog;
        protected boolean showInFloat;
        protected boolean cancelable = true;
        protected boolean autoDismiss;
        protected View.OnClickListener neutralClickListener;
        protected View.OnClickListener positiveClickListener;
        protected Consumer<Dialog> showListener;
        protected Consumer<Dialog> dismissListener;

        public Builder() {
            this(0);
        }

        public Builder(int styleId) {
            this.styleId = styleId;
        }

        public Builder style(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder positiveAction(CharSequence text) {
            this.positive = text;
            return this;
        }

        public Builder negativeAction(CharSequence text) {
            this.negative = text;
            return this;
        }

        public Builder neutralAction(CharSequence text) {
            this.neutral = text;
            return this;
        }

        public Builder contentView(int layoutId) {
            this.contentViewId = layoutId;
            return this;
        }

        /** Whether back and outside touches may close the dialog; true by default. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * When true, the fragment closes the dialog after any action once its handler has run.
         * False by default: the default handlers close it, and an override that does not call
         * them keeps it open.
         */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public boolean isAutoDismiss() {
            return autoDismiss;
        }

        /** Runs on a neutral click before {@link #onNeutralActionClicked(DialogFragmentHelper)}. */
        public Builder neutralActionClickListener(View.OnClickListener listener) {
            this.neutralClickListener = listener;
            return this;
        }

        /**
         * Handles a positive click instead of {@link #onPositiveActionClicked(DialogFragmentHelper)}:
         * the dialog stays open unless the listener closes it.
         */
        public Builder positiveActionClickListener(View.OnClickListener listener) {
            this.positiveClickListener = listener;
            return this;
        }

        /** Told when the built dialog is shown. */
        public Builder onShowListener(Consumer<Dialog> listener) {
            this.showListener = listener;
            return this;
        }

        /** Told after {@link #onDismiss(DialogInterface)} when the dialog closes. */
        public Builder setOnDismissListener(Consumer<Dialog> listener) {
            this.dismissListener = listener;
            return this;
        }

        /** Set before {@link #build(Context)} when the dialog will be shown inside a float window. */
        public void setShowInFloat(boolean showInFloat) {
            this.showInFloat = showInFloat;
        }

        /** The last dialog made by {@link #build(Context)}, or null. */
        public Dialog getDialog() {
            return dialog;
        }

        public Dialog build(Context context) {
            dialog = onBuild(context, styleId);
            dialog.setHostedInFloat(showInFloat);
            dialog.title(title)
                    .positiveAction(positive)
                    .negativeAction(negative)
                    .neutralAction(neutral);
            if (contentViewId != 0) {
                dialog.contentView(contentViewId);
            }
            dialog.cancelable(cancelable);
            if (showListener != null) {
                final Dialog shown = dialog;
                dialog.setOnShowListener(d -> showListener.accept(shown));
            }
            onBuildDone(dialog);
            return dialog;
        }

        /** Neutral click as the fragment or a host passes it on. */
        public void performNeutralClick(View view, DialogFragmentHelper fragment) {
            if (neutralClickListener != null) {
                neutralClickListener.onClick(view);
            }
            onNeutralActionClicked(fragment);
        }

        /** Positive click as the fragment or a host passes it on. */
        public void performPositiveClick(View view, DialogFragmentHelper fragment) {
            if (positiveClickListener != null) {
                positiveClickListener.onClick(view);
                return;
            }
            onPositiveActionClicked(fragment);
        }

        /** Dismiss as the fragment passes it on: the hook, then the listener. */
        public void performDismiss(DialogInterface dialogInterface) {
            onDismiss(dialogInterface);
            if (dismissListener != null) {
                dismissListener.accept(dialog);
            }
        }

        /** Makes the dialog; subclasses return their own kind. */
        protected Dialog onBuild(Context context, int styleId) {
            return new Dialog(context, styleId);
        }

        /** Called once the dialog is made and filled, before it is shown. */
        protected void onBuildDone(Dialog dialog) {
        }

        /** The fragment is null when the dialog is hosted elsewhere (see {@link DialogHost}). */
        public void onPositiveActionClicked(DialogFragmentHelper fragment) {
            closeFragment(fragment);
        }

        public void onNegativeActionClicked(DialogFragmentHelper fragment) {
            closeFragment(fragment);
        }

        public void onNeutralActionClicked(DialogFragmentHelper fragment) {
            closeFragment(fragment);
        }

        private static void closeFragment(DialogFragmentHelper fragment) {
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }

        public void onCancel(DialogInterface dialog) {
        }

        public void onDismiss(DialogInterface dialog) {
        }
    }
}
