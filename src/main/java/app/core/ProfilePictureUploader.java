/*
 * Uploads the user's custom background image to LeanCloud and stores the saved file's object id as
 * the user's paper id. uploadCustomPaper skips the upload when the remote checksum matches the
 * local file; otherwise it goes through uploadPicture to uploadFile, which sets an access list and
 * saves asynchronously. cacheRemoteFile instead registers an already hosted URL: it reuses a
 * stored file with that URL or saves a new URL-backed one through the nested callback pair.
 * Outcomes reach callers only through RefetchCallback and UploadCallback.
 */
package app.core;

import android.text.TextUtils;

import cn.leancloud.AVACL;
import cn.leancloud.AVException;
import cn.leancloud.AVFile;
import cn.leancloud.AVQuery;
import cn.leancloud.callback.GetCallback;
import cn.leancloud.callback.GetFileCallback;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import g.CurrentUser;

public class ProfilePictureUploader {
    public interface UploadCallback{
        void onUploaded(String avFileUrl);
    }
    /**
     * Last URL passed to cacheRemoteFile. It is set before the user check, so a repeat of the same
     * URL is ignored even when the first call had no logged-in user.
     */
    public static String lastUrl;
    public static void uploadPicture(final boolean isPublic, final RefetchCallback refetchCallback, final UploadCallback uploadCallback, final File file, final CurrentUser oldUser){
        uploadFile(isPublic, refetchCallback, uploadCallback, file, oldUser);

    }

    public static void notifySuccess(final RefetchCallback refetchCallback){
        refetchCallback.onSuccess();

    }

