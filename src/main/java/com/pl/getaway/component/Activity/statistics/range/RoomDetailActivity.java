/*
 * Shows one usage-ranking room either as an editable form or as a read-only preview, and drives
 * creating, editing, joining, leaving and deleting it. The static launch method parks the room in
 * a weak reference that onCreate reads back, so a null or already-collected room opens the screen
 * in create mode. onCreate sets the ownership and mode flags, and updateViewState maps canEdit,
 * editMode and isMember to the panels and buttons that are visible. Join and exit go through
 * postRoomAction, which posts to the server off the main thread and hands the reply to
 * onUsageResponse. Saving and deletion use the room's own cloud callbacks, and every successful
 * change posts a RankingRoomChangedEvent on EventBus.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.leancloud.AVException;
import cn.leancloud.callback.DeleteCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;

import de.greenrobot.event.EventBus;
import app.core.BrowserUtil;
import app.core.ResultCallback3;
import app.core.Observable;
import g.CurrentUser;
import app.core.Disposable;
import app.core.FeatureFlags;
import app.core.LoadingDialog;
import app.core.NotifyCanceler;
import app.core.PreferenceUtil;
import core.RankingRoomChangedEvent;
import app.core.LeanCloudSaveCallback;
import app.core.RxSchedulers;
import app.core.ServerConfig;
import app.core.ShareHelper;
import app.core.Callback2;
import app.core.StatusBarUtil;
import app.core.ToastUtil;
import core.UserAgentHolder;
import app.core.IndexedValueListener;
import app.core.VipManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RoomDetailActivity extends BaseActivity {
    /**
     * Subscription of the latest join/exit request; postRoomAction disposes it before starting
     * another, so the reply of an earlier request no longer reaches onUsageResponse.
     */
    public Disposable requestDisposable;

    public Toolbar toolbar;
    public View editRoomView;
    public EditText roomNameInput;
    public EditText roomDescInput;
    public EditText roomPasswordInput;
    public SwitchTextView searchableSwitch;
    public SwitchTextView uploadAppUsageSwitch;
    public SwitchTextView uploadBeforeCheckSwitch;

    public View previewRoomView;
    public TextView roomNamePreview;
    public TextView roomDescPreview;
    public TextView roomPasswordPreview;
    public SwitchTextView searchablePreviewSwitch;
    public SwitchTextView uploadAppUsagePreviewSwitch;
    public SwitchTextView uploadBeforeCheckPreviewSwitch;

    public SwitchTextView showRangesView;
    public SwitchTextView shareRoomView;
    public View joinRoomView;
    public View exitRoomView;
    public View deleteRoomView;
    public View doneView;

    /**
     * Null only in create mode; the join, exit and delete buttons stay hidden then,
     * updateViewState is not called and no edit menu item is added, so the handlers that read this
     * field are not reached.
     */
    public UsageRankingRoom room = null;
    //是否可以进入编辑模式
    public boolean canEdit = true;
    //是否是编辑模式
    public boolean editMode = true;
    //是否加入了房间
    public boolean isMember = false;
    //是否是房主
    public boolean isOwner = false;
    /**
     * Created only for an existing room; its title switches between edit and cancel as editMode
     * flips.
     */
    public MenuItem editMenuItem;
    /**
     * Shared by save, delete and postRoomAction; each path shows it before its async work and
     * hides or dismisses it in both its success and failure callbacks.
     */
    public LoadingDialog progressDialog;
    public CurrentUser currentUser;

    /**
     * Static hand-off from launch to onCreate; being weak, the room can be collected in between,
     * and onCreate then treats the screen as creating a new room.
     */
    public static WeakReference<UsageRankingRoom> launchRoom;
    /**
     * The intent carries no room data; the room travels only through launchRoom, and a null room
     * clears any earlier reference so the new screen opens in create mode.
     */
    public static void launch(Context context, UsageRankingRoom room){
        Intent intent = new Intent(context, RoomDetailActivity.class);
        if(room != null)
            launchRoom = new WeakReference<>(room);
        else
            launchRoom = null;
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setupStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_create_room);
        // Reads the hand-off once; a cleared reference gives null here and the same path as an
        // explicit create.
        room = launchRoom == null ? null : launchRoom.get();
        currentUser = CurrentUser.loadCurrentUser();
        // Later handlers read currentUser without checks, so without a logged-in user the screen
        // sends to login and returns before any view is bound.
        if (currentUser == null) {
            ToastUtil.showRes(R.string.please_login_first);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //编辑界面
        editRoomView = findViewById(R.id.edit_room);
        roomNameInput = findViewById(R.id.room_name);
        roomDescInput = findViewById(R.id.room_desc);
        roomPasswordInput = findViewById(R.id.room_password);
        searchableSwitch = findViewById(R.id.room_searchable);
        uploadAppUsageSwitch = findViewById(R.id.uploadAppUsage);
        uploadBeforeCheckSwitch = findViewById(R.id.uploadAppUsageBeforeCheck);
        // The upload options are shown only with beta features; saveRoom's upload warning is gated
        // by the same flag.
        if (FeatureFlags.betaFeatures) {
            uploadAppUsageSwitch.setVisibility(View.VISIBLE);
            uploadBeforeCheckSwitch.setVisibility(View.VISIBLE);
        } else {
            uploadAppUsageSwitch.setVisibility(View.GONE);
            uploadBeforeCheckSwitch.setVisibility(View.GONE);
        }

        //预览界面
        previewRoomView = findViewById(R.id.preview_room);
        roomNamePreview = findViewById(R.id.room_name_preview);
        roomDescPreview = findViewById(R.id.room_desc_preview);
        roomPasswordPreview = findViewById(R.id.room_password_preview);
        searchablePreviewSwitch = findViewById(R.id.room_searchable_preview);
        uploadAppUsagePreviewSwitch = findViewById(R.id.uploadAppUsage_preview);
        uploadBeforeCheckPreviewSwitch = findViewById(R.id.uploadAppUsageBeforeCheck_preview);
        if (FeatureFlags.betaFeatures) {
            uploadAppUsagePreviewSwitch.setVisibility(View.VISIBLE);
            uploadBeforeCheckPreviewSwitch.setVisibility(View.VISIBLE);
        } else {
            uploadAppUsagePreviewSwitch.setVisibility(View.GONE);
            uploadBeforeCheckPreviewSwitch.setVisibility(View.GONE);
        }

        showRangesView = findViewById(R.id.show_ranges);
        shareRoomView = findViewById(R.id.share_room);
        joinRoomView = findViewById(R.id.join_room);
        exitRoomView = findViewById(R.id.exit_room);
        deleteRoomView = findViewById(R.id.delete_room);
        doneView = findViewById(R.id.done);

        // Defaults for a new room; for an existing room, updateViewState overwrites these switches
        // from the room only when it shows the edit panel.
        searchableSwitch.setChecked(true);
        searchableSwitch.setBottomDividerVisibility(true);
        // Taps on the row flip the switch through toggleSearchable, which inverts its current
        // checked state.
        searchableSwitch.setOnClickListener(this::toggleSearchable);
        // Keeps the before-check row tied to the upload switch: it is visible only when beta
        // features are on and upload is checked, and hidden otherwise.
        uploadAppUsageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
                if (FeatureFlags.betaFeatures && isChecked)
                    uploadBeforeCheckSwitch.setVisibility(View.VISIBLE);
                else
                    uploadBeforeCheckSwitch.setVisibility(View.GONE);
            }
        });
        uploadAppUsageSwitch.setChecked(false);
        uploadAppUsageSwitch.setBottomDividerVisibility(false);
        uploadAppUsageSwitch.setOnClickListener(this::toggleUploadAppUsage);
        uploadBeforeCheckSwitch.setChecked(false);
        uploadBeforeCheckSwitch.setBottomDividerVisibility(false);
        uploadBeforeCheckSwitch.setOnClickListener(this::toggleUploadBeforeCheck);

        UsageRankingRoom currentRoom;
        // Create mode: a fresh room object, the edit panel only, and no delete, join or exit,
        // since a room not yet saved has no owner or members.
        if (room == null) {
            getSupportActionBar().setTitle(R.string.room_detail_new_ranking_room);
            currentRoom = new UsageRankingRoom();
            canEdit = true;
            editMode = true;
            isMember = false;
            isOwner = false;
            editRoomView.setVisibility(View.VISIBLE);
            previewRoomView.setVisibility(View.GONE);
            deleteRoomView.setVisibility(View.GONE);
            joinRoomView.setVisibility(View.GONE);
            exitRoomView.setVisibility(View.GONE);
        } else {
            // Ownership is an exact match of the user's objectId against the room's owner id; only
            // the owner may switch to edit mode.
            if (currentUser != null && TextUtils.equals(currentUser.getObjectId(), room.getOwnerUserId())) {
                canEdit = true;
                isOwner = true;
            } else {
                canEdit = false;
                isOwner = false;
            }
            // An existing room always opens as a preview; the edit menu item toggles editMode
            // afterwards.
            editMode = false;
            currentRoom = room;
            updateViewState();
        }

        progressDialog = new LoadingDialog(this);

        // currentRoom is captured here, so in create mode saveRoom writes into the fresh object
        // made above, and in view mode into the launched room.
        doneView.setOnClickListener(v -> saveRoom(currentRoom, v));

        joinRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the join-more-rooms privilege, a user may join only while their joined
                // list is empty; an empty string or "[]" counts as empty, while any other value
                // such as ["abc"] opens the purchase dialog and stops.
                if(!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_join_more_room)) {
                    String roomList = currentUser.getJoinedRoomIdList();
                    if(!TextUtils.isEmpty(roomList) && !TextUtils.equals(roomList, "[]")){
                        VipDialogHelper.showPurchaseDialog(RoomDetailActivity.this,
                                VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_join_more_room);
                        return;
                    }
                }
                DialogUtil.showSimpleDialogFromActivity(RoomDetailActivity.this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.room_detail_join_room);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.room_detail_confirm_join_title);
                    }

                    @Override
                    public void onPositive() {
                        // Wraps the real join request so it can run at once for an open room or
                        // only after a correct password for a protected one.
                        Callback2 callback = new Callback2() {
                            @Override
                            public void call() {
                                postRoomAction("join", RoomDetailActivity.this.getString(R.string.room_detail_activity_join_room_success), new ResultCallback3<String>() {
                                    @Override
                                    public void onResult(String roomId) {
                                        // On success the user's joined list is updated and saved
                                        // eventually, the room's member list gains the user, the
                                        // room is stored locally only when it has a local id, and
                                        // listeners are told.
                                        currentUser.addJoinedRoomId(roomId);
                                        currentUser.saveEventually();
                                        room.addMember(currentUser.getObjectId());
                                        if (room.getId() != null)
                                            room.saveToLocal();
                                        EventBus.getDefault().post(new RankingRoomChangedEvent());
                                    }
                                });
                            }
                        };
                        // For a protected room the clipboard is parsed with readSharedRoom; when
                        // its first value equals this room's objectId, the second value pre-fills
                        // the password dialog, whose 10-character limit matches the one saveRoom
                        // enforces.
                        if (!TextUtils.isEmpty(room.getPassword())) {
                            NotifyCanceler.readSharedRoom(BrowserUtil.readClipboard(GetAwayApplication.getInstance()), new IndexedValueListener<String, String>() {
                                @Override
                                public void onValue(String lastUrl, String lastTimeString) {
                                    String defaultPassword = "";
                                    if (!TextUtils.isEmpty(lastUrl) && TextUtils.equals(lastUrl, room.getObjectId())) {
                                        defaultPassword = lastTimeString;
                                        ToastUtil.show(RoomDetailActivity.this.getString(R.string.room_detail_auto_recognize_password));
                                    }
                                    DialogUtil.showTextInputDialog(RoomDetailActivity.this, getString(R.string.room_detail_input_password), defaultPassword, 10, new ResultCallback3<String>() {
                                        @Override
                                        public void onResult(String inputText) {
                                            // The entered text must equal the stored password
                                            // exactly; a mismatch only shows a toast and sends
                                            // nothing.
                                            if (TextUtils.equals(room.getPassword(), inputText)) {
                                                callback.call();
                                            } else {
                                                ToastUtil.show(getString(R.string.room_detail_password_error));
                                            }
                                        }
                                    });
                                }
                            });
                        } else
                            callback.call();
                    }

                    @Override
                    public String getMessage() {
                        return getString(R.string.room_detail_join_room_hint);
                    }
                });
            }
        });
        exitRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateViewState always marks the global room as joined, which would show exit
                // for a non-owner; this guard refuses to leave it before any dialog appears.
                if (TextUtils.equals(currentRoom.getObjectId(), ServerConfig.globalRoomId)) {
                    ToastUtil.show(RoomDetailActivity.this.getString(R.string.room_detail_global_ranking_not_support_exit));
                    return;
                }
                DialogUtil.showSimpleDialogFromActivity(RoomDetailActivity.this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.room_detail_exit_room);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.room_detail_confirm_exit_title);
                    }

                    @Override
                    public void onPositive() {
                        postRoomAction("exit", RoomDetailActivity.this.getString(R.string.room_detail_activity_exit_room_success), new ResultCallback3<String>() {
                            @Override
                            public void onResult(String roomId) {
                                // Mirrors the join success path: the room id leaves the user's
                                // joined list and the user leaves the room's member list.
                                currentUser.removeJoinedRoomId(roomId);
                                currentUser.saveEventually();
                                room.removeMember(currentUser.getObjectId());
                                //如果退了置顶的，取消掉置顶
                                if(PreferenceUtil.getString("main_tag_topping_ranking_room_id", ServerConfig.globalRoomId).equals(roomId))
                                    PreferenceUtil.putString("main_tag_topping_ranking_room_id", ServerConfig.globalRoomId);
                                // As with join, the local copy is written only when the room
                                // already has a local id.
                                if (room.getId() != null)
                                    room.saveToLocal();
                                EventBus.getDefault().post(new RankingRoomChangedEvent());
                            }
                        });
                    }

                    @Override
                    public String getMessage() {
                        return getString(R.string.room_detail_exit_room_hint);
                    }
                });
            }
        });
        // The delete button is shown only to the owner while in edit mode, so only the owner
        // reaches this dialog.
        deleteRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showSimpleDialogFromActivity(RoomDetailActivity.this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.exit_and_delete_room);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.room_detail_confirm_disband_title);
                    }

                    @Override
                    public void onPositive() {
                        progressDialog.show();
                        // On success the screen closes after notifying listeners; on failure it
                        // stays open with the room unchanged.
                        room.deleteFromDbAndCloud(new DeleteCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    progressDialog.dismiss();
                                    ToastUtil.show(RoomDetailActivity.this.getString(R.string.room_detail_disband_room_success));
                                    EventBus.getDefault().post(new RankingRoomChangedEvent());
                                    RoomDetailActivity.this.finish();
                                } else {
                                    progressDialog.dismiss();
                                    ToastUtil.show(RoomDetailActivity.this.getString(R.string.room_detail_disband_room_failed));
                                }
                            }
                        });
                    }

                    @Override
                    public String getMessage() {
                        return getString(R.string.room_detail_disband_room_hint);
                    }
                });
            }
        });
    }

    /**
     * Called on the main thread with the raw server text; the room id passed in is the one sent in
     * the request, and it is handed on to the success callback.
     */
    private void onUsageResponse(String successString, ResultCallback3<String> successCallback, String roomId, String responseString) {
        // 只取响应中的 JSON 部分
        Pattern p = Pattern.compile("\\{.*\\}");
        Matcher m = p.matcher(responseString);
        if (m.find()) // 如果匹配
        {
            int start = m.start();
            int end = m.end();
            responseString = responseString.substring(start, end);
        }
        JSONObject result = JSON.parseObject(responseString);
        int code = result.getIntValue("code");
        // A code of 0 means success; any other code shows the server's msg after the retry text.
        if (code == 0) {
            ToastUtil.show(successString);
            // The callback runs before updateViewState, so the member list it has just changed
            // decides whether join or exit is shown.
            successCallback.onResult(roomId);
            updateViewState();
        } else {
            String msg = result.getString("msg");
            ToastUtil.show(this.getString(R.string.room_detail_error_retry) + "\n" + msg);
        }
        // Reached after both branches, so the dialog closes whatever the code.
        progressDialog.dismiss();
    }

    /**
     * Error handler for the request; a non-200 status throws IllegalStateException in the
     * callable, which the IOException catch does not handle, so it leaves the callable and comes
     * here by that path.
     */
    private void onUsageError(Throwable throwable) {
        progressDialog.dismiss();
        ToastUtil.show(RoomDetailActivity.this.getString(R.string.room_detail_error_retry));
    }

    /**
     * Sends one join or exit request for the current room. It shows the progress dialog, may
     * answer from local state at once, and otherwise posts on the io scheduler and hands the reply
     * back on the main thread.
     */
    public void postRoomAction(String action, String successString, ResultCallback3<String> successCallback) {
        progressDialog.show();
        if(requestDisposable != null)
            requestDisposable.dispose();
        String userRoomIds = null, userId = null;
        if(currentUser != null) {
            userRoomIds = currentUser.getJoinedRoomIdList();
            userId = currentUser.getObjectId();
        }
        // Missing values get a non-null fallback so the contains checks below cannot throw.
        if(userRoomIds == null)
            userRoomIds = "---!@#$%^&*()---";
        if(userId == null)
            userId = "---!@#$%^&*()---";

        //如果本地认为已经是在房间中了，直接返回成功信号
        if(action.equals("join")) {
            // Join is answered locally only when both the user's joined list and the room's member
            // list already hold the ids; these are substring checks on the stored strings. A mixed
            // state, such as the room in the user's list but the user missing from the members,
            // still goes to the server.
            if(userRoomIds.contains(room.getObjectId()) && room.getMembers().contains(userId)){
                // The short-circuit does not call successCallback, so no local state is written on
                // this path.
                ToastUtil.show(successString);
                progressDialog.hide();
                return;
            }
        } else if(action.equals("exit") && !userRoomIds.contains(room.getObjectId()) && !room.getMembers().contains(userId)) {
            ToastUtil.show(successString);
            progressDialog.hide();
            return;
        }
        String _roomId = room.getRoomId();
        // The room's own roomId is preferred and objectId is the fallback; this same value is what
        // the success callback adds to or removes from the user's joined list.
        final String roomId = TextUtils.isEmpty(_roomId) ? room.getObjectId() : _roomId;
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                FormBody formBody = new FormBody.Builder().add("roomId", roomId)
                        .add("userId", currentUser.getObjectId())
                        .add("method", action)
                        .addEncoded("app_type", VipManager.getAppType())
                        .build();
                Request request = new Request.Builder()
                        .url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "usageRank/usageRoom.php")
                        .post(formBody)
                        .build();
                // try-with-resources closes the response; an IOException is only printed and the
                // callable returns null.
                Call call = UserAgentHolder.getClient().newCall(request);
                String totalResponse = null;
                try (Response response = call.execute()) {
                    if (response.code() != 200) {
                        throw new IllegalStateException("response code != 200");
                    }
                    totalResponse = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return totalResponse;
            }
        }).compose(RxSchedulers.ioToMain()).subscribe(RxSchedulers.createObserver(t -> onUsageResponse(successString, successCallback, roomId, t),
                this::onUsageError, new IndexedValueListener<Disposable, String>() {
            @Override
            public void onValue(Disposable value, String throwable) {
                requestDisposable = value;
            }
        }));
    }

    /**
     * Recomputes isMember and then sets every panel, text and button from canEdit, editMode and
     * isMember. It is called on opening an existing room, after each successful join or exit, and
     * on each edit toggle.
     */
    public final void updateViewState() {
        final UsageRankingRoom room = this.room;
        String membersStr = room.getMembers();
        boolean localIsMember = PreferenceUtil.getString("main_tag_topping_ranking_room_id", ServerConfig.globalRoomId).equals(room.getObjectId());
        // Membership is a substring test of the user's objectId against the room's members string.
        if(membersStr != null && membersStr.contains(currentUser.getObjectId()))
            isMember = true;
        else
            isMember = false;
        // 如果是热门榜单，直接认为是isMember的，无论怎么样
        if(TextUtils.equals(room.getObjectId(), ServerConfig.globalRoomId))
            isMember = true;
        // 如果可编辑，且为编辑模式，显示为编辑界面
        if (canEdit && editMode) {
            // Edit panel: the inputs are refilled from the room, so leaving edit mode and coming
            // back drops unsaved typing.
            getSupportActionBar().setTitle(R.string.room_detail_edit_ranking_room);
            editRoomView.setVisibility(View.VISIBLE);
            previewRoomView.setVisibility(View.GONE);
            roomNameInput.setText(room.getName());
            roomDescInput.setText(room.getDesc());
            roomPasswordInput.setText(room.getPassword());
            searchableSwitch.setChecked(room.getSearchable());
            uploadAppUsageSwitch.setChecked(room.getUploadAppUsage());
            uploadBeforeCheckSwitch.setChecked(room.getUploadAppUsageBeforeCheck());

            // Delete depends only on isOwner, and join and exit are hidden while editing.
            if(isOwner)
                deleteRoomView.setVisibility(View.VISIBLE);
            else
                deleteRoomView.setVisibility(View.GONE);
            exitRoomView.setVisibility(View.GONE);
            joinRoomView.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);
            // 不可编辑，显示预览界面
        } else {
            // Preview panel: an empty description or password shows the "none" text instead of a
            // blank.
            getSupportActionBar().setTitle(R.string.room_detail_view_ranking_room);
            editRoomView.setVisibility(View.GONE);
            previewRoomView.setVisibility(View.VISIBLE);
            roomNamePreview.setText(room.getName());
            roomDescPreview.setText(TextUtils.isEmpty(room.getDesc()) ? getString(R.string.room_detail_none) : room.getDesc());
            roomPasswordPreview.setText(TextUtils.isEmpty(room.getPassword()) ? getString(R.string.room_detail_none) : room.getPassword());
            searchablePreviewSwitch.setChecked(room.getSearchable());
            // The preview row for before-check follows the preview upload switch the same way the
            // edit rows do; the listener is set again on each call.
            uploadAppUsagePreviewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
                    if (FeatureFlags.betaFeatures && isChecked)
                        uploadBeforeCheckPreviewSwitch.setVisibility(View.VISIBLE);
                    else
                        uploadBeforeCheckPreviewSwitch.setVisibility(View.GONE);
                }
            });
            uploadAppUsagePreviewSwitch.setChecked(room.getUploadAppUsage());
            uploadBeforeCheckPreviewSwitch.setChecked(room.getUploadAppUsageBeforeCheck());
            // Rankings are blocked only when all three hold: not editable, not a member, and a
            // password set. A room without a password can be opened by anyone, joined or not.
            showRangesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!canEdit && !isMember && (!TextUtils.isEmpty(room.getPassword()))){
                        ToastUtil.show(getString(R.string.room_detail_encrypted_room_need_join));
                        return;
                    }
                    DailyUsageRangeActivity.launch(RoomDetailActivity.this, room.getObjectId());
                }
            });
            shareRoomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share text is built from the objectId and password by NotifyCanceler,
                    // whose readSharedRoom the join flow uses to recognise a shared room on the
                    // clipboard.
                    String shareContent = NotifyCanceler.buildShareText(room.getObjectId(), room.getPassword());
                    ShareHelper.showShareBoard(RoomDetailActivity.this, shareContent);
                }
            });

            doneView.setVisibility(View.GONE);
            deleteRoomView.setVisibility(View.GONE);
            // An editable room is the user's own, so neither join nor exit is offered.
            if (canEdit) {
                // 不显示退出和加入房间
                joinRoomView.setVisibility(View.GONE);
                exitRoomView.setVisibility(View.GONE);
            } else {
                // Members see the real password, while non-members see a fixed mask that
                // overwrites the text set a few lines above.
                if (isMember) {
                    exitRoomView.setVisibility(View.VISIBLE);
                    joinRoomView.setVisibility(View.GONE);
                    roomPasswordPreview.setText(TextUtils.isEmpty(room.getPassword()) ? getString(R.string.room_detail_none) : room.getPassword());
                } else {
                    joinRoomView.setVisibility(View.VISIBLE);
                    exitRoomView.setVisibility(View.GONE);
                    roomPasswordPreview.setText("**********");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit item is added only for an existing room; non-owners can see it but get a
        // no-permission toast.
        if (room != null) {
            editMenuItem = menu.add(getString(R.string.room_detail_edit));
            editMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (canEdit) {
                        // editMode flips first so updateViewState draws the new panel, and then
                        // the title shows the action that goes back.
                        editMode = !editMode;
                        RoomDetailActivity.this.updateViewState();
                        if (editMode)
                            editMenuItem.setTitle(R.string.room_detail_activity_cancel);
                        else
                            editMenuItem.setTitle(R.string.room_detail_activity_edit);
                    } else {
                        ToastUtil.show(getString(R.string.room_detail_no_permission_modify));
                    }
                    return true;
                }
            });
        }
        return true;
    }

    /**
     * SwitchTextView rows are toggled by hand from their click listeners, and each toggle inverts
     * the current checked state.
     */
    private void toggleSearchable(View v) {
        searchableSwitch.setChecked(!searchableSwitch.isChecked());
    }

    private void toggleUploadAppUsage(View v) {
        uploadAppUsageSwitch.setChecked(!uploadAppUsageSwitch.isChecked());
    }

    private void toggleUploadBeforeCheck(View v) {
        uploadBeforeCheckSwitch.setChecked(!uploadBeforeCheckSwitch.isChecked());
    }

    /**
     * Validates the form, copies it into the given room and saves it to the cloud; any failed
     * check shows a toast and returns before the room is changed.
     */
    private void saveRoom(UsageRankingRoom room, @NonNull View sharedElement) {
        // Name and description are trimmed before their limits are checked, so "  ab  " becomes
        // "ab" and is rejected as shorter than 3 characters.
        String name = roomNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(getString(R.string.room_detail_enter_room_name));
            return;
        }
        if (name.length() < 3) {
            ToastUtil.show(getString(R.string.room_detail_room_name_too_short));
            return;
        }
        if (name.length() > 30) {
            ToastUtil.show(getString(R.string.room_detail_room_name_too_long));
            return;
        }

        String desc = roomDescInput.getText().toString().trim();
        if (desc.length() > 50) {
            ToastUtil.show(getString(R.string.room_detail_room_desc_too_long));
            return;
        }

        // The password is not trimmed; spaces count toward its 10-character limit and become part
        // of it.
        String password = roomPasswordInput.getText().toString();
        if (password.length() > 10) {
            ToastUtil.show(getString(R.string.room_detail_room_password_too_long));
            return;
        }
        // With beta features, uploading app usage needs a room that is not searchable and has a
        // password; for example, upload on and searchable on, or upload on and an empty password,
        // shows the notice and saves nothing.
        if(FeatureFlags.betaFeatures && uploadAppUsageSwitch.isChecked() && (searchableSwitch.isChecked() || TextUtils.isEmpty(password))) {
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getTitle() {
                    return getString(R.string.attention_title);
                }

                @Override
                public CharSequence getMessage() {
                    return getString(R.string.room_detail_upload_app_usage_hint);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm_known);
                }
            });
            return;
        }
        room.setName(name);
        room.setDesc(desc);
        room.setPassword(password);
        room.setSearchable(searchableSwitch.isChecked());
        room.setUploadAppUsage(uploadAppUsageSwitch.isChecked());
        room.setUploadAppUsageBeforeCheck(uploadBeforeCheckSwitch.isChecked());
        // A room without an objectId has never been saved, so its member list starts as a JSON
        // array holding only the creator's id.
        if (TextUtils.isEmpty(room.getObjectId()))
            room.setMembers(JSON.toJSONString(Collections.singletonList(currentUser.getObjectId())));
        progressDialog.show();
        // On success the room is stored locally, the creator's joined list gains its objectId,
        // listeners are told and the screen closes. On failure the form stays so the user can
        // retry.
        room.saveInBackground(new LeanCloudSaveCallback() {
            @Override
            public void onSaveDone(AVException avException) {
                if (avException == null) {
                    room.saveToLocal();
                    progressDialog.hide();
                    ToastUtil.show(RoomDetailActivity.this.getString(R.string.room_detail_save_success));
                    currentUser.addJoinedRoomId(room.getObjectId());
                    currentUser.saveEventually();
                    EventBus.getDefault().post(new RankingRoomChangedEvent());
                    finish();
                } else {
                    ToastUtil.showError(RoomDetailActivity.this.getString(R.string.room_detail_save_failed), avException);
                    progressDialog.hide();
                }

            }
        });
    }
}
