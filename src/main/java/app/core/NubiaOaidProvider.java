/*
 * Reads an OAID string from a device vendor's content provider at a fixed URI. It returns null
 * when the context is null, the query gives no cursor, or the cursor has no row; otherwise it
 * reads the device_ids_grndid column of the first row.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NubiaOaidProvider implements OaidSource {

    @Override
    public @Nullable String getOaid(@NonNull Context context) {
        if(context == null) return null;
        Uri uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid");
        String oaid = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
            }
            // Closes the cursor whether or not a row was found.
            cursor.close();
        }
        return oaid;
    }
}
