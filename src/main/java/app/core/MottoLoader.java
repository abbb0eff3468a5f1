package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.MottoSaver;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The user's mottos: one picked at random for the main screen, the widget and the pause dialog, and
 * the mottos of the old motto file (motto/motto.json, a JSON array of texts) for the database
 * migration.
 */
public final class MottoLoader {
    private static final Random random = new Random();

    private MottoLoader() {
    }

    /** A motto of the user picked at random, or null when there is none. */
    public static String loadMotto(Context context) throws IOException, JSONException {
        List<MottoSaver> mottos = AppDataRefresher.getDaoSession().getMottoSaverDao().loadAll();
        List<String> texts = new ArrayList<>();
        if (mottos != null) {
            for (MottoSaver motto : mottos) {
                motto.prepareDataToUse();
                if (!TextUtils.isEmpty(motto.getMotto())) {
                    texts.add(motto.getMotto());
                }
            }
        }
        return texts.isEmpty() ? null : texts.get(random.nextInt(texts.size()));
    }

    /** The mottos of the old motto file, which is deleted once read; empty without the file. */
    public static List<MottoSaver> load() throws IOException, JSONException {
        List<MottoSaver> mottos = new ArrayList<>();
        File file = new File(GetAwayApplication.getInstance().getFilesDir(), "motto/motto.json");
        if (!file.exists()) {
            return mottos;
        }
        String text;
        try (InputStream input = new FileInputStream(file)) {
            text = CloseUtils.readToString(input);
        }
        JSONArray array = new JSONArray(text);
        for (int i = 0; i < array.length(); i++) {
            String motto = array.optString(i);
            if (!TextUtils.isEmpty(motto)) {
                mottos.add(new MottoSaver(motto));
            }
        }
        file.delete();
        return mottos;
    }
}
