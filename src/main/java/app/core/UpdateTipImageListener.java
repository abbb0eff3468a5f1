/*
 * Loads a finished download's image file into the top banner of an UpdateTipDialogActivity.
 * getResultCode acts only when the task is finished, has a path, and the file exists, and only
 * when UpdateTipDialogActivity.v(activity) reports true. It then decodes the file and passes the
 * bitmap on. All three methods return fixed values regardless of the state passed in.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qihoo.appstore.common.updatesdk.lib.UpdateTipDialogActivity;

import java.io.File;

public class UpdateTipImageListener implements TaskStateProvider {
	public final UpdateTipDialogActivity activity;

	public UpdateTipImageListener(UpdateTipDialogActivity acActivity) {
		this.activity = acActivity;
	}

	@Override
	public int getResultCode(TaskState state, boolean finished) {
		if (finished && state != null && state.path != null) {
			File file = new File(state.path);
			if (file.exists()
					&& UpdateTipDialogActivity.v(activity).get()) {
				// decodeFile returns null for a file it cannot decode, and that null is then
				// passed on as the banner.
				Bitmap bitmap = BitmapFactory.decodeFile(state.path);
				UpdateTipDialogActivity.x(activity).setDialogTopBanner(
						bitmap);
			}

		}
		return 0;
	}

	@Override
	public int getPriority(TaskState state) {
		return 0;
	}

	@Override
	public boolean isReady(TaskState state) {
		return false;
	}

}
