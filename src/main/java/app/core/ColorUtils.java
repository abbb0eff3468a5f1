package app.core;

import androidx.annotation.ColorInt;

public class ColorUtils {

    /**
     * Converts the red, green or blue channel of a color to linear space.
     * 将颜色的某一个通道（R|G|B）转化为线性space
     */
    public static float srgbToLinear(float channelColor) {
        //判断当前这个channel的值是否小于等于0.04045
        return channelColor <= 0.04045f
                ? channelColor / 12.92f
                : (float) Math.pow((channelColor + 0.055f) / 1.055f, 2.4f);
    }


    //将线性值转换回sRGB通道值
    public static float linearToSrgb(float v) {
        // Inverse of srgbToLinear: small values use the linear segment, the rest the 1/2.4 power
        // curve.
        return v <= 0.0031308f ? v * 12.92f : (float) (Math.pow(v, 1.0f / 2.4f) * 1.055f - 0.055f);
    }

    /**
     * Blends two colors in linear RGB space.
     *
     * @param color1 Color at ratio = 0.
     * @param color2 Color at ratio = 1.
     * @param ratio  A value between 0 and 1, indicating the fraction by which the colors
     *               should be blended.
     * @return The blended color.
     */
    //blend the colors 合并两个颜色
    public static int blendColors(float ratio, @ColorInt int color1, @ColorInt int color2) {
        //颜色相同时直接返回
        if (color1 == color2) {
            return color1;
        }
        // Channels are normalised to 0..1 and converted to linear space before mixing, so the
        // midpoint of black and white comes out near 188 rather than 128.
        float a1 = ((float) ((color1 >> 24) & 0xff)) / 255f;
        float r1 = srgbToLinear(((float) ((color1 >> 16) & 0xff)) / 255f);
        float g1 = srgbToLinear(((float) ((color1 >> 8) & 0xff)) / 255f);
        float b1 = srgbToLinear(((float) (color1 & 0xff)) / 255f);
        float r2 = srgbToLinear(((float) ((color2 >> 16) & 0xff)) / 255f);
        float g2 = srgbToLinear(((float) ((color2 >> 8) & 0xff)) / 255f);
        float b2 = srgbToLinear(((float) (color2 & 0xff)) / 255f);
        float r = linearToSrgb(r1 + (r2 - r1) * ratio) * 255f;
        float g = linearToSrgb(g1 + (g2 - g1) * ratio) * 255f;
        float b = linearToSrgb(b1 + ratio * (b2 - b1)) * 255f;
        // Alpha is mixed directly without linear conversion, then shifted to the top byte.
        int a = Math.round((a1 + (((float) ((color2 >> 24) & 0xff)) / 255f - a1) * ratio) * 255f) << 24;
        return (Math.round(r) << 16) |
                a |
                (Math.round(g) << 8) |
                Math.round(b);
    }
}
