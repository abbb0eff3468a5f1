/*
 * Shares content through an ACTION_SEND intent to the app named by the subclass's getPackageName,
 * and reports the outcome to a UMShareListener on the main thread. share checks that the app is
 * installed; if it is not, share opens the app market and reports NotInstall. shareTo validates
 * the content, builds the intent, pins it to a matching activity and starts it. When the host is a
 * BaseActivity, success or cancel is inferred from its lifecycle by a listener that removes itself
 * after the first resume.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.BaseActivity;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WhatsAppShareContent;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.util.List;

public abstract class AbsShareHandler extends UMSSOHandler {
    private static final String TAG = "AbsShareHandler";
    /**
     * Returned by getVersion; it is a public non-final field, so callers can change the reported
     * version.
     */
    public String VERSION_3 = "7.3.7";

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
    }

    @Override
    public boolean share(final ShareContent shareContent, final UMShareListener listener) {
        // getConfig() is passed in, but the private isInstall ignores it and checks only
        // getPackageName().
        if (isInstall(getConfig())) {
            return shareTo(new WhatsAppShareContent(shareContent), listener);
        } else {
            try {
                // A failure to open the market is only logged; the NotInstall error below is still
                // delivered.
                SocializeUtils.openApplicationMarket(mWeakAct.get(), getPackageName());
            } catch (Exception ex) {
                SLog.error(ex);
            }
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(getConfig().getName(),
                            new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });
            return false;
        }
    }

    public boolean shareTo(final WhatsAppShareContent shareContent, final UMShareListener listener) {

        WhatsAppShareContent wShareContent = shareContent;
        wShareContent.getMusic();
        wShareContent.getVideo();

        // Content passes when any one of text, video, music, web or image is present; otherwise
        // the error lists the supported styles and nothing is launched.
        if (!checkData(wShareContent)) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(getShareMedia(), new Throwable(UmengErrorCode.ShareDataTypeIllegal.getMessage() + UmengText.supportStyle(true, "text_timg_image")));
                }
            });
            return false;
        }

        String result = shareContent.getText();

        // For style values 16, 4 or 8 the media object's URL string is appended to the text with
        // no separator, so text "Look" and URL "u" give "Looku".
        if (shareContent.getmStyle() == 16 || shareContent.getmStyle() == 4
                || shareContent.getmStyle() == 8) {
            result = result + shareContent.getBaseMediaObject().toUrl();
        }



        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getSubject());

        UMImage umImage = shareContent.getImage();
        // With an image, only the stream is attached and the built text is left out of the intent;
        // without an image, the text goes in EXTRA_TEXT.
        if (umImage != null) {
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 由于7.0以上读取file限制 这里需要做uri 的转换才能解决该问题
                Uri contentUri = getImageContentUri(umImage.asFileImage());
                // If no content URI is found, the intent keeps the image type but carries no
                // stream.
                if (null != contentUri) {
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(umImage.asFileImage()));
            }
        } else {
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, result);
        }

        boolean whatsLineInstall = false;
        // Lists the activities that can handle this exact intent, so the share can be pinned to
        // the target app instead of going through a chooser.
        List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(intent, 0);
        if (resInfo == null) {
            return false;
        }
        for (ResolveInfo info : resInfo) {
            // Both names are lowercased before the contains test, so getPackageName() must be
            // lowercase to match; the first matching activity's package is set on the intent.
            if (info.activityInfo.packageName.toLowerCase().contains(getPackageName()) || info.activityInfo.name
                    .toLowerCase().contains(getPackageName())) {
                intent.setPackage(info.activityInfo.packageName);
                whatsLineInstall = true;
                break;
            }
        }
        // When no activity matches, false is returned without calling the listener.
        if (!whatsLineInstall) {
            return false;
        }
        try {
            Activity activity = mWeakAct.get();
            // With no live activity the share counts as handled (true), but nothing is started and
            // the listener is not called.
            if (activity == null || activity.isFinishing()) {
                return true;
            }
            final Activity act = mWeakAct.get();
            // Without a BaseActivity no lifecycle listener is registered, so only a launch error
            // can reach the listener.
            if (act instanceof BaseActivity) {
                ((BaseActivity)act).addLifecycleListener(new BaseActivity.LifecycleListener() {
                    // isGoOut records that the host left the foreground; startTime is taken when
                    // the listener is created, just before the launch.
                    public boolean isGoOut = false;
                    public long startTime = System.currentTimeMillis();
                    @Override
                    public void onPause() {
                        // For LINE a pause alone counts as leaving; other platforms need onStop.
                        if (getShareMedia() == SHARE_MEDIA.LINE) {
                            isGoOut = true;
                        }
                    }

                    @Override
                    public void onStop() {
                        isGoOut = true;
                    }

                    @Override
                    public void onResume() {
                        // Reports a result when the host was stopped (or paused, for LINE), or for
                        // LINE when more than 3000 ms have passed since launch; for example, a
                        // non-LINE share whose host was paused but never stopped reports cancel on
                        // resume.
                        if (isGoOut || (getShareMedia() == SHARE_MEDIA.LINE && System.currentTimeMillis() - startTime > 3000)) {
                            QueuedWork.runInMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(getShareMedia());
                                }
                            });

                        } else {
                            QueuedWork.runInMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCancel(getShareMedia());
                                }
                            });

                        }
                        ((BaseActivity)act).removeLifecycleListener(this);
                    }
                });

            }
            // Starts the target in a new task, resetting that task if needed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
        } catch (final Exception ex) {
            // Launch errors are reported as UnKnowCode plus the exception message, yet the method
            // still returns true.
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(getShareMedia(), new Throwable(UmengErrorCode.UnKnowCode.getMessage() + ex.getMessage()));
                }
            });

        }
        return true;
    }

    private boolean checkData(WhatsAppShareContent shareContent) {

        if (!TextUtils.isEmpty(shareContent.getText())) {
            return true;
        }

        if (shareContent.getVideo() != null) {
            return true;
        }
        if (shareContent.getMusic() != null) {
            return true;
        }
        if (shareContent.getUmWeb() != null) {
            return true;
        }
        if (shareContent.getImage() != null) {
            return true;
        }
        return false;
    }

    private boolean isInstall(PlatformConfig.Platform p) {
        return DeviceConfig.isAppInstalled(getPackageName(), getContext());
    }

    public abstract String getPackageName();

    @Override
    public boolean isInstall() {
        return isInstall(getConfig());
    }

    public abstract SHARE_MEDIA getShareMedia();

    @Override
    public String getVersion() {
        return VERSION_3;
    }
}
