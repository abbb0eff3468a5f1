package core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.pl.getaway.getaway.R;

/**
 * Pages of the introduction that the splash screen shows to a new user (and again on request):
 * one page for each main function, the last one with the button that moves on.
 */
public class IntroductionAdapters {

    /**
     * Title and text of each page, in order.
     */
    public static final int[][] PAGES = {
            {R.string.app_monitor_intro_title, R.string.app_monitor_intro_hint},
            {R.string.usage_intro_title, R.string.usage_intro_hint},
            {R.string.sleep_intro_title, R.string.sleep_intro_hint},
            {R.string.white_noise_intro_title, R.string.white_noise_intro_hint},
    };

    /**
     * The button on the last page calls onStart; on a first install its text says the user
     * continues, otherwise that they have read it.
     */
    public static PagerAdapter create(Context context, boolean firstInstall, View.OnClickListener onStart) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = createPage(context, position, firstInstall, onStart);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
    }

    public static View createPage(Context context, int position, boolean firstInstall, View.OnClickListener onStart) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (32 * density);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(padding, padding, padding, padding);
        page.setBackgroundColor(Color.WHITE);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.mipmap.ic_launcher);
        int size = (int) (96 * density);
        page.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView title = new TextView(context);
        title.setText(PAGES[position][0]);
        title.setTextSize(22);
        title.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding, 0, padding / 2);
        page.addView(title);

        TextView text = new TextView(context);
        text.setText(PAGES[position][1]);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        text.setGravity(Gravity.CENTER);
        page.addView(text);

        if (position == PAGES.length - 1) {
            Button start = new Button(context);
            start.setText(firstInstall ? R.string.confirm_next : R.string.confirm_known);
            start.setOnClickListener(onStart);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = padding;
            page.addView(start, params);
        }
        return page;
    }
}
