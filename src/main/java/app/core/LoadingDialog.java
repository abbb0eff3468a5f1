package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Small modal spinner with an optional message, shown while work runs and dismissed by the caller
 * when it ends. It cannot be cancelled by back or outside touches.
 */
public class LoadingDialog extends AppCompatDialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Context ctx = getContext();
        int pad = dp(20);
        LinearLayout panel = new LinearLayout(ctx);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(ctx);
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));

        messageView = new TextView(ctx);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xDE000000);
        messageView.setPadding(dp(16), 0, 0, 0);
        messageView.setVisibility(View.GONE);
        panel.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    /** Shows the dialog with the given message; an empty message shows the spinner alone. */
    public void show(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        show();
    }

    public void show(int messageRes) {
        show(messageRes == 0 ? null : getContext().getText(messageRes));
    }
}
