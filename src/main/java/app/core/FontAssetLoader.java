/*
 * Loads typefaces from the app assets at fonts/<family>.ttf and caches them at two levels: raw
 * typefaces by family name, and styled typefaces by family and style. getTypeface first checks the
 * styled cache, then goes through loadTypeface and applyStyle and stores the result. When the
 * drawable callback is not a View there is no AssetManager, and loadTypeface returns
 * Typeface.DEFAULT.
 */
package app.core;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class FontAssetLoader {
    public final CacheKey<String> cacheKey = new CacheKey<>();
    public final Map<CacheKey<String>, Typeface> typefaceCacheByKey = new HashMap<>();
    public final Map<String, Typeface> typefaceCache = new HashMap<>();
    @Nullable
    public final AssetManager assets;
    public String fontExtension = ".ttf";

    public FontAssetLoader(Drawable.Callback callback, @Nullable TextDelegate textDelegate) {
        // A non-View callback leaves assets null for the life of this object, because the field is
        // final.
        if (!(callback instanceof View)) {
            LottieLog.warning("LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }

        assets = ((View) callback).getContext().getAssets();
    }

    public void setTextDelegate(@Nullable TextDelegate textDelegate){
    }

    public final Typeface loadTypeface(String fontFamily) {
        Typeface typeface = typefaceCache.get(fontFamily);
        if (typeface != null) {
            return typeface;
        }
        // Example: family "Roboto" with the default extension gives "fonts/Roboto.ttf".
        String font = "fonts/" + fontFamily + fontExtension;
        if (assets == null) {
            // The default typeface is returned without caching, so each call for such a family
            // reaches this check again.
            return Typeface.DEFAULT;
        }
        Typeface typefaceFromAsset = Typeface.createFromAsset(assets, font);
        typefaceCache.put(fontFamily, typefaceFromAsset);
        return typefaceFromAsset;
    }

    public Typeface getTypeface(String fontFamily, String style) {
        cacheKey.set(fontFamily, style);
        Typeface typeface = typefaceCacheByKey.get(cacheKey);
        if (typeface != null) {
            return typeface;
        }

        Typeface specifiedTypeface = loadTypeface(fontFamily);
        Typeface typefaceForStyle = applyStyle(specifiedTypeface, style);
        typefaceCacheByKey.put(cacheKey, typefaceForStyle);
        return typefaceForStyle;
    }

    public final Typeface applyStyle(Typeface typeface, String style){
        // Style names are matched by substring: "Bold Italic" gives BOLD_ITALIC, "SemiBold" gives
        // BOLD, and a name with neither word gives NORMAL.
        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");
        int styleInt = Typeface.NORMAL;
        if (italic && bold) {
            styleInt  = Typeface.BOLD_ITALIC;
        } else if (italic) {
            styleInt = Typeface.ITALIC;
        } else if (bold) {
            styleInt = Typeface.BOLD;
        }
        // Returns the base typeface unchanged when its style already matches; otherwise it derives
        // a new styled typeface from it.
        return typeface.getStyle() == styleInt ? typeface : Typeface.create(typeface, styleInt);
    }
}
