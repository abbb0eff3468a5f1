package com.pl.getaway.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Rounded card dialog: an optional top action and header, an icon, a title, a subtitle, a content
 * text and an extra text, a custom view (at the top, in the content place or under the texts) and
 * a column of buttons. A button runs its action and then closes the dialog, unless the builder
 * turned that off. Everything is set through {@link Builder}.
 */
public class RoundDialog extends AppCompatDialog {
    private View contentView;
    private View customView;

    /** Told when the close button is tapped. */
    public interface OnCloseClickListener {
        void onClose(RoundDialog dialog);
    }

    public RoundDialog(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The dialog's whole content: the card with its texts, custom view and buttons. */
    public View getContentView() {
        return contentView;
    }

    /** The custom view set on the builder, or null. */
    public View getCustomView() {
        return customView;
    }

    /**
     * Collects the dialog's texts, views, buttons and listeners; build (or create) makes the
     * dialog and show (or showDialog) also shows it.
     */
    public static class Builder {
        private final Context context;
        private int themeResId;
        private int iconRes;
        private CharSequence topAction;
        private Runnable topActionRunnable;
        private Drawable topActionBackground;
        private int topActionTextColor = Color.WHITE;
        private CharSequence header;
        private Runnable headerRunnable;
        private int headerTextColor = 0xFF666666;
        private Drawable titleBackground;
        private CharSequence title;
        private Typeface titleTypeface;
        private float titleSize = 18f;
        private CharSequence subtitle;
        private int subtitleGravity = Gravity.CENTER;
        private float subtitleSize = 15f;
        private int subtitleColorRes;
        private CharSequence content;
        private int contentColorRes;
        private float contentTextSize = 14f;
        private int contentGravity = Gravity.CENTER;
        private int[] contentPadding;
        private int contentTopMargin = -1;
        private CharSequence extraText;
        private int extraGravity = Gravity.CENTER;
        private float extraTextSize = 13f;
        private int extraTextColorRes;
        private View customView;
        private int customViewRes;
        private boolean customViewWrapped;
        private boolean customViewScrollable;
        private boolean customViewAtTop;
        private boolean customAsContent;
        private int[] customViewMargins;
        private CharSequence positiveText;
        private Runnable positiveAction;
        private Drawable positiveBackground;
        private CharSequence negativeText;
        private Runnable negativeAction;
        private CharSequence neutralText;
        private Runnable neutralAction;
        private CharSequence secondText;
        private Runnable secondAction;
        private CharSequence thirdText;
        private Runnable thirdAction;
        private CharSequence tipText;
        private Runnable tipAction;
        private CharSequence bottomText;
        private Runnable bottomAction;
        private CharSequence closeText;
        private OnCloseClickListener closeListener;
        private boolean autoLayoutButtons = true;
        private boolean dismissOnButtonClick = true;
        private boolean cancelable = true;
        private Boolean canceledOnTouchOutside;
        private float revealAlphaFactor = 1f;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        private CharSequence text(int res) {
            return res == 0 ? null : context.getText(res);
        }

        // ---- theme and icon ----

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder theme(int themeResId) {
            return setThemeResId(themeResId);
        }

        public Builder setIconResource(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setIcon(int iconRes) {
            return setIconResource(iconRes);
        }

        public Builder icon(int iconRes) {
            return setIconResource(iconRes);
        }

        // ---- top action and header ----

        /** A small tappable label above the card; empty text shows none. */
        public Builder setTopAction(CharSequence text, Runnable action) {
            this.topAction = text;
            this.topActionRunnable = action;
            return this;
        }

        public Builder setTopActionBackground(Drawable background) {
            this.topActionBackground = background;
            return this;
        }

        public Builder setTopActionTextColor(int color) {
            this.topActionTextColor = color;
            return this;
        }

        public Builder setHeader(CharSequence header) {
            return setHeader(header, null);
        }

        /** A line above the title; with an action it is tappable. */
        public Builder setHeader(CharSequence header, Runnable action) {
            this.header = header;
            this.headerRunnable = action;
            return this;
        }

        public Builder setHeaderTextColor(int color) {
            this.headerTextColor = color;
            return this;
        }

        public Builder setTitleBackground(Drawable background) {
            this.titleBackground = background;
            return this;
        }

        // ---- title ----

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            return setTitle(text(titleRes));
        }

        public Builder title(CharSequence title) {
            return setTitle(title);
        }

        public Builder setTitleTypeface(Typeface typeface) {
            this.titleTypeface = typeface;
            return this;
        }

        public Builder titleTypeface(Typeface typeface) {
            return setTitleTypeface(typeface);
        }

        public Builder setTypeface(Typeface typeface) {
            return setTitleTypeface(typeface);
        }

        public Builder setTitleSize(float sp) {
            this.titleSize = sp;
            return this;
        }

        // ---- subtitle (message) ----

        public Builder setMessage(CharSequence message) {
            this.subtitle = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(text(messageRes));
        }

        public Builder setMessageRes(int messageRes) {
            return setMessage(text(messageRes));
        }

        public Builder setSubtitle(CharSequence subtitle) {
            return setMessage(subtitle);
        }

        public Builder setMessageGravity(int gravity) {
            this.subtitleGravity = gravity;
            return this;
        }

        public Builder setSubtitleSize(float sp) {
            this.subtitleSize = sp;
            return this;
        }

        public Builder setSubtitleColorRes(int colorRes) {
            this.subtitleColorRes = colorRes;
            return this;
        }

        // ---- content ----

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContent(int contentRes) {
            return setContent(text(contentRes));
        }

        public Builder setContentRes(int contentRes) {
            return setContent(text(contentRes));
        }

        public Builder setContentColorRes(int colorRes) {
            this.contentColorRes = colorRes;
            return this;
        }

        public Builder contentColor(int colorRes) {
            return setContentColorRes(colorRes);
        }

        public Builder setContentTextSize(float sp) {
            this.contentTextSize = sp;
            return this;
        }

        public Builder contentTextSize(float sp) {
            return setContentTextSize(sp);
        }

        public Builder setContentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }

        /** Padding of the card's inner area, in pixels. */
        public Builder setContentPadding(int left, int top, int right) {
            return setContentPadding(left, top, right, -1);
        }

        /** Padding of the card's inner area, in pixels; -1 keeps the default for that side. */
        public Builder setContentPadding(int left, int top, int right, int bottom) {
            this.contentPadding = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setContentTopMargin(int px) {
            this.contentTopMargin = px;
            return this;
        }

        // ---- extra text ----

        public Builder setExtraText(CharSequence extraText) {
            this.extraText = extraText;
            return this;
        }

        public Builder setExtraGravity(int gravity) {
            this.extraGravity = gravity;
            return this;
        }

        public Builder setExtraTextSize(float sp) {
            this.extraTextSize = sp;
            return this;
        }

        public Builder setExtraTextColor(int colorRes) {
            this.extraTextColorRes = colorRes;
            return this;
        }

        // ---- custom view ----

        public Builder setCustomView(View view) {
            this.customView = view;
            this.customViewRes = 0;
            return this;
        }

        public Builder customView(View view) {
            return setCustomView(view);
        }

        public Builder contentView(View view) {
            return setCustomView(view);
        }

        /** The view with (true) or without (false) the card's padding around it. */
        public Builder setView(View view, boolean withPadding) {
            setCustomView(view);
            this.customViewWrapped = !withPadding;
            return this;
        }

        /** The view alone, without the card's padding, optionally in a scroll view. */
        public Builder setCustomViewWrapped(View view, boolean scrollable) {
            setCustomView(view);
            this.customViewWrapped = true;
            this.customViewScrollable = scrollable;
            return this;
        }

        public Builder setCustomViewRes(int layoutRes) {
            this.customViewRes = layoutRes;
            this.customView = null;
            return this;
        }

        public Builder setContentLayout(int layoutRes) {
            return setCustomViewRes(layoutRes);
        }

        /** The layout fills the card on its own. */
        public Builder setLayout(int layoutRes) {
            setCustomViewRes(layoutRes);
            this.customViewWrapped = true;
            return this;
        }

        /** Puts the custom view where the content text goes. */
        public Builder useCustomContent() {
            this.customAsContent = true;
            return this;
        }

        public Builder setCustomViewAtTop() {
            this.customViewAtTop = true;
            return this;
        }

        /** Margins around the custom view, in pixels; -1 keeps the default for that side. */
        public Builder setCustomViewMargins(int left, int top, int right, int bottom) {
            this.customViewMargins = new int[]{left, top, right, bottom};
            return this;
        }

        // ---- buttons ----

        public Builder setPositiveButton(CharSequence text, Runnable action) {
            this.positiveText = text;
            this.positiveAction = action;
            return this;
        }

        public Builder setPositiveButton(int textRes, Runnable action) {
            return setPositiveButton(text(textRes), action);
        }

        public Builder setPositiveButton(int textRes) {
            return setPositiveButton(text(textRes), null);
        }

        public Builder setPositiveButtonText(CharSequence text, Runnable action) {
            return setPositiveButton(text, action);
        }

        public Builder positiveButton(CharSequence text, Runnable action) {
            return setPositiveButton(text, action);
        }

        public Builder setPositiveBackground(Drawable background) {
            this.positiveBackground = background;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, Runnable action) {
            this.negativeText = text;
            this.negativeAction = action;
            return this;
        }

        public Builder setNegativeButton(int textRes, Runnable action) {
            return setNegativeButton(text(textRes), action);
        }

        public Builder setNegativeButton(int textRes) {
            return setNegativeButton(text(textRes), null);
        }

        public Builder negativeButton(CharSequence text, Runnable action) {
            return setNegativeButton(text, action);
        }

        public Builder setNegativeButtonText(CharSequence text, Runnable action) {
            return setNegativeButton(text, action);
        }

        public Builder setNeutralButton(CharSequence text, Runnable action) {
            this.neutralText = text;
            this.neutralAction = action;
            return this;
        }

        public Builder setNeutralButton(int textRes, Runnable action) {
            return setNeutralButton(text(textRes), action);
        }

        public Builder neutralButton(CharSequence text, Runnable action) {
            return setNeutralButton(text, action);
        }

        public Builder setSecondButton(CharSequence text, Runnable action) {
            this.secondText = text;
            this.secondAction = action;
            return this;
        }

        public Builder setThirdButton(CharSequence text, Runnable action) {
            this.thirdText = text;
            this.thirdAction = action;
            return this;
        }

        /** A small text button under the others. */
        public Builder setTipButton(CharSequence text, Runnable action) {
            this.tipText = text;
            this.tipAction = action;
            return this;
        }

        /** A plain text button at the very bottom. */
        public Builder setBottomButton(int textRes, Runnable action) {
            this.bottomText = text(textRes);
            this.bottomAction = action;
            return this;
        }

        /** A text at the card's top-right corner that closes the dialog. */
        public Builder setCloseButton(CharSequence text) {
            this.closeText = text;
            return this;
        }

        /** Shows a close mark at the card's top-right corner and reports its tap. */
        public Builder setOnCloseClickListener(OnCloseClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        /** False lays the positive and negative buttons one under the other whatever their width. */
        public Builder setAutoLayoutButtons(boolean autoLayoutButtons) {
            this.autoLayoutButtons = autoLayoutButtons;
            return this;
        }

        public Builder setDismissOnButtonClick(boolean dismiss) {
            this.dismissOnButtonClick = dismiss;
            return this;
        }

        // ---- behaviour ----

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** Scales how much the screen behind the dialog is dimmed. */
        public Builder setRevealAlphaFactor(float factor) {
            this.revealAlphaFactor = factor;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            return setOnDismissListener(listener);
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        // ---- making the dialog ----

        public RoundDialog create() {
            return build();
        }

        public RoundDialog show() {
            RoundDialog dialog = build();
            dialog.show();
            return dialog;
        }

        public RoundDialog showDialog() {
            return show();
        }

        public RoundDialog build() {
            RoundDialog dialog = new RoundDialog(context, themeResId);
            Context ctx = dialog.getContext();
            LinearLayout card = new LinearLayout(ctx);
            card.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable cardBackground = new GradientDrawable();
            cardBackground.setColor(Color.WHITE);
            cardBackground.setCornerRadius(dp(ctx, 16));
            card.setBackground(cardBackground);
            int pad = dp(ctx, 20);
            card.setPadding(pad, pad, pad, pad);
            if (contentPadding != null) {
                card.setPadding(contentPadding[0] >= 0 ? contentPadding[0] : pad,
                        contentPadding[1] >= 0 ? contentPadding[1] : pad,
                        contentPadding[2] >= 0 ? contentPadding[2] : pad,
                        contentPadding[3] >= 0 ? contentPadding[3] : pad);
            }

            View custom = customView;
            if (custom == null && customViewRes != 0) {
                custom = LayoutInflater.from(ctx).inflate(customViewRes, card, false);
            }
            dialog.customView = custom;
            if (custom != null && customViewWrapped && isTextless()) {
                // The view is the whole card: no padding and no background of its own.
                card.setPadding(0, 0, 0, 0);
                card.setBackground(null);
            }

            if (closeListener != null || !TextUtils.isEmpty(closeText)) {
                TextView close = label(ctx, TextUtils.isEmpty(closeText) ? "\u2715" : closeText, 14f, 0xFF999999, Gravity.END);
                close.setOnClickListener(v -> {
                    if (closeListener != null) {
                        closeListener.onClose(dialog);
                    } else {
                        dialog.dismiss();
                    }
                });
                card.addView(close, matchWrap());
            }
            if (!TextUtils.isEmpty(header)) {
                TextView headerView = label(ctx, header, 13f, headerTextColor, Gravity.CENTER);
                if (titleBackground != null) {
                    headerView.setBackground(titleBackground);
                }
                if (headerRunnable != null) {
                    headerView.setOnClickListener(v -> headerRunnable.run());
                }
                card.addView(headerView, matchWrap());
            }
            if (custom != null && customViewAtTop) {
                addCustom(card, custom);
            }
            if (iconRes != 0) {
                ImageView icon = new ImageView(ctx);
                icon.setImageResource(iconRes);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(ctx, 64), dp(ctx, 64));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                lp.bottomMargin = dp(ctx, 12);
                card.addView(icon, lp);
            }
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = label(ctx, title, titleSize, 0xDE000000, Gravity.CENTER);
                titleView.setTypeface(titleTypeface != null ? titleTypeface : Typeface.DEFAULT_BOLD);
                if (titleBackground != null && TextUtils.isEmpty(header)) {
                    titleView.setBackground(titleBackground);
                }
                card.addView(titleView, matchWrap());
            }
            if (!TextUtils.isEmpty(subtitle)) {
                TextView subtitleView = label(ctx, subtitle, subtitleSize,
                        subtitleColorRes != 0 ? ctx.getResources().getColor(subtitleColorRes) : 0x99000000, subtitleGravity);
                card.addView(subtitleView, topMargin(ctx, 8));
            }
            if (custom != null && customAsContent && !customViewAtTop) {
                addCustom(card, custom);
            }
            if (!TextUtils.isEmpty(content)) {
                TextView contentText = label(ctx, content, contentTextSize,
                        contentColorRes != 0 ? ctx.getResources().getColor(contentColorRes) : 0x8A000000, contentGravity);
                LinearLayout.LayoutParams lp = topMargin(ctx, 8);
                if (contentTopMargin >= 0) {
                    lp.topMargin = contentTopMargin;
                }
                card.addView(contentText, lp);
            }
            if (!TextUtils.isEmpty(extraText)) {
                TextView extra = label(ctx, extraText, extraTextSize,
                        extraTextColorRes != 0 ? ctx.getResources().getColor(extraTextColorRes) : 0x8A000000, extraGravity);
                card.addView(extra, topMargin(ctx, 8));
            }
            if (custom != null && !customViewAtTop && !customAsContent) {
                addCustom(card, custom);
            }
            addButtons(dialog, ctx, card);

            View root = card;
            if (custom != null && customViewScrollable) {
                ScrollView scroll = new ScrollView(ctx);
                scroll.addView(card);
                root = scroll;
            }
            FrameLayout frame = new FrameLayout(ctx);
            // Beside the card's 20dp padding, content as wide as the screen less 80dp, the width
            // that the purchase sheet's plans share (ShowcasePresenter).
            int margin = dp(ctx, 20);
            FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            frameLp.setMargins(margin, margin, margin, margin);
            if (!TextUtils.isEmpty(topAction)) {
                LinearLayout column = new LinearLayout(ctx);
                column.setOrientation(LinearLayout.VERTICAL);
                TextView action = label(ctx, topAction, 13f, topActionTextColor, Gravity.CENTER);
                if (topActionBackground != null) {
                    action.setBackground(topActionBackground);
                }
                action.setPadding(dp(ctx, 12), dp(ctx, 6), dp(ctx, 12), dp(ctx, 6));
                action.setOnClickListener(v -> {
                    if (topActionRunnable != null) {
                        topActionRunnable.run();
                    }
                    dialog.dismiss();
                });
                LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                actionLp.gravity = Gravity.END;
                actionLp.bottomMargin = dp(ctx, 8);
                column.addView(action, actionLp);
                column.addView(root, matchWrap());
                root = column;
            }
            frame.addView(root, frameLp);
            dialog.contentView = card;
            dialog.setContentView(frame);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside != null ? canceledOnTouchOutside : cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setDimAmount(Math.max(0f, Math.min(1f, 0.5f * revealAlphaFactor)));
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (showListener != null) {
                dialog.setOnShowListener(showListener);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            return dialog;
        }

        private boolean isTextless() {
            return TextUtils.isEmpty(title) && TextUtils.isEmpty(subtitle) && TextUtils.isEmpty(content)
                    && TextUtils.isEmpty(extraText) && iconRes == 0 && TextUtils.isEmpty(positiveText)
                    && TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(neutralText);
        }

        private void addCustom(LinearLayout card, View custom) {
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (custom.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams own = (ViewGroup.MarginLayoutParams) custom.getLayoutParams();
                lp.width = own.width;
                lp.height = own.height;
                lp.setMargins(own.leftMargin, own.topMargin, own.rightMargin, own.bottomMargin);
            }
            if (customViewMargins != null) {
                lp.setMargins(customViewMargins[0] >= 0 ? customViewMargins[0] : lp.leftMargin,
                        customViewMargins[1] >= 0 ? customViewMargins[1] : lp.topMargin,
                        customViewMargins[2] >= 0 ? customViewMargins[2] : lp.rightMargin,
                        customViewMargins[3] >= 0 ? customViewMargins[3] : lp.bottomMargin);
            }
            card.addView(custom, lp);
        }

        private void addButtons(RoundDialog dialog, Context ctx, LinearLayout card) {
            boolean sideBySide = autoLayoutButtons && !TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)
                    && positiveText.length() + negativeText.length() <= 10;
            LinearLayout row = null;
            if (sideBySide) {
                row = new LinearLayout(ctx);
                row.setOrientation(LinearLayout.HORIZONTAL);
                card.addView(row, topMargin(ctx, 16));
            }
            if (!TextUtils.isEmpty(negativeText) && sideBySide) {
                row.addView(button(dialog, ctx, negativeText, negativeAction, false), weighted(ctx));
            }
            if (!TextUtils.isEmpty(positiveText)) {
                View positive = button(dialog, ctx, positiveText, positiveAction, true);
                if (positiveBackground != null) {
                    positive.setBackground(positiveBackground);
                }
                if (sideBySide) {
                    row.addView(positive, weighted(ctx));
                } else {
                    card.addView(positive, topMargin(ctx, 16));
                }
            }
            addColumnButton(dialog, ctx, card, secondText, secondAction, true);
            addColumnButton(dialog, ctx, card, thirdText, thirdAction, true);
            addColumnButton(dialog, ctx, card, neutralText, neutralAction, false);
            if (!sideBySide) {
                addColumnButton(dialog, ctx, card, negativeText, negativeAction, false);
            }
            if (!TextUtils.isEmpty(tipText)) {
                TextView tip = label(ctx, tipText, 12f, 0xFF999999, Gravity.CENTER);
                tip.setOnClickListener(v -> onButton(dialog, tipAction));
                card.addView(tip, topMargin(ctx, 12));
            }
            if (!TextUtils.isEmpty(bottomText)) {
                TextView bottom = label(ctx, bottomText, 13f, 0xFF999999, Gravity.CENTER);
                bottom.setOnClickListener(v -> onButton(dialog, bottomAction));
                card.addView(bottom, topMargin(ctx, 12));
            }
        }

        private void addColumnButton(RoundDialog dialog, Context ctx, LinearLayout card, CharSequence text,
                                     Runnable action, boolean filled) {
            if (!TextUtils.isEmpty(text)) {
                card.addView(button(dialog, ctx, text, action, filled), topMargin(ctx, 10));
            }
        }

        private TextView button(RoundDialog dialog, Context ctx, CharSequence text, Runnable action, boolean filled) {
            TextView button = label(ctx, text, 15f, filled ? Color.WHITE : 0xFF666666, Gravity.CENTER);
            button.setMinHeight(dp(ctx, 44));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(ctx, 22));
            if (filled) {
                background.setColor(0xFF43CB7C);
            } else {
                background.setColor(0xFFF2F2F2);
            }
            button.setBackground(background);
            button.setClickable(true);
            button.setOnClickListener(v -> onButton(dialog, action));
            return button;
        }

        private void onButton(RoundDialog dialog, Runnable action) {
            if (action != null) {
                action.run();
            }
            if (dismissOnButtonClick) {
                dialog.dismiss();
            }
        }

        private static TextView label(Context ctx, CharSequence text, float sp, int color, int gravity) {
            TextView view = new TextView(ctx);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            view.setGravity(gravity);
            return view;
        }

        private static LinearLayout.LayoutParams matchWrap() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private static LinearLayout.LayoutParams topMargin(Context ctx, int dp) {
            LinearLayout.LayoutParams lp = matchWrap();
            lp.topMargin = dp(ctx, dp);
            return lp;
        }

        private static LinearLayout.LayoutParams weighted(Context ctx) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.leftMargin = dp(ctx, 4);
            lp.rightMargin = dp(ctx, 4);
            return lp;
        }

        private static int dp(Context ctx, float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
        }
    }
}
