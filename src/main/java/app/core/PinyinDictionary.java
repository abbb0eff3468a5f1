package app.core;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits words into pinyin tokens, using the platform's Han-to-Latin transliteration (toneless,
 * lower case) for each Chinese character.
 */
public class PinyinDictionary {
    private final Transliterator transliterator;

    public PinyinDictionary(Transliterator transliterator) {
        this.transliterator = transliterator;
    }

    public ArrayList<PinyinToken> get(String word) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (word == null) {
            return tokens;
        }
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < word.length(); ) {
            int codePoint = word.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN && transliterator != null) {
                if (other.length() > 0) {
                    tokens.add(new PinyinToken(PinyinToken.TYPE_LATIN, other.toString()));
                    other.setLength(0);
                }
                tokens.add(new PinyinToken(PinyinToken.TYPE_PINYIN, transliterator.transliterate(ch).trim().toLowerCase()));
            } else {
                other.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        if (other.length() > 0) {
            tokens.add(new PinyinToken(PinyinToken.TYPE_LATIN, other.toString()));
        }
        return tokens;
    }
}
