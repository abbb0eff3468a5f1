/*
 * Keeps one shared updater that downloads two patch files, checks and loads the native libraries
 * they describe, and merges an installed app's APK with a downloaded patch into a new APK. The
 * singleton holds the shared state: the update record loaded once by init, and the two readiness
 * flags set by isReady. Callers download with downloadPatches, poll isReady, then call mergeApk
 * per task; mergeApk itself does not check readiness.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.util.PatchUtil;

import java.io.File;

public class DiffUpdater {

	public static DiffUpdater INSTANCE = new DiffUpdater();

	public static DiffUpdater getInstance() {
		return INSTANCE;
	}

	public String TAG = "DiffUpdate";
	public boolean initialized = false;
	/**
	 * Old and new library files and their expected MD5 values, filled by load() on the first init
	 * call.
	 */
	public SoUpdateRecord patchFiles = new SoUpdateRecord();
	/**
	 * Each flag turns true only once its library loads, then stays true, so a loaded library is
	 * not loaded again.
	 */
	public boolean sourceReady, targetReady;
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	public final void cleanMergedDirs(final String patchPath) {
		FileUtils.prepareFile(patchPath);
		String baseName = FileUtils.getBaseName(patchPath);
		File patchParent = new File(patchPath).getParentFile();
		// For a patch /cache/a.patch whose base name is a, this is /cache/patch_merged_a.
		final String prefix = patchParent.getAbsolutePath() + "/patch_merged_" + baseName;
		File[] cmpFiles = patchParent.listFiles();
		if(cmpFiles != null) {
			for (File sub : cmpFiles) {
				if (sub.isDirectory() && sub.getName().startsWith(prefix))
					FileUtils.deleteRecursively(sub.getAbsolutePath());
			}
		}
		FileUtils.deleteRecursively(prefix);
	}

	/**
	 * The first URL is checked against the old library's MD5 and flagged as source; the second
	 * against the new library's MD5.
	 */
	public void downloadPatches(String bspatch, String chainPatch) {
		init();
		downloadPatch(bspatch, patchFiles.oldSoMd5,true);
		downloadPatch(chainPatch, patchFiles.newSoMd5,false);
	}

	public void downloadPatch(String patchUrl, String currentMd5, boolean source) {
		String md5 = MimeUtils.getMd5(patchUrl);
		// Skipped when no MD5 comes back for the URL or it equals the recorded one, so an
		// unchanged file is not fetched again.
		if(!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(currentMd5) && !TextUtils.isEmpty(patchUrl)) {
			String fileName = MimeUtils.getFileName(patchUrl);
			String filePath = DownloadCacheManager.getInstance().getCacheRoot() + "/" + fileName;
			FileUtils.prepareFile(filePath);
			DownloadManager.getInstance().download(patchUrl, filePath, new FileMoveHandler(this, md5, source));
		}
	}

	public boolean mergeApk(DownloadTask task) {
		PackageInfo packageInfo = PackageUtils.getPackageInfo(AppContext.getContext(), task.name);
		String source = "";
		if (packageInfo != null) {
			source = packageInfo.applicationInfo.sourceDir;
		}
		Logger2.log(TAG,"mergeApk " + task.taskId + " " + task.tag + " " + task.patchPath);

		boolean mergeResult = false;
		// Empty when the package is not installed; then no merge runs and false is returned.
		if (!TextUtils.isEmpty(source)) {
			File tmppatch = new File(task.patchPath);
			// The output path is derived by getUniquePath from merged_ plus the patch file name,
			// with an .apk suffix, in the patch's own directory.
			String target = FileUtils.getUniquePath(tmppatch.getParent() + "/merged_" + tmppatch.getName(), ".apk");
			int vt = PatchUtil.a(task.patchPath);
			// Kept locally because task.patchPath may be replaced by the merged APK path below,
			// while cleanup must still use the patch path.
			String patchPath = task.patchPath;
			int mergeError;
			long[] args = null;
			if(vt != 0) {
				args = PatchUtil.c(source,target,patchPath);
				// Only the first of the returned values feeds the merge result; the others are
				// only logged.
				mergeError = (int) args[0];
				Logger2.log(TAG,"newPatch error " + args[0] + " " + args[1] + " " + args[2] + " "
						+ args[3] + " " + args[4] + " " + args[5]
						+ " " + task.taskId + " " + task.patchPath);
			} else {
				mergeError = PatchUtil.d(source,target,patchPath);
				Logger2.log(TAG,"oldPatch error " + mergeError + " " + task.taskId + " " + task.patchPath);
			}
			mergeResult = PatchUtil.b(vt,mergeError);
			Logger2.log(TAG,"mergeApk mergeResult: " + mergeResult);
			// On success the task points at the merged APK from here on.
			if (mergeResult && FileUtils.isValidFile(task.patchPath)) {
				task.patchPath = target;
			} else {
				FileUtils.prepareFile(task.patchPath);
			}
			cleanMergedDirs(patchPath);
		} else {
			FileUtils.prepareFile(task.patchPath);
		}
		return mergeResult;
	}

	public void init() {
		if(initialized)
			return;
		initialized = true;
		patchFiles.load();
	}

	/**
	 * Each call retries only the libraries not yet loaded, and only once their file matches its
	 * expected MD5.
	 */
	public boolean isReady() {
		init();
		if(!sourceReady && FileUtils.checkMd5(patchFiles.oldSoFile, patchFiles.oldSoMd5)) {
			sourceReady = NativeLibLoader.loadLibrary(patchFiles.oldSoFile);
		}
		if(!targetReady && FileUtils.checkMd5(patchFiles.newSoFile, patchFiles.newSoMd5)) {
			targetReady = NativeLibLoader.loadLibrary(patchFiles.newSoFile);
		}
		return sourceReady && targetReady;
	}

	public static Handler getHandler(DiffUpdater updater) {
		return updater.mainHandler;
	}

}