    public static void uploadCustomPaper(final boolean isPublic, final RefetchCallback refetchCallback){
        // Only this fixed file in the app files directory is uploaded; when it is absent,
        // refetchCallback succeeds at once and nothing is sent.
        final File file = new File(GetAwayApplication.getInstance().getFilesDir(), "custom_temp_paper_name.jpg");
        if(file.exists()){
            final CurrentUser user = CurrentUser.loadCurrentUser();
            // Without a user or a stored paper id there is nothing to compare, so the upload runs
            // directly; uploadFile reports an error when user is null.
            if(user != null && !TextUtils.isEmpty(user.getPaperId())){
                LeanCloudHelper.getFileByObjectId(user.getPaperId(), new GetFileCallback<AVFile>() {
                    @Override
                    public void done(AVFile remoteFile, AVException e) {
                        if(e == null && remoteFile != null){
                            if(!TextUtils.isEmpty(remoteFile.getUrl())) {
                                // Both sums are lower-cased before comparing, so a remote checksum
                                // in upper case still matches the local one.
                                String md5sum = (String)remoteFile.getMetaData("_checksum");
                                if(!TextUtils.isEmpty(md5sum)){
                                    md5sum = md5sum.toLowerCase();
                                    String oldSum = ChecksumUtil.computeChecksum(file);
                                    if(!TextUtils.isEmpty(oldSum)){
                                        oldSum = oldSum.toLowerCase();
                                    }
                                    if(TextUtils.equals(oldSum, md5sum)){
                                        // 相同不需要重新上传，直接返回就行
                                        refetchCallback.onSuccess();
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached on a fetch error, an empty URL, a missing checksum or a
                        // mismatch, and each of these re-uploads the local file.
                        uploadPicture(isPublic, refetchCallback, null, file, user);
                    }
                });
            }else{
                uploadFile(isPublic, refetchCallback, null, file, user);
            }
        }else{
            refetchCallback.onSuccess();
        }

    }

    /**
     * Saves the file and stores its object id as the user's paper id. With no user, nothing is
     * saved and refetchCallback gets the error.
     */
    public static void uploadFile(final boolean isPublic, final RefetchCallback refetchCallback, final UploadCallback uploadCallback, File file, final CurrentUser user) {
        try {
            // If AVFile.withFile throws FileNotFoundException, the stack trace is printed and
            // refetchCallback still receives onSuccess.
            final AVFile avFile = AVFile.withFile(file.getName(), file);
            if (user != null) {
                // Read access follows isPublic plus the passed user, write access goes to the user
                // loaded again from storage, and public writing is off.
                AVACL acl = new AVACL();
                acl.setPublicReadAccess(isPublic);
                acl.setReadAccess(user, true);
                acl.setWriteAccess(CurrentUser.loadCurrentUser(), true);
                acl.setPublicWriteAccess(false);
                avFile.setACL(acl);
            }else{
                refetchCallback.onError(new Exception(GetAwayApplication.getInstance().getString(R.string.picture_saver_user_empty)));
                return;
            }
            LeanCloudHelper.saveObject(
                    avFile,
                    new LeanCloudSaveCallback() {
                        @Override
                        public void onSaveDone(AVException t) {
                            // 成功保存之后，执行其他逻辑
                            if(t == null){

                                // On success the paper id is stored first, then refetchCallback
                                // fires, then uploadCallback gets the file URL; on failure only
                                // refetchCallback.onError runs.
                                if(user != null){
                                    user.setPaperId(avFile.getObjectId());
                                    user.saveEventually();
                                }
                                refetchCallback.onSuccess();

                                if(uploadCallback != null) {
                                    uploadCallback.onUploaded(avFile.getUrl());
                                }

                            }else{
                                refetchCallback.onError(t);
                            }
                        }


                    });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            refetchCallback.onSuccess();
        }
    }

    // 将远程图片地址登记为当前用户的背景文件，已有相同地址的文件时直接复用
    public static void cacheRemoteFile(final String url){
        try {
            // Empty URLs and a URL equal to lastUrl return at once, so repeated calls with one
            // address lead to a single lookup.
            if(!TextUtils.isEmpty(url) && !TextUtils.equals(lastUrl, url)){
                lastUrl = url;
                // The URL-encoded address becomes the new file's name, e.g. a ':' turns into %3A.
                String uuid = URLEncoder.encode(url, "utf-8");
                final AVFile avFile = new AVFile(uuid, url, new HashMap<String, Object>());
                final CurrentUser user = CurrentUser.loadCurrentUser();
                if(user != null){
                    AVACL acl = new AVACL();
                    acl.setPublicReadAccess(true);
                    acl.setWriteAccess(user, true);
                    acl.setPublicWriteAccess(false);
                    avFile.setACL(acl);

                    AVQuery<AVFile> avQuery = AVQuery.getQuery(AVFile.class);
                    avQuery.addDescendingOrder("updateAt");

                    // Matches stored files by exact URL, newest by the updateAt field first, so
                    // the first hit can be reused instead of saving a duplicate.
                    avQuery.whereEqualTo("url", url);
                    // 先搜索服务器是否已经有了
                    Analytics.setPaperUploadFlag();
                    // The lookup, and any save after it, finish asynchronously in
                    // FileLookupCallback after this method has returned.
                    LeanCloudHelper.findFirstObject(avQuery, new FileLookupCallback(user, avFile));

                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the user and the unsaved URL-backed file from the lookup to the optional save.
     */
    public static class FileLookupCallback extends GetCallback<AVFile> {
        public final CurrentUser user;
        public final AVFile file;

        public FileLookupCallback(CurrentUser user, AVFile file) {
            this.user = user;
            this.file = file;
        }

        @Override
        public void done(AVFile avFile, AVException e) {
            // A found file supplies the paper id and the prepared file is dropped; a lookup error
            // and an empty result both fall through to saving the new file.
            if (e == null && avFile != null) {
                user.setPaperId(avFile.getObjectId());
                user.saveEventually();
                Analytics.markPaperUploadPending();
                return;
            }
            LeanCloudHelper.saveObject(file, new SaveFileCallback(this));
        }

        /**
         * Completes the save branch; a failed save leaves the user's paper id unchanged and
         * reports nothing.
         */
        public static class SaveFileCallback extends LeanCloudSaveCallback {
            public final FileLookupCallback owner;

            public SaveFileCallback(FileLookupCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onSaveDone(AVException e) {
                // Takes the object id from the saved file and stores it as the paper id, as the
                // found-file branch does.
                if (e == null && owner.user != null) {
                    owner.user.setPaperId(owner.file.getObjectId());
                    owner.user.saveEventually();
                    Analytics.markPaperUploadPending();
                }
            }
        }
    }
}
