package app.core;

import android.icu.text.Transliterator;

/**
 * Loads the pinyin dictionary. Without the platform's transliteration (before Android 10) every
 * character is kept as it is.
 */
public final class DictionaryLoader {
    private DictionaryLoader() {
    }

    public static PinyinDictionary load() {
        Transliterator transliterator = null;
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (Throwable e) {
            AppLog.warn("DictionaryLoader", "no Han-Latin transliteration: " + e);
        }
        return new PinyinDictionary(transliterator);
    }
}
