package com.pl.getaway.component.Activity.statistics.range;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.getaway.R;

import java.util.List;

import app.core.LeanCloudHelper;
import app.core.ToastUtil;
import cn.leancloud.AVQuery;
import g.CurrentUser;

/**
 * Joins a ranking room: the room's number (or the room of a shared link, given as its object id)
 * and its password when it has one. The user becomes a member and the room shows in the user's
 * room list. Needs a signed-in user.
 */
public class JoinRoomActivity extends BaseActivity {
    public static final String EXTRA_ROOM_OBJECT_ID = "room_object_id";

    public EditText roomIdInput;
    public EditText passwordInput;
    public String roomObjectId;

    public static void start(Activity activity, String roomObjectId) {
        Intent intent = new Intent(activity, JoinRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_OBJECT_ID, roomObjectId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_room);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.join_room_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        roomIdInput = findViewById(R.id.room_id_input);
        passwordInput = findViewById(R.id.room_password_input);
        roomIdInput.setHint(R.string.join_room_id_hint);
        passwordInput.setHint(R.string.join_room_password_hint);
        ((TextView) findViewById(R.id.join_room)).setText(R.string.join_room_join);
        roomObjectId = getIntent().getStringExtra(EXTRA_ROOM_OBJECT_ID);
        if (!TextUtils.isEmpty(roomObjectId)) {
            // A shared link names the room already.
            roomIdInput.setVisibility(android.view.View.GONE);
        }
        findViewById(R.id.join_room).setOnClickListener(v -> join());
    }

    public final void join() {
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            ToastUtil.show(R.string.please_login_first);
            return;
        }
        boolean byObjectId = !TextUtils.isEmpty(roomObjectId);
        String key = byObjectId ? roomObjectId : roomIdInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show(R.string.join_room_id_empty);
            return;
        }
        String password = passwordInput.getText().toString().trim();
        new Thread(() -> {
            String error = null;
            try {
                List<UsageRankingRoom> rooms = LeanCloudHelper.findAllInBatches(AVQuery.getQuery(UsageRankingRoom.class)
                        .whereEqualTo(byObjectId ? "objectId" : UsageRankingRoom.ROOM_ID, key));
                UsageRankingRoom room = rooms == null || rooms.isEmpty() ? null : rooms.get(0);
                if (room == null) {
                    error = getString(R.string.join_room_not_found);
                } else if (!TextUtils.isEmpty(room.getPassword()) && !TextUtils.equals(room.getPassword(), password)) {
                    error = getString(R.string.join_room_wrong_password);
                } else {
                    room.addMember(user.getObjectId());
                    room.saveToDbAndCloud();
                    user.addJoinedRoomId(room.getObjectId());
                    user.saveEventually();
                    UsageRankingRoom.loadRelatedRoom();
                }
            } catch (Throwable e) {
                error = getString(R.string.join_room_failed);
            }
            String message = error;
            runOnUiThread(() -> {
                if (message != null) {
                    ToastUtil.show(message);
                } else {
                    ToastUtil.show(R.string.join_room_joined);
                    finish();
                }
            });
        }, "join-room").start();
    }
}
