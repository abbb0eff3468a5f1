/*
 * Shows the user's usage ranking rooms in a list, with a floating button that opens a bottom sheet
 * to create, join or refresh rooms. On resume it shows the locally cached rooms, or, when a sticky
 * RankingRoomChangedEvent is pending, clears the list and reloads from the cloud. A cloud reload
 * runs two queries and combines their results: joined rooms, which always include the global room,
 * and rooms the user created. The results are merged, de-duplicated by object id, sorted, shown
 * and saved locally. loadDisposable holds the single active load; it is disposed before each new
 * load and on destroy.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVQuery;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.range.DailyUsageRangeActivity;
import com.pl.getaway.component.Activity.statistics.range.JoinRoomActivity;
import com.pl.getaway.component.Activity.statistics.range.RoomDetailActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.pl.getaway.component.fragment.usage.ranking.UsageRankingRoomAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import g.CurrentUser;
import core.RankingRoomChangedEvent;

public class UsageRankingRoomFragment extends BaseFragment {
    /**
     * Built on the first showActionSheet call and reused afterwards.
     */
    public BottomSheetDialog actionSheet;
    public FloatingActionButton addButton;
    public RecyclerView recyclerView;
    /**
     * Alternates with loadingBar: the progress bar is shown while a load runs and this list layout
     * once it ends.
     */
    public View roomListLayout;
    public View rootView;
    public UsageRankingRoomAdapter adapter;
    /**
     * The subscription of whichever load, local or cloud, started last; it is set in each
     * observer's onSubscribe.
     */
    public Disposable loadDisposable;
    public ContentLoadingProgressBar loadingBar;


    /**
     * Creating a room is a VIP privilege, so without it a purchase dialog opens instead.
     * RoomDetailActivity is launched with no room here, while item clicks pass the tapped room.
     */
    public final void onCreateRoomClick() {
        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_create_range_room)) {
            BaseActivity activity = (BaseActivity) getActivity();
            VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_create_range_room);
            return;
        }
        RoomDetailActivity.launch(getActivity(), null);
    }

    public final void onJoinRoomClick() {
        JoinRoomActivity.start(getActivity(), "");
    }

    /**
     * Reads the cached rooms in a callable scheduled by applySchedulers. An empty cache falls
     * through to reloadRooms, so a first visit still fetches from the cloud.
     */
    public final void loadLocalRooms() {
        loadingBar.setVisibility(View.VISIBLE);
        roomListLayout.setVisibility(View.GONE);
        Observable<List<UsageRankingRoom>> observable = Observable.fromCallable(new Callable<List<UsageRankingRoom>>() {
            @Override
            public List<UsageRankingRoom> call() throws Exception {
                return UsageRankingRoom.getAllLocalData();
            }
        });
        // Cancelling the previous load stops two loads from racing to fill the adapter. The new
        // subscription takes its place in onSubscribe.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        NotifyCanceler.checkAutoUploadAll(null);
        observable.compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<List<UsageRankingRoom>>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadDisposable = d;
            }

            @Override
            public void onNext(List<UsageRankingRoom> roomList) {
                if (CollectionUtils.isEmpty(roomList)) {
                    // reloadRooms keeps the progress bar showing and takes over loadDisposable, so
                    // this observer does not hide the bar here.
                    reloadRooms();
                } else {
                    loadingBar.setVisibility(View.GONE);
                    roomListLayout.setVisibility(View.VISIBLE);
                    adapter.setRooms(roomList);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.show(R.string.usage_ranking_room_fragment_load_room_error);
                loadingBar.setVisibility(View.GONE);
                roomListLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Both queries are wrapped in fromCallable, so no network work starts until subscription. zip
     * waits for both lists and emits once with their merge.
     */
    public final void reloadRooms() {
        loadingBar.setVisibility(View.VISIBLE);
        roomListLayout.setVisibility(View.GONE);
        // The user is read once and captured by both callables. Both query methods accept a null
        // user, as when nobody is logged in.
        CurrentUser user = CurrentUser.loadCurrentUser();
        //加上已加入的房间
        Observable<List<UsageRankingRoom>> userRooms = Observable.fromCallable(() -> queryUserRooms(user));
        //加上创建的组队
        Observable<List<UsageRankingRoom>> userCreated = Observable.fromCallable(() -> queryRoomsOf(user));
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        Observable.zip(
                userRooms,
                userCreated,
                (leanCloudUserListObservable, leanCloudUserListObservable2) -> mergeRoomLists(leanCloudUserListObservable, leanCloudUserListObservable2))
                .map(list -> dedupRooms(list))
                .compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<List<UsageRankingRoom>>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadDisposable = d;
            }

            @Override
            public void onNext(List<UsageRankingRoom> list) {
                // An empty merged list counts as a failure: the adapter keeps its previous rooms
                // and nothing is saved. Since the global room is always requested, this means not
                // even that room was found.
                if (CollectionUtils.isEmpty(list)) {
                    ToastUtil.show(R.string.usage_ranking_room_fragment_load_room_error);
                } else {
                    // The sorted list is both displayed and saved, because dedupRooms loses the
                    // order.
                    UsageRankingRoom.sortRoom(list);
                    adapter.setRooms(list);
                    UsageRankingRoom.saveToLocal(list);
                }
                // The progress bar is hidden on both outcomes of onNext, unlike loadLocalRooms,
                // which hands an empty result on to this method.
                loadingBar.setVisibility(View.GONE);
                roomListLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.show(R.string.usage_ranking_room_fragment_load_room_error);
                loadingBar.setVisibility(View.GONE);
                roomListLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Requests the global room plus the ids in the user's joined list, stored as a JSON array, and
     * includes each room's user pointer. Example: the global room plus 3 joined ids with only 3
     * rooms found gives dissolveRoomSize 1.
     */
    private List queryUserRooms(CurrentUser user) throws Exception{
        List<String> userJoinRooms = new ArrayList<>();
        userJoinRooms.add(ServerConfig.globalRoomId);
        if (user != null) {
            String joinRooms = user.getJoinedRoomIdList();
            if (!TextUtils.isEmpty(joinRooms)) {
                List<String> joinList = JSON.parseArray(joinRooms, String.class);
                if (!CollectionUtils.isEmpty(joinList)) {
                    userJoinRooms.addAll(joinList);
                }
            }
        }
        List<UsageRankingRoom> userRooms = LeanCloudHelper.findAllInBatches(AVQuery.getQuery(UsageRankingRoom.class)
                .whereContainedIn("objectId", userJoinRooms)
                .include("user"));
        // Only the counts are compared, so each requested id without a returned room is counted as
        // dissolved.
        if (userRooms.size() < userJoinRooms.size()) {
            final int dissolveRoomSize = userJoinRooms.size() - userRooms.size();
            List<String> availableRooms = new ArrayList<>();
            for (UsageRankingRoom r : userRooms) {
                availableRooms.add(r.getObjectId());
            }
            // The global room is kept out of the user's stored joined list because this method
            // adds it back on every query.
            availableRooms.remove(ServerConfig.globalRoomId);
            // 无法匹配到的房间，可能是已解散
            if (user != null) {
                // 首先更新用户字段，确保用户的房间列表是准确的
                user.setJoinedRoomIds(availableRooms);
                user.saveEventually();
                // 其次，将主标签置顶的不可用房间，设置为默认房间
                if (!user.getJoinedRoomIdList().contains(PreferenceUtil.getString("main_tag_topping_ranking_room_id", ServerConfig.globalRoomId))) {
                    PreferenceUtil.putString("main_tag_topping_ranking_room_id", ServerConfig.globalRoomId);
                }
            }
            // Posting through the view shows the dialog on the UI thread, whichever thread the
            // callable runs on. The dialog reports how many rooms were dropped.
            roomListLayout.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showSimpleDialog((AppCompatActivity) getActivity(), new DialogUtil.EmptyDialogCallback(){
                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm_known);
                        }

                        @Override
                        public String getMessage() {
                            return String.format(getString(R.string.usage_ranking_room_fragment_dissolved_room_format), dissolveRoomSize);
                        }
                    });
                }
            });
        }
        return userRooms;
    }

    /**
     * Finds rooms whose user pointer is the current user. It returns an empty list, not null, when
     * logged out, so zip still receives a value.
     */
    public static List queryRoomsOf(CurrentUser user) throws Exception{
        if (user != null) {
            return LeanCloudHelper.findAllInBatches(AVQuery.getQuery(UsageRankingRoom.class)
                    .whereEqualTo("user", user));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Appends the created rooms to the joined list in place and returns that list. If one side is
     * null the other is returned as is, and null comes back if both are null.
     */
    public static List mergeRoomLists(List userRooms, List userCreated) throws Exception {
        if (userRooms != null && userCreated != null) {
            userRooms.addAll(userCreated);
            return userRooms;
        } else if (userRooms != null) {
            return userRooms;
        } else {
            return userCreated;
        }
    }

    /**
     * Keys rooms by object id in a HashMap, so duplicates collapse, the later instance wins and
     * input order is lost; reloadRooms sorts afterwards. parseUser is called on each room before
     * it is stored, and null or empty input is returned unchanged.
     */
    public static List<UsageRankingRoom> dedupRooms(List list) throws Exception {
        if (!CollectionUtils.isEmpty(list)) {
            List<String> members = new ArrayList<>();
            Map<String, UsageRankingRoom> rooms = new HashMap<>();
            for (UsageRankingRoom room : (List<UsageRankingRoom>) list) {
                String roomMembers = room.getMembers();
                room.parseUser();
                List<String> m = JSON.parseArray(roomMembers, String.class);
                if (!CollectionUtils.isEmpty(m)) {
                    members.addAll(m);
                }
                rooms.put(room.getObjectId(), room);
            }
            list = new ArrayList<>(rooms.size());
            list.addAll(rooms.values());
        }
        return list;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once and kept across view recreation. Removing it
        // from any old parent below lets the same view be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_usage_range, container, false);
            addButton = rootView.findViewById(R.id.situation_add);
            loadingBar = rootView.findViewById(R.id.loading);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.room_list);
            roomListLayout = rootView.findViewById(R.id.room_list_layout);
            recyclerView.addItemDecoration(new ListDivider(getActivity(), DividerItemDecoration.VERTICAL));
            recyclerView.setItemAnimator(new FadeItemAnimator());
            adapter = new UsageRankingRoomAdapter(getActivity(), new UsageRankingRoomAdapter.RoomClickListener() {
                @Override
                public void onShareClick(View view, int position, UsageRankingRoom data) {
                    // The share text is built from the room's object id and password.
                    ShareHelper.showShareBoard((BaseActivity) getActivity(), NotifyCanceler.buildShareText(data.getObjectId(), data.getPassword()));
                }

                @Override
                public void onSettingClick(View view, int position, UsageRankingRoom data) {
                    DailyUsageRangeActivity.start((BaseActivity) getActivity(), data.getObjectId());
                }

                @Override
                public void onItemClick(View view, int position, UsageRankingRoom data) {
                    RoomDetailActivity.launch(getActivity(), data);
                }
            }, true);
            recyclerView.setAdapter(adapter);
            // The floating button only opens the action sheet; creating, joining and refreshing
            // happen there.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionSheet();
                }
            });
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Disposing the load here stops its callbacks from touching views and the adapter after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The sticky event is removed before reloading, so the next resume falls back to the cache.
     * The adapter is emptied first so stale rooms are not shown during the cloud reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 如果房间被改变了，重新从从云端获取
        RankingRoomChangedEvent changed = EventBus.getDefault().getStickyEvent(RankingRoomChangedEvent.class);
        if (changed != null) {
            EventBus.getDefault().removeStickyEvent(RankingRoomChangedEvent.class);
            adapter.setRooms(new ArrayList<>());
            reloadRooms();
        } else {
            // 否则先加载本地缓存的房间
            loadLocalRooms();
        }
    }

    /**
     * Refreshes the rows when the fragment becomes visible. The adapter is null until onCreateView
     * has run, hence the check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The dialog and its button listeners are built once; later calls only show the same sheet
     * again.
     */
    public final void showActionSheet() {
        if (actionSheet == null) {
            actionSheet = new BottomSheetDialog(getActivity()) {
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                }
            };
            View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_usage_range_room_bottomsheet, null, false);
            Button create = (Button) layoutView.findViewById(R.id.create_room);
            Button join = (Button) layoutView.findViewById(R.id.join_room);
            Button refresh = (Button) layoutView.findViewById(R.id.refresh_room);
            create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed first so the snackbar or the next screen is not
                    // covered by it.
                    actionSheet.dismiss();
                    // Creating and joining need a logged-in user; otherwise a snackbar on the list
                    // offers a shortcut to the login screen.
                    if (CurrentUser.getCurrentUser() == null) {
                        SnackbarUtil.showWithAction(recyclerView, R.string.please_login_first, getContext().getString(R.string.usage_ranking_room_fragment_go_to_login), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        onCreateRoomClick();
                    }
                }
            });
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheet.dismiss();
                    if (CurrentUser.getCurrentUser() == null) {
                        SnackbarUtil.showWithAction(recyclerView, R.string.please_login_first, getContext().getString(R.string.usage_ranking_room_fragment_go_to_login), new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);                            }
                        });
                    } else {
                        onJoinRoomClick();
                    }
                }
            });
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheet.dismiss();
                    // A refresh always goes to the cloud, skipping the local cache.
                    reloadRooms();
                }
            });
            actionSheet.setContentView(layoutView);

            // The behavior is taken from the content view's parent, which exists only after
            // setContentView. Expanding it on each show opens the sheet fully instead of at its
            // default peek height.
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View)layoutView.getParent());
            actionSheet.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }
        actionSheet.show();
    }
}
