package app.core;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import cn.leancloud.AVException;
import cn.leancloud.AVQuery;
import cn.leancloud.callback.DeleteCallback;
import g.CurrentUser;

/**
 * The usage statistics the user keeps in the cloud (the monitor and punish statistics rows):
 * copies them into the local tables, or deletes them from the cloud.
 */
public final class CloudHistoryCleaner {

    /** Progress of {@link #syncFromCloud}, one step per statistics table. */
    public interface Callback {
        void onProgress(int current, int total);

        void onFinish();

        void onError(Throwable e);
    }

    private CloudHistoryCleaner() {
    }

    private static AbsAvObjectSaver[] tables() {
        return new AbsAvObjectSaver[]{new MonitorStatisticsSaver(), new PunishStatisticsSaver()};
    }

    /** Replaces the local statistics tables with the user's cloud rows, one table after the other. */
    public static void syncFromCloud(Callback callback) {
        syncTable(tables(), 0, callback);
    }

    private static void syncTable(AbsAvObjectSaver[] tables, int index, Callback callback) {
        if (index >= tables.length) {
            callback.onFinish();
            return;
        }
        tables[index].saveSettingFromCloudToLocal(new RefetchCallback() {
            @Override
            public void onSuccess() {
                callback.onProgress(index + 1, tables.length);
                syncTable(tables, index + 1, callback);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** Asks first, then deletes the cloud statistics. */
    public static void clear(Context context) {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return context.getString(R.string.restore_usage_data_activity_clear_cloud_data);
            }

            @Override
            public CharSequence getMessage() {
                return context.getString(R.string.cloud_history_cleaner_clear_confirm);
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public void onPositive() {
                clearCloudData(context);
            }
        });
    }

    /** Deletes the current user's statistics rows in the cloud; the local tables stay. */
    public static void clearCloudData(Context context) {
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            ToastUtil.show(R.string.point_saver_user_null);
            return;
        }
        AbsAvObjectSaver[] tables = tables();
        int[] remaining = {tables.length};
        boolean[] failed = {false};
        for (AbsAvObjectSaver table : tables) {
            AVQuery<? extends AbsAvObjectSaver> query = AVQuery.getQuery(table.getClass());
            query.whereEqualTo("user", user);
            LeanCloudHelper.deleteAllByQuery(query, new DeleteCallback() {
                @Override
                public void done(AVException e) {
                    if (e != null && !failed[0]) {
                        failed[0] = true;
                        ToastUtil.showError(e);
                    }
                    if (--remaining[0] == 0 && !failed[0]) {
                        ToastUtil.show(R.string.cloud_history_cleaner_cleared);
                    }
                }
            });
        }
    }
}
