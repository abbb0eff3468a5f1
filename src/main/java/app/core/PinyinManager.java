/*
 * Lazily creates one shared manager that loads a pinyin dictionary and turns a word's tokens into
 * either their joined text or an abbreviation.
 */
package app.core;

import java.util.ArrayList;

public class PinyinManager {

    public static PinyinManager instance;
    public final PinyinDictionary dictionary = DictionaryLoader.load();

    /**
     * Returns an existing instance without locking. Otherwise it creates the instance under the
     * class lock, checking again so that racing callers create only one.
     */
    public static PinyinManager getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (PinyinManager.class) {
            if (null == instance) {
                instance = new PinyinManager();
            }
            return instance;
        }
    }

    public ArrayList<PinyinToken> getPinyinList(String word) {
        return dictionary.get(word);
    }


    public String getAbbreviation(String word) {
        ArrayList<PinyinToken> pinyinList = getPinyinList(word);
        final StringBuilder sb = new StringBuilder();
        // Type 2 tokens add their first character, type 1 tokens add their whole text, and other
        // types add nothing. For example, tokens ("zhong",2),("A",1) give "zA".
        for (PinyinToken item : pinyinList) {
            if (item.type == 2 && item.text.length() > 0) {
                sb.append(item.text.charAt(0));
            } else if (item.type == 1) {
                sb.append(item.text);
            }
        }
        return sb.toString();
    }

    public String getPinyin(String word) {
        ArrayList<PinyinToken> pinyinList = getPinyinList(word);
        final StringBuilder sb = new StringBuilder();
        for (PinyinToken item : pinyinList) {
            sb.append(item.text);
        }
        return sb.toString();
    }
}
