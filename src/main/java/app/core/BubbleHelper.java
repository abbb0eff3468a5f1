/*
 * Shows short text bubbles anchored to a view through the shared BubbleManager. Each builder uses
 * size-13 text, a 2000 ms duration and a -6 dp vertical offset. The delayed variants take a number
 * from a shared static counter and post the real call through HandlerUtil, so each delayed
 * bubble's key is its text plus that number.
 */
package app.core;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorRes;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.bubble.BubbleBuilder;
import com.pl.getaway.view.bubble.BubbleManager;

public class BubbleHelper {
    /**
     * Shared by all delayed calls; appended to the text to form the key, so two delayed bubbles
     * saying "Saved" get keys such as "Saved3" and "Saved4".
     */
    public static int sequence = 0;

    public static void showBubble(Context context, String text, View anchor, int count) {
        BubbleBuilder builder = new BubbleBuilder(context)
                .setText(text)
                .setTextSize(13)
                .setDuration(2000)
                .setOffsetY((int) -DensityUtil.dpToPx(6));
        BubbleManager.getInstance().show(builder, anchor, text + count);
    }

    /**
     * Shows the bubble under the text itself as its key, so BubbleManager.dismissBubble(text, ...)
     * takes it away again.
     */
    public static void showBubble(Context context, View anchor, String text) {
        BubbleBuilder builder = new BubbleBuilder(context)
                .setText(text)
                .setTextSize(13)
                .setDuration(2000)
                .setOffsetY((int) -DensityUtil.dpToPx(6));
        BubbleManager.getInstance().show(builder, anchor, text);
    }

    public static void showDefaultBubble(Context context, View anchor, String text) {
        // Shows the bubble_background-colored bubble after a 200 ms delay, not at once.
        showBubbleDelayedColor(context, anchor, text, R.color.bubble_background);
    }

    public static void showBubbleWithColor(Context context, String text, int color, View anchor, int count) {
        BubbleBuilder builder = new BubbleBuilder(context)
                .setText(text)
                .setBackgroundColor(context.getResources().getColor(color))
                .setStyle(BubbleBuilder.STYLE_CUSTOM_COLOR)
                .setTextSize(13)
                .setDuration(2000)
                .setOffsetY((int) -DensityUtil.dpToPx(6));
        BubbleManager.getInstance().show(builder, anchor, text + count);
    }

    public static void showBubbleDelayed(Context context, View anchor, String text) {
        // The counter advances before the null check, so a call with a null context still uses up
        // a number.
        int copySeq = ++sequence;
        if (context == null)
            return;
        // The number is captured now, so the key stays fixed even if other calls advance the
        // counter during the 500 ms wait.
        HandlerUtil.postDelayed(() -> showBubble(context, text, anchor, copySeq), 500);
    }

    public static void showBubbleDelayedColor(Context context, View anchor, String text, @ColorRes int color) {
        int copySeq = ++sequence;
        if (context == null)
            return;
        HandlerUtil.postDelayed(() -> showBubbleWithColor(context, text, color, anchor, copySeq), 200);
    }
}
