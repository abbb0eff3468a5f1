/*
 * Builds the feedback screen from a remote JSON list of contact entries. Non-WeChat entries become
 * tappable QQ group lines, and the WeChat entry supplies a QR image that can be saved before
 * WeChat is opened. The list is fetched synchronously through FileCache in onCreate, and again in
 * showQqLinkText, which the QQ buttons call when no app handles the QQ link. The flags prefixKeys,
 * googleBuild and isGoogleNotLocalized decide which layouts are hidden and whether the email
 * contact appears.
 */
package com.pl.getaway.component.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.fragment.help.ShareToFriendCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.QQSrc;
import com.pl.getaway.view.FollowUsView;
import com.pl.getaway.view.GalleryLayout;
import com.squareup.picasso.Picasso;

import app.core.Analytics2;
import app.core.CollectionUtils;
import app.core.Observable;
import app.core.Disposable;
import app.core.ErrorAwareObserver;
import app.core.FeatureFlags;
import app.core.FileCache;
import app.core.Predicate2;
import app.core.ReactiveObserver;
import app.core.RxSchedulers;
import app.core.EmitterSource;
import app.core.StatusBarUtil;
import app.core.ToastUtil;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FeedbackActivity extends BaseActivity {
    /**
     * FeatureFlags.prefixKey builds the remote file name. qqJsonUrl appends it to the file host
     * string, which is resolved once when the class loads, so GetAwayApplication.getInstance()
     * must already return the application by then.
     */
    public static final String qqJsonFileName = FeatureFlags.prefixKey("qq_new.json");
    public static final String qqJsonUrl = com.pl.getaway.component.GetAwayApplication.getInstance().getString(R.string.file_host_url) + qqJsonFileName;

    /**
     * keywords and urls are parallel arrays: the first occurrence of keyword i in fullText gets a
     * span that opens urls[i]. Spans draw in the given colour with an underline instead of the
     * default link style. The TextView also needs LinkMovementMethod before the spans react to
     * taps.
     */
    public static SpannableStringBuilder buildQqClickableText(BaseActivity activity, int actionBarBackgroundColor, String fullText, String[] keywords, String[] urls) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);
        for (int i = 0; i < keywords.length; i++) {
            final String keyword = keywords[i];
            final String url = urls[i];
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app can handle the URL, startActivity throws and the not-found toast
                    // is shown; the analytics event is sent only after a successful start.
                    try {
                        activity.startActivity(intent);
                        Analytics2.onEvent("click_settings_join_qq");
                    } catch (Exception e) {
                        ToastUtil.showToast(R.string.not_foud_qq);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(actionBarBackgroundColor);
                    ds.setUnderlineText(true);
                }
            };
            // The span covers [start, start + keyword length), and SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at either edge outside it.
            spannable.setSpan(clickableSpan, fullText.indexOf(keyword), fullText.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Blocks the calling thread with blockingFirst until FileCache emits the JSON text, then
     * parses it into QQSrc objects. Both callers here run it on the main thread and catch any
     * Throwable it raises.
     */
    public static List<QQSrc> loadQqList() {
        String json = FileCache.getInstance().fetchCached("qq.json", qqJsonUrl, "qq.json", 0L, true, false).blockingFirst();
        return JSON.parseArray(json, QQSrc.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtil.applyStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.feed_back_title);

        FollowUsView followUsView = findViewById(R.id.follow_us_view);
        followUsView.setup();

        // When prefixKeys is false, the can_hide_layout section is hidden and the WeChat guide
        // text is switched to its alternate string.
        if(!FeatureFlags.prefixKeys){
            findViewById(R.id.can_hide_layout).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.feed_back_guide_weixin)).setText(R.string.feed_back_guide_weixin_fast);
        }

        // show qq, wechat list
        List<QQSrc> splitedQqList = null;
        QQSrc weichatSrc = null;
        // One fetch feeds both results: entries with isWeChat false become QQ group lines, and the
        // WeChat entry returned by CollectionUtils.find becomes the WeChat source. Any failure
        // leaves both null, so the QQ text keeps its layout content and the WeChat section is
        // hidden.
        try {
            List<QQSrc> fullQqList = loadQqList();
            splitedQqList = CollectionUtils.filter(fullQqList, new Predicate2<QQSrc, Boolean>() {
                @Override
                public Boolean apply(QQSrc qqSrc) {
                    return !qqSrc.isWeChat;
                }
            });
            weichatSrc = CollectionUtils.find(fullQqList, new Predicate2<QQSrc, Boolean>() {
                @Override
                public Boolean apply(QQSrc qqSrc) {
                    return qqSrc.isWeChat;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // qq list
        if (splitedQqList != null) {
            TextView feedback_tv_qq = findViewById(R.id.feedback_tv_qq);
            // Each line is prefixed with a newline, so two groups give "\nA\nB". Keyword i is
            // exactly line i, which buildQqClickableText then locates by indexOf.
            StringBuilder textBuilder = new StringBuilder();
            // build full text
            String[] keywords = new String[splitedQqList.size()];
            String[] urls = new String[splitedQqList.size()];
            for (int i = 0; i < splitedQqList.size(); i++) {
                QQSrc qqSrc = splitedQqList.get(i);
                keywords[i] = String.format(getString(R.string.feedback_qq_with_number), qqSrc.name, qqSrc.number);
                urls[i] = ShareToFriendCard.buildQqQrUrl(qqSrc.code);
                textBuilder.append("\n");
                textBuilder.append(keywords[i]);
            }
            feedback_tv_qq.setText(buildQqClickableText(this, getResources().getColor(R.color.new_ui_setting_text_import), textBuilder.toString(), keywords, urls));

            // Needed for the ClickableSpan taps to be delivered.
            feedback_tv_qq.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // wechat
        if (weichatSrc != null) {
            findViewById(R.id.weixin_layout).setVisibility(View.VISIBLE);
            ImageView weixinIv = findViewById(R.id.weixin_iv);
            // fit() scales the image to the ImageView's measured size, and the empty-selection
            // drawable is shown both while loading and on error.
            Picasso.get().load(weichatSrc.url).placeholder(R.drawable.ic_selection_empty).fit().error(R.drawable.ic_selection_empty).into(weixinIv);

            QQSrc finalWeichatSrc = weichatSrc;
            findViewById(R.id.close_to_weixin_club).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // save bitmap
                    Observable.create(new EmitterSource<Bitmap>() {
                        @Override
                        public void subscribe(ErrorAwareObserver<Bitmap> e) throws Exception {
                            Bitmap bitmap = null;
                            try {
                                bitmap = Picasso.get().load(finalWeichatSrc.url).get();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                            e.onNext(bitmap);
                        }
                    }).subscribeOn(Schedulers.io()).take(1L).subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<Bitmap>() {
                        @Override
                        public void onNext(Bitmap bitmap) {
                            File file = null;
                            try {
                                // A null bitmap from a failed download still reaches this call.
                                // The media-scan broadcast makes the saved file visible to gallery
                                // apps. If saving throws FileNotFoundException, the failure toast
                                // is shown and WeChat is not opened.
                                file = GalleryLayout.saveBitmapToGallery(bitmap);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                sendBroadcast(intent);
                                ToastUtil.showToast(R.string.feedback_save_image_success);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                ToastUtil.showToast(R.string.feedback_save_image_failed);
                                return;
                            }
                            // WeChat is opened only after the image is saved.
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed, and that case shows the failure toast.
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            if (intent != null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // 打开二维码页面
                                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtil.showToast(R.string.feedback_wechat_failed);
                                }
                            } else {
                                ToastUtil.showToast(R.string.feedback_wechat_failed);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    }));
                }
            });
        } else {
            findViewById(R.id.weixin_layout).setVisibility(View.GONE);
        }

        // qq
        View.OnClickListener qqClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareToFriendCard.qqQrUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                    ToastUtil.showToast(R.string.start_qq);
                } catch (Exception e) {
                    showQqLinkText();
                    ToastUtil.showToast(R.string.feedback_qq_failed);
                }
            }
        };

        findViewById(R.id.close_to_qq).setOnClickListener(qqClickListener);
        findViewById(R.id.close_to_qq_to_suggest).setOnClickListener(qqClickListener);

        // 微信公众号
        findViewById(R.id.close_to_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WeChat through its launch intent with no extras, then shows the
                // search-official-account toast; a missing package or a failed start shows the
                // failure toast instead.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                        ToastUtil.showToast(R.string.feedback_search_official_account);
                    } catch (Exception e) {
                        ToastUtil.showToast(R.string.feedback_wechat_official_account_failed);
                    }
                } else {
                    ToastUtil.showToast(R.string.feedback_wechat_official_account_failed);
                }
            }
        });

        // googleBuild shows the email contact. When isGoogleNotLocalized is also true, the
        // follow-us, WeChat and can_hide_layout sections are hidden, overriding the visibility set
        // earlier in onCreate.
        if (FeatureFlags.googleBuild) {
            // 邮件
            findViewById(R.id.email_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.close_to_email_club).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a mailto URI limits the handlers to email apps; if none
                    // exists, the thrown error is shown as a toast.
                    data.setData(Uri.parse("mailto:feedback@mail.example"));
                    try {
                        startActivity(data);
                    } catch (Throwable e) {
                        ToastUtil.showError(e);
                    }
                }
            });
            if(FeatureFlags.isGoogleNotLocalized()) {
                findViewById(R.id.follow_us_view).setVisibility(View.GONE);
                findViewById(R.id.weixin_layout).setVisibility(View.GONE);
                findViewById(R.id.can_hide_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.email_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Fallback used after the QQ link fails. It fetches the list again and links the first
     * non-WeChat group's QR URL, with that group's number in the message. If the fetch or parse
     * throws, the generic qqQrUrl and a fixed number are used instead; an empty filtered list
     * leaves the text unchanged.
     */
    public void showQqLinkText() {
        TextView tv = findViewById(R.id.feedback_tv_qq);
        try {
            List<QQSrc> splitedQqList = loadQqList();
            splitedQqList = CollectionUtils.filter(splitedQqList, new Predicate2<QQSrc, Boolean>() {
                @Override
                public Boolean apply(QQSrc qqSrc) {
                    return !qqSrc.isWeChat;
                }
            });
            if (!CollectionUtils.isEmpty(splitedQqList)) {
                // Newlines in the string resource are turned into <br /> because Html.fromHtml
                // collapses plain line breaks.
                tv.setText(Html.fromHtml("<br /><br /><a href='" + ShareToFriendCard.buildQqQrUrl(splitedQqList.get(0).code) + "'>" + getString(R.string.start_qq_fail, splitedQqList.get(0).number).replaceAll("\n", "<br />") + "</a>"));
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            tv.setText(Html.fromHtml("<br /><br /><a href='" + ShareToFriendCard.qqQrUrl + "'>" + getString(R.string.start_qq_fail, "100000001").replaceAll("\n", "<br />") + "</a>"));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


}
