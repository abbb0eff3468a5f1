/*
 * Maps a numeric ad type code to its display name: 1, 2, 3, 5, 7, 8, 9 and 10 each have a label,
 * and any other code, such as 4 or 6, falls through the switch and returns an empty string.
 */
package app.core;

/**
 * 广告类型
 *
 */

public class AdTypeNames {
    public static String getTypeName(int type){
        String typeName = "";
        switch (type){
            case 1:
                typeName = "Banner";
                break;
            case 2:
                typeName = "插屏";
                break;
            case 3:
                typeName = "开屏";
                break;
            case 5:
                typeName = "Feed流";
                break;
            case 7:
                typeName = "激励视频";
                break;
            case 8:
                typeName = "全屏视频";
                break;
            case 9:
                typeName = "Draw";
                break;
            case 10:
                typeName = "插全屏";
                break;
        }
        return typeName;
    }
}
