/*
 * Builds strings that describe the device's input methods. Both methods start from the default
 * input method read from secure settings, trimmed to the part before the first slash. If that
 * setting is empty they start from "null_", and if the read throws they use "null_" plus the
 * exception message. Each installed input method that is not yet present in the text is then
 * appended. getInputMethodPackages appends package names, while getDefaultInputMethodSources
 * appends each package's APK source path. Any failure while listing stops the loop and returns the
 * text built so far.
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public final class InputMethodInfos {
    public static String getDefaultInputMethodSources(Context context) {
        if (context == null) {
            return null;
        }
        // Fallback prefix that is kept when the setting is empty or null.
        String defaultIms = "null_";
        try {
            String defIme = InputMethodInfosHooker.getSecureString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!TextUtils.isEmpty(defIme)) {
                defaultIms = defIme;
                // 如果默认输入法包含"/"，则取第一个"/"前的所有字符
                if (defIme.contains("/")) {
                    // For a value like "com.example.ime/.Service" this keeps "com.example.ime".
                    defaultIms = defIme.split("/")[0];
                }
            }
        } catch (Throwable e) {
            try {
                defaultIms = "null_" + e.getMessage();
            } catch (Throwable e1) {
            }
        }

        StringBuilder sources = new StringBuilder(defaultIms);
        try {
            // 拿到imm：InputMethodManagerService
            InputMethodManager imm = (InputMethodManager) InputMethodInfosHooker.getSystemService(context,
                    android.content.Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> methods = imm.getInputMethodList();
            for (InputMethodInfo method : methods) {
                // 输入法包名
                String methodPkg = method.getPackageName();
                // This lookup runs before the package-name check, so a package that cannot be
                // resolved throws and ends the whole loop, dropping every later input method.
                String paSource  = context.getPackageManager().getApplicationInfo(methodPkg, 0).sourceDir;

                // The duplicate test is a substring search for the package name in the text built
                // so far, while the value appended is the source path.
                if (!TextUtils.isEmpty(methodPkg) && sources.indexOf(methodPkg) < 0) {
                    // Appending the empty string adds nothing, so entries are concatenated with no
                    // separator between them.
                    sources.append("");
                    sources.append(paSource);
                }
            }
        } catch (Throwable e1) {
        }
        return sources.toString();
    }

    public static String getInputMethodPackages(Context context) {
        if (context == null) {
            return null;
        }
        // 默认输入法包名，以此起头
        String defaultIms = "null_";
        try {
            String defIme = InputMethodInfosHooker.getSecureString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!TextUtils.isEmpty(defIme)) {
                defaultIms = defIme;
                // 如果默认输入法包含"/"，则取第一个"/"前的所有字符
                if (defIme.contains("/")) {
                    defaultIms = defIme.split("/")[0];
                }
            }
        }catch (Throwable e) {
            try {
                defaultIms = "null_" + e.getMessage();
            } catch (Throwable e1) {
            }
        }

        StringBuilder stringBuilder = new StringBuilder(defaultIms);
        try{
            // 拿到imm：InputMethodManagerService
            InputMethodManager imm = (InputMethodManager) InputMethodInfosHooker.getSystemService(context,
                    android.content.Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> methods = imm.getInputMethodList();
            for (InputMethodInfo method : methods) {
                // 输入法包名
                String methodPkg = method.getPackageName();
                // This is a substring match, so a package whose name already appears anywhere in
                // the earlier text, including the default prefix, is skipped.
                if (!TextUtils.isEmpty(methodPkg) && stringBuilder.indexOf(methodPkg) < 0) {
                    stringBuilder.append("");
                    stringBuilder.append(methodPkg);
                }
            }
        }catch (Throwable e) {
        }
        return stringBuilder.toString();
    }
}
