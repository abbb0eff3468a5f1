/*
 * Lets a logged-in user claim a reward and then follow its review. The plain tier submits an
 * http(s) link; member tiers two and three submit a screenshot. onCreate picks a PresentConfig
 * from the intent flags, wires ImageAdapter to tier-specific handlers and the image picker, then
 * calls fetchSaver. fetchSaver reloads the stored record into saver, and renderState either wires
 * the first-submit button (saver null) or shows the record's status. A submit passes a confirm
 * dialog, uploadImageAndSubmit uploads a local image as a private AVFile, and submitNewPresent or
 * sendUpdate posts a checksummed form on an IO thread; each success loops back to fetchSaver.
 */
package com.pl.getaway.component.Activity.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVACL;
import cn.leancloud.AVException;
import cn.leancloud.AVFile;
import cn.leancloud.AVObject;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.ShareBitmapActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.vip.VipAct;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PresentsToGetSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.util.DialogUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.squareup.picasso.Picasso;

import app.core.ChecksumUtil;
import app.core.CloseUtils;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.HttpClients;
import core.ImageItemBinding;
import app.core.ImagePickerHandler;
import app.core.IndexedValueListener;
import app.core.LeanCloudHelper;
import app.core.LeanCloudSaveCallback;
import g.CurrentUser;
import app.core.ListDivider;
import app.core.LoadingDialog;
import app.core.Observable;
import app.core.PresentToGetSubmitBinding;
import app.core.RefetchCallback;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.Supplier;
import app.core.ToastUtil;
import app.core.TimeUtil;
import app.core.VipManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PresentsToGetSubmitActivity extends BaseActivity {
    /**
     * Created in onCreate; its callback copies each picked image to tempImageName and rebuilds
     * attachUrls.
     */
    public ImagePickerHandler imagePicker;
    /**
     * Every pick overwrites this one file under getFilesDir(), which is why Picasso's cache for it
     * is invalidated after each copy.
     */
    public String tempImageName = "PresentsToGet.jpg";
    /**
     * Set to true after a picked image has been copied to the temporary file.
     */
    public boolean imageSaved = false;
    public PresentToGetSubmitBinding binding;
    public PresentsToGetSaver saver;
    public LoadingDialog loadingDialog;
    /**
     * Also forced true when isMemberThree is set, so every member-two branch covers tier three as
     * well.
     */
    public boolean isMemberTwo = false;
    public boolean isMemberThree = false;
    /**
     * Entries starting with "http" are already uploaded, other non-empty entries are local file
     * paths, and "" is an empty slot drawn as the add icon. The adapter receives this same list
     * through setItems, so in-place edits need only notifyDataSetChanged.
     */
    public List<String> attachUrls;
    /**
     * Chosen in onCreate from the intent flags; the activity finishes before use if it is null.
     */
    public CloudConfig.PresentConfig presentConfig;

    public ImageAdapter adapter;

    /**
     * Click handler for the member tiers. An uploaded http entry opens full-screen. A local path,
     * an empty slot, or the lone add row shown when the list is empty opens the picker instead.
     */
    private void onImageClick(View view, Integer index) {
        if (index < CollectionUtils.size(attachUrls) && attachUrls.get(index).startsWith("http")) {
            if (index < CollectionUtils.size(attachUrls)) {
                ShareBitmapActivity.showPicture(this, attachUrls.get(index));
            } else {
                ToastUtil.show(getResources().getString(R.string.present_submit_attachment_not_added_cannot_modify));
            }
        } else {
            imagePicker.pickImage();
        }
    }

    private void onImageRemove(View view, Integer index) {
        if (index < CollectionUtils.size(attachUrls) && !attachUrls.get(index).startsWith("http")) {
            attachUrls.remove(attachUrls.get(index.intValue()));
            attachUrls.add(index.intValue(), "");
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(getResources().getString(R.string.present_submit_cannot_delete));
        }
    }

    /**
     * Click handler for the plain tier. Before any record exists it opens the picker; afterwards
     * it can only preview the first saved attachment.
     */
    private void onAddImageClick(View view, Integer index) {
        if (saver == null) {
            imagePicker.pickImage();
        } else {
            if (!CollectionUtils.isEmpty(attachUrls))
                ShareBitmapActivity.showPicture(this, attachUrls.get(0));
            else
                ToastUtil.show(getString(R.string.presents_to_get_submit_no_attachment_cannot_modify));
        }
    }

    /**
     * Long-press handler for the plain tier. It only acts before a record exists; with items set
     * to null, getItemCount falls back to the single add row.
     */
    private void onClearImageClick(View view, Integer index) {
        if (saver == null) {
            attachUrls = null;
            adapter.setItems(null);
        }
    }

    /**
     * Empties the link field and reopens the keyboard on it, so the user can retype at once.
     */
    private void onClearLinkClick(View clear) {
        binding.reasonUrl.setText("");
        DensityUtil.showSoftKeyboard(binding.reasonUrl);
    }

    /**
     * Checks run in order and each failure returns with a toast. The link is lowercased before the
     * prefix test. Only the plain tier needs an http(s) link; only the member tiers need a first
     * attachment. Login is then required for every tier.
     */
    private void onSubmitClick(View view) {
        final String reasonUrl = binding.reasonUrl.getText().toString().toLowerCase();
        if (!isMemberTwo) {
            if (reasonUrl.length() == 0) {
                ToastUtil.show(getResources().getString(R.string.present_submit_please_enter_link_address));
                return;
            }
            if (!reasonUrl.startsWith("http://") && !reasonUrl.startsWith("https://")) {
                ToastUtil.show(getResources().getString(R.string.present_submit_please_enter_correct_link_address));
                return;
            }
        }
        final String attachUrl;
        if (CollectionUtils.isEmpty(attachUrls))
            attachUrl = null;
        else
            attachUrl = attachUrls.get(0);

        if (isMemberTwo && TextUtils.isEmpty(attachUrl)) {
            ToastUtil.show(getResources().getString(R.string.present_submit_please_add_app_market_5_star_review_screenshot));
            return;
        }
        AVObject user = CurrentUser.loadCurrentUser();
        if (user == null) {
            ToastUtil.show(getResources().getString(R.string.present_submit_please_login_to_receive_rewards));
            return;
        }
        // Account-age rule, plain tier only. Example: with allowDaysAfterSignIn 7, an account
        // created 7 days ago passes and one created 8 days ago is rejected. A null creation date
        // skips the check.
        if (!isMemberTwo) {
            Date userRegDate = user.getCreatedAt();
            if (userRegDate != null) {
                CalendarDay userRegDay = CalendarDay.from(userRegDate);
                CalendarDay nowDay = TimeUtil.today();
                long days = TimeUtil.daysBetweenDays(userRegDay, nowDay);
                if (days > presentConfig.allowDaysAfterSignIn) {
                    ToastUtil.show(getString(R.string.presents_to_get_submit_only_within_days, String.valueOf(presentConfig.allowDaysAfterSignIn)));
                    return;
                }
            }
        }
        // The upload starts only from onNegative; the other overridden callbacks only supply the
        // dialog texts.
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getMessage() {
                return getString(R.string.presents_to_get_submit_check_message);
            }

            @Override
            public String getTitle() {
                return getString(R.string.presents_to_get_submit_check_title);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.presents_to_get_submit_confirm);
            }

            @Override
            public String getNeutralText() {
                return getString(R.string.presents_to_get_submit_check_again);
            }


            @Override
            public void onNegative() {
                uploadImageAndSubmit(reasonUrl, attachUrl);
            }
        });
    }

    /**
     * Shown while the record is under review; it only informs and submits nothing.
     */
    private void onRemindClick(View v) {
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getMessage() {
                return getString(R.string.presents_to_get_submit_remind_message);
            }

            @Override
            public String getTitle() {
                return getString(R.string.presents_to_get_submit_remind_title);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm_known);
            }
        });
    }

    /**
     * Resubmission handler for a rejected record (status -1), so saver is non-null here. The link
     * checks match onSubmitClick.
     */
    private void onResubmitClick(View v) {
        final String reasonUrl = binding.reasonUrl.getText().toString().toLowerCase();
        if (!isMemberTwo) {
            if (reasonUrl.length() == 0) {
                ToastUtil.show(getString(R.string.presents_to_get_submit_please_enter_link_address));
                return;
            }
            if (!reasonUrl.startsWith("http://") && !reasonUrl.startsWith("https://")) {
                ToastUtil.show(getString(R.string.presents_to_get_submit_please_enter_correct_link_address));
                return;
            }
        }
        List<String> oldAttachUrls = JSON.parseArray(saver.getAttach_url_json(), String.class);
        if(attachUrls != null) {
            attachUrls.removeAll(oldAttachUrls);
            adapter.notifyDataSetChanged();
        }
        final String attachUrl;
        if (CollectionUtils.isEmpty(attachUrls))
            attachUrl = null;
        else
            attachUrl = attachUrls.get(0);

        if (isMemberTwo && TextUtils.isEmpty(attachUrl)) {
            ToastUtil.show(getString(R.string.presents_to_get_submit_please_add_app_market_5_star_review_screenshot));
            attachUrls.addAll(0, oldAttachUrls);
            adapter.notifyDataSetChanged();
            return;
        }
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {

            @Override
            public String getMessage() {
                return getString(R.string.presents_to_get_submit_recheck_message);
            }

            @Override
            public String getTitle() {
                return getString(R.string.presents_to_get_submit_check_title);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.presents_to_get_submit_confirm);
            }

            @Override
            public String getNeutralText() {
                return getString(R.string.presents_to_get_submit_check_again);
            }

            // Member tiers upload the new image first (saver is set, so that leads to sendUpdate).
            // The plain tier has nothing to upload and sends the update directly.
            @Override
            public void onNegative() {
                if(isMemberTwo)
                    uploadImageAndSubmit(reasonUrl, attachUrl);
                else
                    sendUpdate(saver, reasonUrl, attachUrl);
            }
        });
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Sets a preference flag so the main screen reloads membership when it next starts, then opens
     * the VIP page.
     */
    private void onVipClick(View v) {
        PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.TRUE);
        startActivity(VipAct.createIntent(this));
    }

    /**
     * onCreate treats isMemberThree as implying isMemberTwo, so launch(a, false, true) still opens
     * the tier-three flow.
     */
    public static void launch(BaseActivity baseActivity, boolean isMemberTwo, boolean isMemberThree) {
        Intent intent = new Intent(baseActivity, PresentsToGetSubmitActivity.class);
        intent.putExtra("extra_present_member_2", isMemberTwo);
        intent.putExtra("extra_present_member_3", isMemberThree);
        baseActivity.startActivity(intent);
    }

    /**
     * Holds the inflated image item binding so onBindViewHolder can reach its ImageView.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageItemBinding binding;

        public ImageViewHolder(ImageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Shows attachments in a row and reports clicks and long presses by position. items is the
     * caller's list reference, not a copy.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public IndexedValueListener<View, Integer> clickListener;
        public IndexedValueListener<View, Integer> longClickListener;
        public List<String> items;

        public ImageAdapter(Context context, IndexedValueListener<View, Integer> clickListener,
                     IndexedValueListener<View, Integer> longClickListener) {
            this.context = context;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
        }

        /**
         * Forwards the bound position so the activity handler can index attachUrls.
         */
        private void onItemClick(int position, View view) {
            clickListener.invoke(view, position);
        }

        /**
         * Returning true consumes the long press, so the normal click listener does not also fire.
         */
        private boolean onItemLongClick(int position, View view) {
            longClickListener.invoke(view, position);
            return true;
        }

        public void setItems(List<String> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        /**
         * An empty or null list still yields one row, which onBindViewHolder draws as the add
         * icon.
         */
        @Override
        public int getItemCount() {
            int c = CollectionUtils.size(items);
            if (c == 0) {
                return 1;
            }
            return CollectionUtils.size(items);
        }

        /**
         * A non-empty entry loads into a 180dp square: over the network for an "http" prefix,
         * otherwise from the local file. An empty entry, or a position past the list (the fallback
         * row), gets the add icon centered. index is fixed at bind time and captured by both
         * listeners.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final int index = position;
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            if (index < CollectionUtils.size(items) && !TextUtils.isEmpty(items.get(index))) {
                int size = (int) DensityUtil.dpToPx(180);
                holder.binding.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                String url = items.get(index);
                if (url.startsWith("http"))
                    Picasso.get().load(url).resize(size, size).centerInside().into(holder.binding.image);
                else
                    Picasso.get().load(new File(url)).resize(size, size).centerInside().into(holder.binding.image);
            } else {
                Picasso.get().load(R.drawable.ic_selection_add).into(holder.binding.image);
                holder.binding.image.setScaleType(ImageView.ScaleType.CENTER);

            }

            holder.itemView.setOnClickListener(view -> {
                onItemClick(index, view);
            });

            holder.itemView.setOnLongClickListener(view -> onItemLongClick(index, view));

        }

        /**
         * Each row inflates its own ImageItemBinding, not attached to the parent, as RecyclerView
         * requires.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ImageViewHolder(ImageItemBinding
                    .inflate(LayoutInflater.from(context), viewGroup, false));
        }
    }

    /**
     * Reloads all stored submissions, then getSaver picks this campaign's record, or null if none,
     * and re-renders. It also closes the loading dialog left open by an upload or a network
     * submit. On failure the activity closes, since it has no state to render.
     */
    public final void fetchSaver() {
        loadingDialog.show(getResources().getString(R.string.present_submit_loading));
        PresentsToGetSaver.refetchAll(new RefetchCallback() {
            @Override
            public void onSuccess() {
                saver = PresentsToGetSaver.getSaver(presentConfig);
                loadingDialog.dismiss();
                renderState();
            }

            @Override
            public void onError(Exception e) {
                loadingDialog.dismiss();
                finish();
                ToastUtil.show(getResources().getString(R.string.present_submit_failed_to_get_data_please_retry));
            }
        });
    }

    /**
     * 再次提交
     */

    public final void sendUpdate(PresentsToGetSaver saver, String reasonUrl, String attachUrl) {
        // Re-sends an existing record, identified by its objectId, off the main thread. The
        // checksum covers userId, objectId, reason_url_json and attach_url_json (only when
        // present) joined in that order plus a fixed suffix. app_type is sent but not checksummed,
        // so the field order must match the server's.
        Observable.fromCallable(new Supplier<String>() {
            @Override
            public String call() {
                OkHttpClient client = HttpClients.getClient();
                FormBody.Builder builder = new FormBody.Builder()
                        .addEncoded("userId", CurrentUser.loadCurrentUser().getObjectId());
                String checkString = "" + CurrentUser.loadCurrentUser().getObjectId();
                builder = builder.addEncoded("objectId", saver.getObjectId());
                checkString += saver.getObjectId();
                String reason_url_json = JSON.toJSONString(CollectionUtils.asList(reasonUrl));
                builder = builder.addEncoded("reason_url_json", reason_url_json);
                checkString += reason_url_json;
                if (!TextUtils.isEmpty(attachUrl)) {
                    List<String> attach_url_json_list;
                    if(isMemberTwo && saver != null) {
                        attach_url_json_list = JSON.parseArray(saver.getAttach_url_json(), String.class);
                        attach_url_json_list.add(attachUrl);
                    }
                    else
                        attach_url_json_list = CollectionUtils.asList(attachUrl);
                    final String attach_url_json = JSON.toJSONString(attach_url_json_list);
                    builder = builder.addEncoded("attach_url_json", attach_url_json);
                    checkString += attach_url_json;
                }
                // The checksum is computed after every checksummed field is appended; adding a
                // field later would change the string.
                String checksum = ChecksumUtil.compute(checkString + "YOUR_CHECKSUM_SALT");
                builder = builder.addEncoded("checksum", checksum);
                builder = builder.addEncoded("app_type", VipManager.getAppType());
                final Request request = new Request.Builder()
                        .url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "pay/reSubmitPresentsToGet.php")
                        .post(builder.build())
                        .build();
                final Call call = client.newCall(request);
                try (Response response = call.execute()) {
                    // A non-200 status throws; the catch below wraps it, so the error callback
                    // runs.
                    if (response.code() != 200) {
                        throw new IllegalStateException("response code " + response.code());
                    }
                    final String responseData = response.body().string();

                    //截取使用正则表达式提取Json字符串
                    Pattern jsonObjectPt = Pattern.compile("\\{.*\\}");
                    // The greedy pattern matches from the first '{' to the last '}' on one line,
                    // dropping any text around the JSON. Example: 'x{"code":0,"msg":"ok"}' becomes
                    // '{"code":0,"msg":"ok"}'. If nothing matches, the whole body is parsed.
                    Matcher m = jsonObjectPt.matcher(responseData);
                    String tempOk = responseData;
                    if (m.find())
                        tempOk = responseData.substring(m.start(), m.end());

                    final JSONObject result = new JSONObject(tempOk);
                    // A non-zero code is reported and "" returned. That is a normal result, so
                    // onResult still calls fetchSaver.
                    if (result.getInt("code") != 0) {
                        final Throwable throwable = new RuntimeException("submitPresentsToGet error ,code != 0,result=" + tempOk);
                        GetAwayApplication.getInstance().reportError(throwable);
                        return "";
                    }
                    return result.getString("msg");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    throw new RuntimeException(throwable);
                }
            }
        }).subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.subscriber(new ResultCallback3<String>() {
                    @Override
                    public void onResult(String s) {
                        // The refetch re-renders the record and dismisses the loading dialog.
                        fetchSaver();
                    }
                }, new ResultCallback3<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        // Dismissing here keeps the loading dialog from staying open after a
                        // failed submit.
                        ToastUtil.showError(getResources().getString(R.string.present_submit_error_submitting), throwable);
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * A null saver means nothing has been submitted yet: the progress views hide and the main
     * button becomes a first submit.
     */
    public final void renderState() {
        if (saver == null) {
            //没有提交过
            binding.processTitle.setVisibility(View.GONE);
            binding.process.setVisibility(View.GONE);
            binding.gotoGet.setText(getResources().getString(R.string.present_submit_submit_for_review));
            binding.contentDelete.setOnClickListener(this::onClearLinkClick);
            binding.gotoGet.setOnClickListener(this::onSubmitClick);
            // Only the plain tier has a visible link field to focus.
            if(!isMemberTwo) {
                binding.reasonUrl.requestFocus();
                DensityUtil.showSoftKeyboard(binding.reasonUrl);
            }
        } else {
            //已提交过
            renderSubmitted();
        }
    }

    /**
     * Fills the screen from the stored record and locks the link field. attachUrls is replaced by
     * the saved list and shared with the adapter. Status 0 is pending, -1 rejected and 1 approved;
     * any other value leaves the button text and handler unchanged.
     */
    public final void renderSubmitted() {
        List<String> oldReasonUrl = JSON.parseArray(saver.getReason_url_json(), String.class);
        attachUrls = JSON.parseArray(saver.getAttach_url_json(), String.class);
        if (!CollectionUtils.isEmpty(oldReasonUrl)) {
            binding.reasonUrl.setText(oldReasonUrl.get(0));
        } else {
            binding.reasonUrl.setText(getResources().getString(R.string.present_submit_get_submitted_link_is_empty_please_contact_us));
        }
        binding.reasonUrl.setEnabled(false);
        adapter.setItems(attachUrls);
        binding.processTitle.setVisibility(View.VISIBLE);
        binding.process.setVisibility(View.VISIBLE);
        // Pending: the button only shows the reminder, and the flag asks the main screen to
        // refresh this reward on its next start.
        if (saver.getStatus() == 0) {
            binding.process.setText(getResources().getString(R.string.present_submit_under_review_please_wait_patiently));
            binding.gotoGet.setText(getResources().getString(R.string.present_submit_remind));
            binding.gotoGet.setOnClickListener(this::onRemindClick);
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_present_when_start", Boolean.TRUE);
        } else if (saver.getStatus() == -1) {
            if(isMemberTwo) {
                attachUrls.add("");
                adapter.notifyDataSetChanged();
            }
            // Only a rejected record can have its link edited again.
            binding.reasonUrl.setEnabled(true);
            binding.process.setText(saver.getStatus_desc());
            binding.gotoGet.setText(getResources().getString(R.string.present_submit_content_modified_re_review));
            binding.gotoGet.setOnClickListener(this::onResubmitClick);
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_present_when_start", Boolean.FALSE);
        } else if (saver.getStatus() == 1) {
            binding.process.setText(saver.getStatus_desc());
            binding.gotoGet.setText(getString(R.string.presents_to_get_submit_close));
            binding.gotoGet.setOnClickListener(this::onCloseClick);
            binding.gotoPayment.setVisibility(View.VISIBLE);
            binding.gotoPayment.setOnClickListener(this::onVipClick);
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_present_when_start", Boolean.FALSE);
        }
    }

    /**
     * The login check is repeated because the dialog callback can run later. With no attachment,
     * only the link is submitted. Otherwise attachUrl must be a local file path; it uploads with
     * public read and write disabled. The loading dialog stays up until fetchSaver or an error
     * path dismisses it.
     */
    public final void uploadImageAndSubmit(@NonNull final String reasonUrl, @Nullable final String attachUrl) {
        if (CurrentUser.loadCurrentUser() == null) {
            ToastUtil.show(getString(R.string.presents_to_get_submit_please_login_to_receive_rewards));
            return;
        }
        if (TextUtils.isEmpty(attachUrl)) {
            submitNewPresent(reasonUrl, null);
            return;
        }
        final File file = new File(attachUrl);
        try {
            final AVFile avFile = AVFile.withFile(file.getName(), file);
            AVACL acl = new AVACL();
            acl.setPublicReadAccess(false);
            acl.setPublicWriteAccess(false);
            avFile.setACL(acl);
            loadingDialog.show(getResources().getString(R.string.present_submit_uploading));
            LeanCloudHelper.saveObject(avFile, new LeanCloudSaveCallback() {
                @Override
                public void onSaveDone(AVException e) {
                    // After upload, a member with an existing record goes to sendUpdate, which
                    // appends the new URL. Every other case creates a new record.
                    if (e == null) {
                        if(isMemberTwo && saver != null) {
                            sendUpdate(saver, reasonUrl, avFile.getUrl());
                        }
                        else {
                            submitNewPresent(reasonUrl, avFile.getUrl());
                        }
                    } else {
                        ToastUtil.show(getResources().getString(R.string.present_submit_failed_to_upload_image_please_retry));
                        loadingDialog.dismiss();
                    }
                }
            });
        } catch (FileNotFoundException e) {
            // AVFile.withFile throws when the temporary file is gone, e.g. after app data was
            // cleared.
            ToastUtil.show(getResources().getString(R.string.present_submit_failed_to_get_uploaded_image_please_retry));
            loadingDialog.dismiss();
        }
    }


    /**
     * 正式提交
     */

    public final void submitNewPresent(@NonNull final String reasonUrl, @Nullable final String attachUrl) {
        // Creates a new record off the main thread. The checksum covers userId, convert_to,
        // convert_to_detail, reason (the campaign's activityTitle), reason_url_json and an
        // optional attach_url_json, in that order. The empty convert_to_detail adds nothing to the
        // checksum but is still posted.
        Observable.fromCallable(new Supplier<String>() {
            @Override
            public String call() {
                OkHttpClient client = HttpClients.getClient();
                FormBody.Builder builder = new FormBody.Builder()
                        .addEncoded("userId", CurrentUser.loadCurrentUser().getObjectId());
                String checkString = "" + CurrentUser.loadCurrentUser().getObjectId();
                String convert_to = "WePayPayment";
                builder = builder.addEncoded("convert_to", convert_to);
                checkString += convert_to;
                String convert_to_detail = "";
                builder = builder.addEncoded("convert_to_detail", convert_to_detail);
                checkString += convert_to_detail;
                String reason = presentConfig.activityTitle;
                builder = builder.addEncoded("reason", reason);
                checkString += reason;
                String reason_url_json = JSON.toJSONString(CollectionUtils.asList(reasonUrl));
                builder = builder.addEncoded("reason_url_json", reason_url_json);
                checkString += reason_url_json;
                if (!TextUtils.isEmpty(attachUrl)) {
                    List<String> attach_url_json_list;
                    // For a first submission saver is null here, so the list holds just the new
                    // URL.
                    if(isMemberTwo && saver != null) {
                        attach_url_json_list = JSON.parseArray(saver.getAttach_url_json(), String.class);
                        attach_url_json_list.add(attachUrl);
                    }
                    else
                        attach_url_json_list = CollectionUtils.asList(attachUrl);
                    final String attach_url_json = JSON.toJSONString(attach_url_json_list);
                    builder = builder.addEncoded("attach_url_json", attach_url_json);
                    checkString += attach_url_json;
                }
                // The same fixed suffix as sendUpdate is appended before hashing.
                String checksum = ChecksumUtil.compute(checkString + "YOUR_CHECKSUM_SALT");
                builder = builder.addEncoded("checksum", checksum);
                builder = builder.addEncoded("app_type", VipManager.getAppType());
                final Request request = new Request.Builder()
                        .url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "pay/submitPresentsToGet.php")
                        .post(builder.build())
                        .build();
                final Call call = client.newCall(request);
                try (Response response = call.execute()) {
                    if (response.code() != 200) {
                        throw new IllegalStateException("response code " + response.code());
                    }
                    final String responseData = response.body().string();

                    //截取使用正则表达式提取Json字符串
                    Pattern jsonObjectPt = Pattern.compile("\\{.*\\}");
                    Matcher m = jsonObjectPt.matcher(responseData);
                    String tempOk = responseData;
                    if (m.find())
                        tempOk = responseData.substring(m.start(), m.end());

                    final JSONObject result = new JSONObject(tempOk);
                    // A non-zero code is thrown, so the user sees the error toast and no refetch
                    // happens.
                    if (result.getInt("code") != 0) {
                        final Throwable throwable = new RuntimeException("submitPresentsToGet error ,code != 0,result=" + tempOk);
                        GetAwayApplication.getInstance().reportError(throwable);
                        throw throwable;
                    }
                    return result.getString("msg");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    throw new RuntimeException(throwable);
                }
            }
        }).subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.subscriber(new ResultCallback3<String>() {
                    @Override
                    public void onResult(String s) {
                        // Success refetches, so the screen switches to the submitted view with
                        // status pending.
                        fetchSaver();
                    }
                }, new ResultCallback3<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        ToastUtil.showError(getString(R.string.presents_to_get_submit_error_submitting), throwable);
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Order matters here: tier flags, then the login check, the config, the layouts and adapter,
     * the loading dialog and the picker, and fetchSaver last, because its callbacks use
     * loadingDialog and adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setup(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        binding = PresentToGetSubmitBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.present_to_get_member_title);
        // isMemberThree is read first so it can force isMemberTwo.
        isMemberThree = getIntent().getBooleanExtra("extra_present_member_3", false);
        isMemberTwo = getIntent().getBooleanExtra("extra_present_member_2", false) || isMemberThree;
        //未登录不给提交
        if (CurrentUser.loadCurrentUser() == null) {
            // finish only schedules closing, so the return is needed to stop the setup below.
            finish();
            ToastUtil.show(getResources().getString(R.string.present_submit_please_login_to_receive_rewards));
            openActivity(LoginActivity.class);
            return;
        }
        // Each tier reads its own campaign settings from the cloud config.
        if (isMemberThree) {
            presentConfig = CloudConfig.get().presentConfig3;
        } else if (isMemberTwo) {
            presentConfig = CloudConfig.get().presentConfig2;
        } else {
            presentConfig = CloudConfig.get().presentConfig;
        }

        if (presentConfig == null) {
            finish();
            ToastUtil.show(getResources().getString(R.string.present_submit_activity_info_error_please_retry));
            return;
        }

        // Member tiers hide the link field and ask for a store-review screenshot. Tier three puts
        // the configured appName in the hint; tier two uses the app's own name.
        if (isMemberTwo) {
            binding.reasonLayout.setVisibility(View.GONE);
            binding.reasonDivider.setText(getResources().getString(R.string.present_submit_app_market_5_star_review_screenshot));
            binding.reasonHint.setText(getString(R.string.presents_to_get_submit_screenshot_hint_format, isMemberThree ? presentConfig.appName : getString(R.string.app_name)));
            adapter = new ImageAdapter(this, (view, index) -> onImageClick(view, index), (view, index) -> onImageRemove(view, index));
        } else {
            // The plain tier hides the attachment area and gives the link field more height.
            binding.reasonUrl.setMinHeight((int) DensityUtil.dpToPx(120));
            binding.attachLayout.setVisibility(View.GONE);
            adapter = new ImageAdapter(this, (view, index) -> onAddImageClick(view, index), (view, index) -> onClearImageClick(view, index));
        }
        binding.attachDivider.setVisibility(View.GONE);
        // Attachments scroll horizontally with a 1dp divider between items.
        binding.attachList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final ListDivider dividerItemDecoration = new ListDivider(this, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.situation_divider));
        dividerItemDecoration.setSize((int) DensityUtil.dpToPx(1));
        binding.attachList.addItemDecoration(dividerItemDecoration);
        binding.attachList.setAdapter(adapter);


        loadingDialog = new LoadingDialog(this);
        // The picked image is copied to the fixed temporary path before use. If the copy fails,
        // attachUrls is left as it was.
        imagePicker = new ImagePickerHandler(this, new ImagePickerHandler.ImageCallback() {
            @Override
            public void onImageReady(File file) {
                File tempFile = new File(getFilesDir(), tempImageName);
                if (CloseUtils.copyFile(file.getAbsolutePath(),
                        tempFile.getAbsolutePath())) {
                    final Picasso picasso = Picasso.get();
                    picasso.invalidate(tempFile);
                    ToastUtil.showResource(R.string.save_pic_success);
                    imageSaved = true;
                    if(saver != null && isMemberTwo) {
                        List<String> attachUrls = JSON.parseArray(saver.getAttach_url_json(), String.class);
                        attachUrls.add(tempFile.getAbsolutePath());
                        // The local list shadows the field, so the field is assigned through the
                        // qualified this.
                        PresentsToGetSubmitActivity.this.attachUrls = attachUrls;
                    }
                    else
                        attachUrls = CollectionUtils.asList(tempFile.getAbsolutePath());
                    adapter.setItems(attachUrls);
                } else {
                    ToastUtil.showResource(R.string.save_pic_failed);
                }
            }
        });
        // Loads the current record; until it returns, the loading dialog covers the screen.
        fetchSaver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tints the toolbar while the menu is created, then defers to the default menu handling.
        tintToolbar(this, binding.toolbar);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
