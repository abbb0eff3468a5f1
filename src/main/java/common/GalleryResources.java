package common;

import com.pl.getaway.getaway.R;

/**
 * The pictures that come with the app, offered in the gallery before the shared ones; a choice is
 * kept as its index in LOCAL_PICS.
 */
public final class GalleryResources {
    public static final Integer[] LOCAL_PICS = {
            R.drawable.default_pic_1,
            R.drawable.default_pic_2,
            R.drawable.default_pic_3,
            R.drawable.default_pic_4,
            R.drawable.default_pic_5,
            R.drawable.default_pic_6,
            R.drawable.default_pic_7,
            R.drawable.default_pic_11,
            R.drawable.default_pic_12,
            R.drawable.default_pic_14,
            R.drawable.default_pic_15,
            R.drawable.default_pic_16,
            R.drawable.default_pic_19,
            R.drawable.default_pic_20,
            R.drawable.default_pic_21,
    };

    private GalleryResources() {
    }
}
