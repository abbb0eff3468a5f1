package app.core;

/**
 * One piece of a word split for pinyin: type 2 is the pinyin of one Chinese character, type 1 a
 * run of other text kept as it is.
 */
public class PinyinToken {
    public static final int TYPE_LATIN = 1;
    public static final int TYPE_PINYIN = 2;

    public final int type;
    public final String text;

    public PinyinToken(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
