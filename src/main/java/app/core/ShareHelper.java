/*
 * Opens share flows for a web page, a saved bitmap, a bitmap sent to a single platform, plain
 * text, and the system chooser. The board-based methods build a ShareBoardConfig and pick a
 * platform list from isShareMore and FeatureFlags.googleBuild. They then attach a board-click
 * listener and a share callback, and open the board. Picking MORE either re-enters the same method
 * with isShareMore true or, when it is already true, goes to sendShareIntent through
 * shareViaChooser. The bitmap methods first write a JPEG into the public Pictures directory and
 * delete it from their callbacks, while lastSharedMedia is static state written by board clicks
 * and onStart.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.leancloud.CloudSaverSubclass;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.permission.EasyPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareHelper {
    /**
     * Both strings are read once, when the class is initialized, so
     * GetAwayApplication.getContext() must already return a usable context the first time any
     * member of this class is touched.
     */
    public static final String shareDescription = GetAwayApplication.getContext().getString(R.string.share_description);
    public static final String appName = GetAwayApplication.getContext().getString(com.qq.e.R.string.app_name);
    /**
     * Shared by every flow in this class; the latest board click or onStart wins, whichever method
     * it came from, and nothing in this class reads it back.
     */
    public static SHARE_MEDIA lastSharedMedia;
    /**
     * Edge length in pixels of the square thumbnail passed to createScaledBitmap; both sides get
     * the same value, so a 1080x1920 bitmap becomes a 120x120 thumbnail without keeping its aspect
     * ratio.
     */
    public static int thumbSize = 120;

    /**
     * Same argument order as sendShareIntent; a null or empty imagePath makes the chooser share
     * text only.
     */
    public static void shareViaChooser(Activity activity, String chooserTitle, String subject, String text, String imagePath) {
        sendShareIntent(activity, chooserTitle, subject, text, imagePath);
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        // A null cursor (failed query) and an empty result both fall to the else branch; when
        // several rows match, only the first id is used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // The existence check is made only on the insert path; a row found above is returned
            // without checking that the file is still there.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Logs an analytics event with title and url joined by "_" before the board opens, so the
     * event is recorded even when the user then cancels; thumb, title and text decorate the web
     * card.
     */
    public static void shareWebPage(BaseActivity activity, UMImage thumb, String url, String title, String text, boolean isShareMore){
        Analytics2.trackEvent("value_share_url_title", title + "_" + url);
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(thumb);
        umWeb.setDescription(text);
        // The same bottom, circular-icon, white board with a cancel button is built in shareBitmap
        // and showShareBoard; the support-author title is added only when ShareStats.isEnabled()
        // is true.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setCancelButtonVisibility(true);
        if(ShareStats.isEnabled()){
            config.setTitleText(activity.getString(R.string.support_author_share_members_title));
        }

        // Every branch below assigns displayList, and every list ends with MORE, so the user can
        // always reach the wider list or the system chooser.
        SHARE_MEDIA[] displayList;
        if (isShareMore) {
            // The first and third branches test the same flag and hold the same list, so the third
            // is reached only when googleBuild is false, and then it is never taken. The order
            // of the checks decides the list: global first, then China.
            if (FeatureFlags.googleBuild) {
                displayList = new SHARE_MEDIA[] {
                        SHARE_MEDIA.FACEBOOK,
                        SHARE_MEDIA.TWITTER,
                        SHARE_MEDIA.INSTAGRAM,
                        SHARE_MEDIA.PINTEREST,
                        SHARE_MEDIA.FACEBOOK_MESSAGER,
                        SHARE_MEDIA.WHATSAPP,
                        SHARE_MEDIA.LINE,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.MORE,
                };
            }else if (!FeatureFlags.googleBuild) {
                displayList = new SHARE_MEDIA[] {
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.ALIPAY,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.DINGTALK,
                        SHARE_MEDIA.MORE,
                };
            }else if (FeatureFlags.googleBuild) {
                displayList = new SHARE_MEDIA[] {
                        SHARE_MEDIA.FACEBOOK,
                        SHARE_MEDIA.TWITTER,
                        SHARE_MEDIA.INSTAGRAM,
                        SHARE_MEDIA.PINTEREST,
                        SHARE_MEDIA.FACEBOOK_MESSAGER,
                        SHARE_MEDIA.WHATSAPP,
                        SHARE_MEDIA.LINE,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.MORE,
                };
            }else {
                displayList = new SHARE_MEDIA[] {
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.MORE,
                };
            }
        } else if (FeatureFlags.googleBuild) {
            // The short list for googleBuild when isShareMore is false has eight entries; the
            // non-googleBuild short list below keeps only three platforms plus MORE.
            displayList = new SHARE_MEDIA[] {
                    SHARE_MEDIA.FACEBOOK,
                    SHARE_MEDIA.TWITTER,
                    SHARE_MEDIA.INSTAGRAM,
                    SHARE_MEDIA.PINTEREST,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.MORE,
            };
        } else {
            displayList = new SHARE_MEDIA[] {
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.MORE,
            };
        }

        // The SDK text comes from R.string.share_text, while the page itself travels in umWeb; the
        // listener below does the success bookkeeping for the platforms the SDK handles.
        ShareAction shareAction = new ShareAction(activity)
                .withText(activity.getString(R.string.share_text))
                .withMedia(umWeb)
                .setDisplayList(displayList)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Set here as well as on board click, because onStart reports the platform
                        // the SDK actually started with.
                        lastSharedMedia = share_media;
                        Logger2.d("ShareAction", "onStart" + share_media);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Logger2.d("ShareAction", "onResult" + share_media);
                        // Runs only on success, never on error or cancel: it marks that the user
                        // has shared, records ShareStats, logs analytics and the cloud share
                        // record, and completes the share-member guide key.
                        PreferenceUtil.putBoolean("main_tag_had_shared", Boolean.TRUE);
                        ShareStats.onShareClick(activity, share_media);
                        Analytics2.trackEvent("value_share_success_url_title", title + "_" + url);
                        CloudSaverSubclass.logShare(share_media.getName(), title, url);
                        LearnToUseGuide.completeCanGetKey("learn_to_use_get_share_member");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Logger2.d("ShareAction", "onError" + share_media);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Logger2.d("ShareAction", "onCancel" + share_media);
                    }
                });
        // The click listener decides what each board icon does, so picking an icon does not share
        // by itself; only the non-MORE branch calls share().
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                lastSharedMedia = share_media;
                if (share_media == SHARE_MEDIA.MORE) {
                    if (isShareMore) {
                        // The chooser text is share_text + "——【" + title + "】:" + the URL from
                        // umWeb.toUrl(); with share_text "Try it", title "T" and url "u" it reads
                        // "Try it——【T】:u". The null image path makes it text/plain.
                        shareViaChooser(activity, activity.getString(R.string.share_util_recommend_to_friend),
                                activity.getString(R.string.share_util_share_to),
                                activity.getString(R.string.share_text) + "——【" + umWeb.getTitle() + "】:" + umWeb.toUrl(),
                                null);
                    } else {
                        // Re-enters with isShareMore true, which opens a second board with the
                        // longer list; MORE on that board goes to the chooser, so this recursion
                        // is at most one level deep.
                        shareWebPage(activity, thumb, url, title, text, true);
                    }
                } else {
                    // Other icons reuse the action built above with its media and callback and
                    // only switch the platform before sharing.
                    shareAction.setPlatform(share_media);
                    shareAction.share();
                }
            }
        });
        // Only shows the board; nothing is sent until the click listener runs.
        shareAction.open(config);
    }

    /**
     * Saves the bitmap to a file first and, if that fails, returns without opening any board. On
     * success it opens the same kind of board as shareWebPage with the image as media and calls
     * callback only after a successful share.
     */
    public static void shareBitmap(BaseActivity activity, Bitmap image, boolean isShareMore, boolean isAlreadyLogAndRateDialog, Callback2 callback) {
        File imageFile;
        // 先保存图片
        try {
            // The file name is the current time to the second plus ".jpg", inside the public
            // Pictures directory.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            imageFile = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    sdf.format(new Date()) + ".jpg");
            File parent = imageFile.getParentFile();
            // Creates the Pictures directory if it is missing, so the FileOutputStream below can
            // open the file; the mkdirs result is not checked.
            parent.mkdirs();
            imageFile.deleteOnExit();
            // JPEG at quality 100, written straight into the new file.
            image.compress(Bitmap.CompressFormat.JPEG, 100,
                    new FileOutputStream(imageFile));
        } catch (FileNotFoundException e) {
            // A missing write permission is requested (request code 10) only before Android 11;
            // otherwise the user gets a toast. Both paths end in the return below, so no board is
            // shown.
            if (!PermissionUtil
                    .hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !AppState.isAndroid11OrLater) {
                EasyPermissions
                        .requestPermissionsForTarget(
                                activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
            } else {
                ToastUtil.showToast(R.string.share_util_create_image_failed);
            }
            e.printStackTrace();
            return;
        }
        // The full image is loaded from the saved file, while the thumbnail is built from the
        // in-memory bitmap at thumbSize square.
        final UMImage imageUM = new UMImage(activity, imageFile);
        UMImage thumb = new UMImage(activity, Bitmap.createScaledBitmap(image, thumbSize, thumbSize, true));
        // SCALE asks the SDK to scale the image rather than use its other compress style.
        imageUM.compressStyle = UMImage.CompressStyle.SCALE;
        imageUM.setThumb(thumb);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setCancelButtonVisibility(true);
        if(ShareStats.isEnabled()){
            config.setTitleText(activity.getString(R.string.support_author_share_members_title));
        }

        SHARE_MEDIA[] displayList;
        if (isShareMore) {
            // Same list selection as in shareWebPage, with the same isShareMore and googleBuild
            // inputs.
            if (FeatureFlags.googleBuild) {
                displayList = new SHARE_MEDIA[] {
                        SHARE_MEDIA.FACEBOOK,
                        SHARE_MEDIA.TWITTER,
                        SHARE_MEDIA.INSTAGRAM,
                        SHARE_MEDIA.PINTEREST,
                        SHARE_MEDIA.FACEBOOK_MESSAGER,
                        SHARE_MEDIA.WHATSAPP,
                        SHARE_MEDIA.LINE,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.MORE,
                };
            }else if (!FeatureFlags.googleBuild) {
                displayList = new SHARE_MEDIA[] {
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.ALIPAY,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.DINGTALK,
                        SHARE_MEDIA.MORE,
                };
            }else {
                displayList = new SHARE_MEDIA[] {
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.MORE,
                };
            }
        } else if (FeatureFlags.googleBuild) {
            displayList = new SHARE_MEDIA[] {
                    SHARE_MEDIA.FACEBOOK,
                    SHARE_MEDIA.TWITTER,
                    SHARE_MEDIA.INSTAGRAM,
                    SHARE_MEDIA.PINTEREST,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.MORE,
            };
        } else {
            displayList = new SHARE_MEDIA[] {
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.MORE,
            };
        }
        // Unlike shareWebPage, the callback is attached further down through setCallback, chained
        // directly into open(config).
        ShareAction shareAction = new ShareAction(activity)
                .withText(activity.getString(R.string.share_text))
                .withMedia(imageUM)
                .setDisplayList(displayList);
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Same MORE handling as in shareWebPage, but the chooser gets the saved file
                // instead of a link.
                lastSharedMedia = share_media;
                if (share_media == SHARE_MEDIA.MORE) {
                    if (isShareMore) {
                        // share_util_share_to is used as chooser title, subject and text;
                        // sendShareIntent attaches the file as EXTRA_STREAM because the path
                        // points to the saved JPEG.
                        shareViaChooser(activity, activity.getString(R.string.share_util_share_to),
                                activity.getString(R.string.share_util_share_to),
                                activity.getString(R.string.share_util_share_to),
                                imageFile.getAbsolutePath());
                    } else {
                        // Re-enters with isShareMore true and the same callback, which saves the
                        // bitmap again under a fresh timestamped name for the second board.
                        shareBitmap(activity, image, true, false, callback);
                    }
                } else {
                    shareAction.setPlatform(share_media);
                    shareAction.share();
                }
            }
        });
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                lastSharedMedia = share_media;
                Logger2.d("ShareAction", "onStart" + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger2.d("ShareAction", "onResult" + share_media);
                // Success bookkeeping matching shareWebPage, followed by removal of the saved
                // image.
                PreferenceUtil.putBoolean("main_tag_had_shared", Boolean.TRUE);
                ShareStats.onShareClick(activity, share_media);
                // On googleBuild the image is deleted 20000 ms (20 s) after the activity resumes,
                // so the target app has time to read it. Other builds delete it at once.
                if(FeatureFlags.googleBuild) {
                    // 回到页面后延迟删除图片
                    activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
                        @Override
                        public void onResume() {
                            HandlerUtil.schedule(() -> deleteFile(imageFile), 20000L);
                        }

                        private static void deleteFile(File imageFile) {
                            imageFile.delete();
                        }
                    });
                }else {
                    imageFile.delete();
                }
                Analytics2.onEvent("click_share_bitmap_success");
                CloudSaverSubclass.logShare(share_media.toString(), "bitmap", null);
                // callback is optional and fires only on success, after the image deletion is
                // started or scheduled.
                if (callback != null) {
                    callback.call();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger2.d("ShareAction", "onError" + share_media);
                // Error and cancel delete the saved image at once on every build.
                imageFile.delete();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger2.d("ShareAction", "onCancel" + share_media);
                imageFile.delete();
            }
        }).open(config);
    }

    /**
     * Saves the bitmap, then shares it straight to shareMedia without a board. Each SDK event is
     * logged, forwarded to umShareListener when it is non-null, and, except onStart, followed by
     * deletion of the saved file.
     */
    public static void shareBitmapToPlatform(BaseActivity activity, Bitmap image, SHARE_MEDIA shareMedia, UMShareListener umShareListener) {
        // Starts as null and is assigned again in the try, so it is not effectively final;
        // finalImageFile below is the copy the anonymous listener can capture.
        File imageFile = null;
        // 先保存图片
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            imageFile = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    sdf.format(new Date()) + ".jpg");
            File parent = imageFile.getParentFile();
            parent.mkdirs();
            imageFile.deleteOnExit();
            image.compress(Bitmap.CompressFormat.JPEG, 100,
                    new FileOutputStream(imageFile));
        } catch (FileNotFoundException e) {
            if (!PermissionUtil
                    .hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !AppState.isAndroid11OrLater) {
                EasyPermissions
                        .requestPermissionsForTarget(
                                activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
            } else {
                ToastUtil.showToast(R.string.share_util_create_image_failed);
            }
            // As in shareBitmap, the share is abandoned by the return below, so the path that
            // failed to be written is never shared.
            e.printStackTrace();
            return;
        }
        final UMImage imageUM = new UMImage(activity, imageFile);
        UMImage thumb = new UMImage(activity, Bitmap.createScaledBitmap(image, thumbSize, thumbSize, true));
        imageUM.compressStyle = UMImage.CompressStyle.SCALE;
        imageUM.setThumb(thumb);

        // A single-entry list holding only the requested platform.
        SHARE_MEDIA[] displayList = new SHARE_MEDIA[]{shareMedia};
        File finalImageFile = imageFile;
        ShareAction shareAction = new ShareAction(activity)
                .withMedia(imageUM)
                .setDisplayList(displayList);
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                lastSharedMedia = share_media;
                Logger2.d("ShareAction", "onStart" + share_media);
                // The caller's listener is optional; with null, only logging and file deletion
                // happen.
                if (umShareListener != null) {
                    umShareListener.onStart(share_media);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger2.d("ShareAction", "onResult" + share_media);
                // Only the had-shared flag is recorded here; ShareStats, analytics and the cloud
                // share log are left to the caller's listener.
                PreferenceUtil.putBoolean("main_tag_had_shared", Boolean.TRUE);
                if (umShareListener != null) {
                    umShareListener.onResult(share_media);
                }
                // Deletion comes after forwarding, so the caller's onResult runs while the file
                // still exists.
                finalImageFile.delete();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger2.d("ShareAction", "onError" + share_media);
                if (umShareListener != null) {
                    umShareListener.onError(share_media, throwable);
                }
                finalImageFile.delete();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger2.d("ShareAction", "onCancel" + share_media);
                if (umShareListener != null) {
                    umShareListener.onCancel(share_media);
                }
                finalImageFile.delete();
            }
        });
        // Shares immediately on the given platform; no board is opened, so the flow depends on
        // shareMedia being a platform the SDK can handle directly.
        shareAction.setPlatform(shareMedia);
        shareAction.share();
    }

    /**
     * Opens a text-only board with no support-author title. Every icon, MORE included, is passed
     * to setPlatform and share(), and the callbacks only log without marking a share.
     */
    public static void showShareBoard(BaseActivity activity, String shareText) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setCancelButtonVisibility(true);

        SHARE_MEDIA[] displayList;
        // The googleBuild list has eleven entries and the other list eight; the final else gives a
        // third list.
        if (FeatureFlags.googleBuild) {
            displayList = new SHARE_MEDIA[] {
                    SHARE_MEDIA.FACEBOOK,
                    SHARE_MEDIA.FACEBOOK_MESSAGER,
                    SHARE_MEDIA.TWITTER,
                    SHARE_MEDIA.WHATSAPP,
                    SHARE_MEDIA.LINE,
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.MORE,
            };
        } else if (!FeatureFlags.googleBuild) {
            displayList = new SHARE_MEDIA[] {
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.ALIPAY,
                    SHARE_MEDIA.DINGTALK,
                    SHARE_MEDIA.MORE,
            };
        } else {
           displayList = new SHARE_MEDIA[] {
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.MORE,
            };
        }
        ShareAction shareAction = new ShareAction(activity)
                .withText(shareText)
                .setDisplayList(displayList);
        // No special case for MORE here, unlike the other boards: it is shared like any other
        // platform.
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                lastSharedMedia = share_media;
                shareAction.setPlatform(share_media);
                shareAction.share();
            }
        });
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // Recorded in onStart too, so lastSharedMedia follows whichever platform the SDK
                // actually starts.
                lastSharedMedia = share_media;
                Logger2.d("ShareAction", "onStart" + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger2.d("ShareAction", "onResult" + share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger2.d("ShareAction", "onError" + share_media);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger2.d("ShareAction", "onCancel" + share_media);
            }
        }).open(config);
    }

    /**
     * 点击分享，使用系统的分享框
     *
     * @param activity    展现分享页面的activity，不能为空
     * @param subject     分享标题
     * @param text        分享要说的话或详细说明
     * @param imgFilePath 要分享的文件，为空是，分享文本
     */
    public static void sendShareIntent(Activity activity, String shareActionTitle,
                                       String subject, String text, String imgFilePath) {
        // Builds an ACTION_SEND intent whose type and stream depend on imgFilePath, then always
        // adds subject and text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Null or empty path gives a text-only share with no EXTRA_STREAM.
        if (imgFilePath == null || imgFilePath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgFilePath);
            // A path that is not an existing regular file leaves the type unset and adds no
            // stream, so only subject and text are sent.
            if (f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                Uri u;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    u = Uri.fromFile(f);
                } else {
                    // Uses the application context rather than the activity for the MediaStore
                    // lookup or insert.
                    u = getImageContentUri(GetAwayApplication.getContext(), f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the intent and uses shareActionTitle as its title.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, shareActionTitle));
    }
}
