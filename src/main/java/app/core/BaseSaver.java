package app.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.db.AbsAvObjectSaver;

import g.CurrentUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A saver whose cloud rows are read through the app's server instead of a LeanCloud query: the
 * server answers createRequest() with a JSON array of records, each record becomes a new instance
 * (createNewInstance) filled with the record's fields, and the list replaces the local table.
 * Subclasses name their records (getSaverName) and may filter them before and react after they are
 * stored.
 */
public abstract class BaseSaver<T extends AbsAvObjectSaver> extends AbsAvObjectSaver {

    /** An empty instance of the subclass, filled from one server record. */
    public abstract T createNewInstance();

    /** The class name of the records on the server. */
    public abstract String getSaverName();

    /**
     * The request for the current user's records of getSaverName(). Only called when needLogin()
     * is false or a user is logged in.
     */
    public Request createRequest() {
        CurrentUser user = CurrentUser.loadCurrentUser();
        String userId = user == null ? "" : user.getObjectId();
        FormBody.Builder builder = new FormBody.Builder()
                .addEncoded("userId", userId)
                .addEncoded("objectName", getSaverName())
                .addEncoded("checksum", ChecksumUtil.checksum(userId + getSaverName() + "CHECKSUM_SALT"))
                .addEncoded("app_type", VipManager.getAppType());
        return new Request.Builder()
                .url(com.pl.getaway.component.GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.app_server_url) + "queryObjectSavers.php")
                .post(builder.build())
                .build();
    }

    /** Whether the records belong to a user, so that nothing is fetched while logged out. */
    public boolean needLogin() {
        return true;
    }

    /** Filters the fetched records before they replace the local ones. */
    public List<T> beforeSaveDataToLocal(List<T> objs) {
        return objs;
    }

    /** Told the records that were just stored locally. */
    public void afterSaveDateToLocal(List<T> saverList) {
    }

    @Override
    public void saveSettingFromCloudToLocal(RefetchCallback refetchCallback) {
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (needLogin() && user == null) {
            refetchCallback.onError(new Exception(getSaverName() + " user is null"));
            return;
        }
        final String userId = user == null ? null : user.getObjectId();
        io.reactivex.Observable.fromCallable(() -> {
            List<T> savers = beforeSaveDataToLocal(parse(fetchRecords()));
            // Records fetched for a user who has logged out or switched meanwhile are dropped.
            CurrentUser now = CurrentUser.loadCurrentUser();
            if (needLogin() && (now == null || !TextUtils.equals(userId, now.getObjectId()))) {
                throw new IOException(getSaverName() + " account changed");
            }
            // A save clears the saver's records before it writes the fetched ones: two fetches that
            // end together (the app's start and a page's) took turns and kept both copies.
            synchronized (getClass()) {
                saveDataToLocal(savers, true);
                afterSaveDateToLocal(savers);
            }
            return true;
        }).subscribeOn(Schedulers.io())
                // Its callers show the result in their views: the callback answers on the main thread.
                .observeOn(RxSchedulers.mainThread()).subscribe(
                done -> refetchCallback.onSuccess(),
                throwable -> refetchCallback.onError(new Exception(throwable.getMessage(), throwable)));
    }

    private String fetchRecords() throws IOException {
        try (Response response = HttpClients.getClient().newCall(createRequest()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException(getSaverName() + " http " + response.code());
            }
            String body = response.body().string();
            // Only the JSON array in the answer is read.
            Matcher matcher = Pattern.compile("\\[.*\\]", Pattern.DOTALL).matcher(body);
            return matcher.find() ? matcher.group() : "[]";
        }
    }

    private List<T> parse(String json) {
        List<T> result = new ArrayList<>();
        Object parsed = JSON.parse(json);
        if (!(parsed instanceof JSONArray)) {
            return result;
        }
        for (Object item : (JSONArray) parsed) {
            if (item instanceof JSONObject) {
                // Typed values ({"__type": "File"}, dates, pointers) become the SDK's objects, as
                // LeanCloud's own reads make them.
                Map<String, Object> fields = new HashMap<>();
                for (Map.Entry<String, Object> field : ((JSONObject) item).entrySet()) {
                    fields.put(field.getKey(), cn.leancloud.ops.Utils.getObjectFrom(field.getValue()));
                }
                T saver = createNewInstance();
                saver.resetServerData(fields);
                result.add(saver);
            }
        }
        return result;
    }
}
