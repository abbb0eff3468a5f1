/*
 * Shows a small menu with an optional title field and a type spinner inside a RelativeLayout,
 * either centred or above an anchor view. It reports the chosen title and type to an
 * OnMenuConfirmListener. show inflates and wires the menu view once. On every call it refills the
 * title, selects the preset type, detaches the view from any earlier parent and adds it to the
 * container with new layout params. Cancel and confirm remove the menu from the container captured
 * by the first show call. removeFromParent detaches it from whatever parent it has now.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pl.getaway.getaway.R;

import java.util.List;

public class GalleryMenu {

    public Context context;
    public OnMenuConfirmListener listener;
    public LinearLayout menuView;
    public boolean showTitle;
    public EditText titleInput;
    public Spinner typeSpinner;
    /**
     * Spinner choices, also searched by show to find the preset type, so the list must be non-null
     * when show runs.
     */
    public List<String> types;

    public GalleryMenu(Context context, boolean showTitle, OnMenuConfirmListener listener, List<String> types) {
        this.context = context;
        this.showTitle = showTitle;
        this.listener = listener;
        this.types = types;
    }

    /**
     * Does nothing before the first show, since menuView is created there.
     */
    public void removeFromParent() {
        if (menuView == null) {
            return;
        }
        ViewParent parent = menuView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(menuView);
        }
    }

    public void show(final RelativeLayout container, View view, String preTitle, String preType) {
        if (menuView == null) {
            // Inflated with no parent, so the layout params built below decide placement.
            menuView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_gallery_menu, null);
            if (showTitle) {
                menuView.findViewById(R.id.gallery_menu_title_layout).setVisibility(View.VISIBLE);
            } else {
                menuView.findViewById(R.id.gallery_menu_title_layout).setVisibility(View.GONE);
            }
            titleInput = menuView.findViewById(R.id.gallery_menu_title);
            typeSpinner = menuView.findViewById(R.id.gallery_menu_type);
            menuView.findViewById(R.id.gallery_menu_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(menuView);
                }
            });
            menuView.findViewById(R.id.gallery_menu_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(menuView);
                    MenuItem2 item = new MenuItem2();
                    // With an empty types list getSelectedItem returns null, so type can be null.
                    // The title is trimmed, so blank input gives an empty string.
                    item.type = (String) typeSpinner.getSelectedItem();
                    item.title = titleInput.getText().toString().trim();
                    if (listener != null) {
                        listener.onConfirm(item);
                    }
                }
            });
            // The adapter reads the list passed to the constructor.
            typeSpinner.setAdapter(new ArrayAdapter(context, R.layout.item_gallery_menu, types));
        }
        titleInput.setText(preTitle);
        // Linear search with TextUtils.equals, so a null preType matches a null entry. For types
        // [a, b, c] and preType "b", selection is 1. With no match the spinner keeps its previous
        // selection.
        int selection = -1;
        for (int i = 0; i < types.size(); i++) {
            if (TextUtils.equals(types.get(i), preType)) {
                selection = i;
                break;
            }
        }
        if (selection != -1) {
            typeSpinner.setSelection(selection);
        }
        // Detaching first keeps addView from failing when show is called again while the menu is
        // still attached.
        ViewParent parent = menuView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(menuView);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Without an anchor the menu is centred with 32 dp side margins.
        if (view == null) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.leftMargin = (int) DensityUtil.dpToPx(32.0f);
            params.rightMargin = (int) DensityUtil.dpToPx(32.0f);
        } else {
            Rect rect = new Rect();
            view.getHitRect(rect);
            int[] local = new int[2];
            view.getLocationOnScreen(local);
            menuView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED));
            int menuHeight = menuView.getMeasuredHeight();
            int menuWidth = menuView.getMeasuredWidth();
            // Puts the menu's top 10 dp above the anchor's screen y. For an anchor at 800 px, a
            // 300 px menu and 10 dp = 30 px, topMargin is 800 − 300 − 30 = 470. Horizontal
            // placement comes only from the 60 dp margins.
            params.topMargin = (int) (local[1] - menuHeight - DensityUtil.dpToPx(10.0f));
            params.leftMargin = (int) DensityUtil.dpToPx(60.0f);
            params.rightMargin = (int) DensityUtil.dpToPx(60.0f);
        }
        container.addView(menuView, params);
    }

    public interface OnMenuConfirmListener {
        void onConfirm(MenuItem2 menuItem);
    }

    /**
     * Mutable holder that the confirm button fills with the selected type and trimmed title.
     */
    public static class MenuItem2 {

        public String title;
        public String type;

        @Override
        public String toString() {
            return "GalleryMenuItem{" +
                    "title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
