/*
 * Holds a fixed catalogue of five products, each with a string key, a localized label, a drawable
 * and a tint color. The static block builds every entry when the class loads, so the application
 * instance must already exist by then. getIcon decodes the drawable, tints it with the color and
 * keeps the bitmap for later calls.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.MonthlyDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Product {
    public static Map<String, Product> PRODUCTS = new HashMap<>();
    /**
     * The same five keys as the map, in a fixed order that the HashMap itself does not keep.
     */
    public static List<String> productKeys = CollectionUtils.asList(new String[]{"good_look", "focus", "work_hard", "lucky", "brain"});

    static {
        PRODUCTS.put("brain", new Product("brain", GetAwayApplication.getInstance().getString(R.string.product_data_wisdom), R.drawable.products_brain, R.color.vip_super_like_bg_start));
        PRODUCTS.put("good_look", new Product("good_look", GetAwayApplication.getInstance().getString(R.string.product_data_good_look), R.drawable.products_good_look, R.color.vip_boost_bg_start));
        PRODUCTS.put("lucky", new Product("lucky", GetAwayApplication.getInstance().getString(R.string.product_data_luck), R.drawable.products_lucky, R.color.vip_location_bg_start));
        PRODUCTS.put("focus", new Product("focus", GetAwayApplication.getInstance().getString(R.string.product_data_focus), R.drawable.products_focus, R.color.vip_badge_bg_start));
        PRODUCTS.put("work_hard", new Product("work_hard", GetAwayApplication.getInstance().getString(R.string.product_data_persistence), R.drawable.products_work_hard, R.color.vip_unlimited_likes_bg_start));
    }

    public Bitmap icon;

    public String key;
    public String title;
    public String label;
    public MonthlyDuration duration;
    public int rank;
    @DrawableRes
    public int iconRes;
    @ColorRes
    public int colorRes;

    /**
     * The text argument goes into label; title, duration and rank stay at their defaults.
     */
    public Product(String key, String text, int resid, int colorRes) {
        this.key = key;
        this.label = text;
        this.iconRes = resid;
        this.colorRes = colorRes;
    }

    public Bitmap getIcon() {
        // The entries are shared static instances, so after the first decode every caller gets
        // this same bitmap.
        if (icon != null)
            return icon;
        icon = BitmapUtil.tintBitmap(BitmapFactory.decodeResource(GetAwayApplication.getInstance().getResources(), iconRes),
                GetAwayApplication.getInstance().getResources().getColor(colorRes));
        return icon;
    }

}
