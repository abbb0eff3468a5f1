package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

/**
 * Shows a view in a bottom sheet, fully opened, with an optional title above it and, when the callback
 * names them, a negative and a positive button under it.
 */
public final class BottomSheetHelper {

    private BottomSheetHelper() {
    }

    /** What a sheet shows and hears; every hook may be left as it is. */
    public abstract static class Callback {
        /** Title above the view; null for none. */
        public String getTitle() {
            return null;
        }

        /** Text of the positive button; null for no button. */
        public String getPositiveText() {
            return null;
        }

        /** Text of the negative button; null for no button. */
        public String getNegativeText() {
            return null;
        }

        /** The sheet is shown with the view in it. */
        public void onShow(BottomSheetDialog dialog, View contentView) {
        }

        /** The positive button was pressed; true closes the sheet. */
        public boolean onPositiveClick() {
            return true;
        }

        /** The negative button (or a close button of the view) was pressed. */
        public void onCloseClick(BottomSheetDialog dialog, View contentView) {
            dialog.dismiss();
        }

        /** The sheet closed. */
        public void onDismiss() {
        }
    }

    /** A sheet with confirm and cancel buttons; onConfirm decides whether it closes. */
    public abstract static class ConfirmCallback extends Callback {
        /** Confirm was pressed; true closes the sheet, false keeps it open (e.g. after a message). */
        public abstract boolean onConfirm();

        @Override
        public String getPositiveText() {
            return GetAwayApplication.getInstance().getString(R.string.confirm);
        }

        @Override
        public String getNegativeText() {
            return GetAwayApplication.getInstance().getString(R.string.cancel);
        }

        @Override
        public final boolean onPositiveClick() {
            return onConfirm();
        }
    }

    /** Shows the view in a bottom sheet of the view's activity. */
    public static BottomSheetDialog show(View contentView, Callback callback) {
        Context context = contentView.getContext();
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) DensityUtil.dpToPx(16);
        String title = callback.getTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setPadding(padding, padding, padding, padding / 2);
            sheet.addView(titleView);
        }
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        sheet.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String negative = callback.getNegativeText();
        String positive = callback.getPositiveText();
        if (negative != null || positive != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(padding, padding / 2, padding, padding / 2);
            if (negative != null) {
                buttons.addView(button(context, negative, v -> callback.onCloseClick(dialog, contentView)));
            }
            if (positive != null) {
                buttons.addView(button(context, positive, v -> {
                    if (callback.onPositiveClick()) {
                        dialog.dismiss();
                    }
                }));
            }
            sheet.addView(buttons);
        }
        dialog.setContentView(sheet);
        dialog.setOnDismissListener(d -> callback.onDismiss());
        dialog.setOnShowListener(d -> {
            View parent = (View) sheet.getParent();
            if (parent != null) {
                BottomSheetBehavior.from(parent).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            callback.onShow(dialog, contentView);
        });
        dialog.show();
        return dialog;
    }

    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        int padding = (int) DensityUtil.dpToPx(12);
        button.setText(text);
        button.setTextSize(16);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

}
