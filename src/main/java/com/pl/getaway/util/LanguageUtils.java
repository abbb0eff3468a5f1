/*
 * Maps locales onto three app languages, chooses which locale the app's Resources should use, and
 * reads localized text from assets. applyLocaleSetting reads the device locale from system
 * settings and classifies it with resolveLanguage. It then hands the chosen locale to
 * updateResourcesLocale, which rewrites the shared Resources configuration in place, and it
 * records the public static notChinese flag as a side effect. LocaleChangeReceiver repeats that
 * step whenever the system broadcasts a locale change, then runs its callback. The asset readers
 * try folders from the most specific locale down to the assets root and return the first file that
 * opens.
 */
package com.pl.getaway.util;

import android.app.LocaleManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import core.AppContextHolder;
import app.core.CloseUtils;
import app.core.Callback2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * 语言和 Resources 配置的统一工具类。
 */
public class LanguageUtils {

    // 应用区分的语言
    public enum Language {SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE, ENGLISH}


    /**
     * 获取 context 当前配置使用的语言。
     */
    public static Language getCurrentLanguage(Context context) {

        // The script is checked before the country, so zh-Hans-HK is simplified and zh-Hant-TW is
        // traditional. A zh locale with neither the Hans script nor a TW or HK country, such as
        // zh-Hant-MO or plain zh, falls to simplified. Every non-Chinese language, not only
        // English, maps to ENGLISH.
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();

        if ("zh".equals(lang)) {

            // Locale.getScript only exists from API 21, so older devices cannot tell the scripts
            // apart and all Chinese is treated as simplified.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return Language.SIMPLIFIED_CHINESE;
            }

            if ("Hans".equals(locale.getScript())) {
                return Language.SIMPLIFIED_CHINESE;
            }

            switch (locale.getCountry()) {

                case "TW":
                case "HK":
                    return Language.TRADITIONAL_CHINESE;

                default:
                    return Language.SIMPLIFIED_CHINESE;
            }
        } else if ("en".equals(lang)) {
            return Language.ENGLISH;
        } else {
            return Language.ENGLISH;
        }
    }

    public static Language resolveLanguage(Locale locale) {

        // Same classification as getCurrentLanguage, but applied to a locale passed in rather than
        // the one in a context's configuration.
        String lang = locale.getLanguage();

        if ("zh".equals(lang)) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return Language.SIMPLIFIED_CHINESE;
            }

            if ("Hans".equals(locale.getScript())) {
                return Language.SIMPLIFIED_CHINESE;
            }

            switch (locale.getCountry()) {

                case "TW":
                case "HK":
                    return Language.TRADITIONAL_CHINESE;

                default:
                    return Language.SIMPLIFIED_CHINESE;
            }
        } else if ("en".equals(lang)) {
            return Language.ENGLISH;
        } else {
            return Language.ENGLISH;
        }
    }

    public static Locale getSystemLocale(Context context) {

        try {

            ContentResolver resolver = context.getContentResolver();
            // Raw system settings keys are read, the plural key first; it holds a comma-separated
            // list whose first entry is used, e.g. "zh-Hant-TW,en-US" gives zh-Hant-TW.
            String local = Settings.System.getString(resolver, "system_locales");

            if (local != null && !local.isEmpty()) {
                return Locale.forLanguageTag(local.split(",")[0]);
            }

            // The singular key is only read when the plural one is missing or empty.
            local = Settings.System.getString(resolver, "system_locale");
            if (local != null && !local.isEmpty()) {
                return Locale.forLanguageTag(local);
            }

        } catch (Exception e) {
            // Any failure while reading settings is printed, and the method falls through to the
            // JVM default locale, so the result is never null.
            e.printStackTrace();
        }

        return Locale.getDefault();
    }

    public static String[] getStringArrayForLocale(Context context, int resId, Locale locale) {

        Resources resources = context.getResources();
        // originalConfig is the live configuration of the context's shared Resources, kept so it
        // can be written back afterwards.
        Configuration originalConfig = resources.getConfiguration();

        try {

            // A copy is changed rather than the original, so the temporary locale only affects the
            // derived context created below.
            Configuration configuration = new Configuration(originalConfig);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }

            return context.createConfigurationContext(configuration)
                          .getResources()
                          .getStringArray(resId);
        } finally {
            // On API 17 and above the finally block pushes the original configuration back into
            // the shared Resources, whether the lookup succeeded or threw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                resources.updateConfiguration(originalConfig, resources.getDisplayMetrics());
            }
        }
    }

    public static void applyLocaleSetting(Context context, Resources resources, Locale locale) {

        // The device locale wins whenever it is Chinese, simplified or traditional; the passed
        // locale is applied only otherwise. Example: system zh-TW with an English preference
        // applies zh-TW and sets notChinese to false, while system fr-FR resolves to ENGLISH, so
        // the preferred locale is applied and notChinese becomes true.
        Locale systemLocale = getSystemLocale(context);
        Language systemLanguage = resolveLanguage(systemLocale);
        boolean systemIsChinese = systemLanguage == Language.SIMPLIFIED_CHINESE || systemLanguage == Language.TRADITIONAL_CHINESE;
        notChinese = !systemIsChinese;
        Locale appliedLocale = systemIsChinese ? systemLocale : locale;
        updateResourcesLocale(resources, appliedLocale); 
    }

    public static boolean isSimplifiedChinese(Context context) {
        return getCurrentLanguage(context) == Language.SIMPLIFIED_CHINESE;
    }

    /**
     * Written only by applyLocaleSetting, so it reflects the last system locale classified there
     * and stays false until that method first runs.
     */
    public static boolean notChinese;

    public static String readAssetString(Context context, String file) {
        // Below API 21 the file is read from the assets root and, failing that, from the zh
        // folder; if both fail the result is the empty string, not null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String text = "";
            try {
                InputStream is = context.getAssets().open(file);
                text = CloseUtils.readString(is);
                CloseUtils.closeQuietly(is);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                try {
                    InputStream is = context.getAssets().open("zh/" + file);
                    text = CloseUtils.readString(is);
                    CloseUtils.closeQuietly(is);
                } catch (Throwable ee) {
                    ee.printStackTrace();
                }
            }
            return text;
        } else {
            // From API 21 the locale folder search is used with zh as the fallback folder, and it
            // returns null when no candidate opens.
            return readLocalizedAsset(context, file, "zh");
        }
    }

    public static String readLocalizedAsset(Context context, String file, String defaultLang) {
        // 使用 context 的配置获取当前应用设置的语言
        Locale locale = context.getResources().getConfiguration().locale;

        // 尝试多个语言格式：
        // 优先顺序：
        // 1. 完整语言标签（"-" 替换为 "-r"）
        // 2. <lang>-r<COUNTRY>
        // 3. <lang>
        // 4. <defaultLang>
        // 5. assets 根目录
        String assetPath = "";
        // Example for zh-Hant-TW: the tag becomes zh-rHant-rTW, followed by zh-rTW, zh, the
        // default folder and finally the assets root. For a locale without a country, such as en,
        // the second candidate is the folder name en-r.
        String[] candidatePaths = new String[]{
                locale.toLanguageTag().replace("-", "-r"),
                locale.getLanguage() + "-r" + locale.getCountry(),
                locale.getLanguage(),
                defaultLang,
                assetPath
        };

        // 尝试候选路径直到找到文件
        for (String candidatePath : candidatePaths) {
            // An empty candidate means the assets root, so no folder and slash are prefixed.
            String fullPath = (TextUtils.isEmpty(candidatePath) ? "" : candidatePath + "/") + file;
            try {
                AssetManager assetManager = context.getAssets();
                // Only an IOException moves on to the next candidate; the first path that opens is
                // read and returned.
                InputStream is = assetManager.open(fullPath);
                String content = readStreamToString(is);
                is.close();
                return content;
            } catch (IOException e) {
                // 尝试下一个路径
            }
        }

        return null; // 如果以上路径都无法找到文件，返回 null
    }

    public static String readStreamToString(InputStream is) throws IOException {
        // Decodes with the platform default charset and appends a newline after every line, so a
        // non-empty result always ends in a newline and CRLF endings come out as LF; an empty
        // stream gives the empty string.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            builder.append(line);
            builder.append("\n");
        }

        // Closing the reader also closes the stream it wraps.
        reader.close();
        return builder.toString();
    }

    public static LocaleChangeReceiver registerLocaleReceiver(Context context, Resources resources, Locale locale, Callback2 callback) {

        LocaleChangeReceiver receiver = new LocaleChangeReceiver(context, resources, locale, callback);
        // The receiver is registered on the given context and returned, so the caller can later
        // unregister it from that same context.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        return receiver;
    }

    public static class LocaleChangeReceiver extends BroadcastReceiver {

        /**
         * These hold the values captured at registration; locale is the preferred locale that
         * applies only when the system locale is not Chinese.
         */
        public Locale locale;
        public Context context;
        public Resources resources;
        public Callback2 callback;

        public LocaleChangeReceiver(Context context, Resources resources, Locale locale, Callback2 callback) {
            this.context = context;
            this.locale = locale;
            this.resources = resources;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both calls write into the same Resources object and differ only in which context is
            // used to read the system locale; the callback runs after both.
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                // 同时更新注册时的 context 和应用全局 context
                LanguageUtils.applyLocaleSetting(this.context, resources, locale);
                LanguageUtils.applyLocaleSetting(AppContextHolder.context, resources, locale);
                callback.call();
            }
        }
    }

    public static void updateResourcesLocale(Resources resources, Locale locale) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the app locale is also set through the platform's LocaleManager, using
            // the full locale, country and script included.
            AppContextHolder.context.getSystemService(LocaleManager.class).setApplicationLocales(new LocaleList(locale));
        }

        // The configuration object returned by Resources is changed in place and then passed back
        // to updateConfiguration together with the current display metrics.
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // From API 24 the whole locale list is replaced by a single entry; API 17 to 23 use
        // setLocale, and older releases assign the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        resources.updateConfiguration(configuration, dm);
    }
}
