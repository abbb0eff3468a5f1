/*
 * Shows one daily ranking, identified by a UsageRangeKey (room, query type, day and item type), as
 * a paged list with the local user's own card pinned above it. refreshRanking decides whether to
 * fetch. fetchRankingPage posts a signed query for 50 entries per page on an IO thread, and its
 * main-thread observer stores the raw JSON entries and rank fields before populateItems rebuilds
 * the adapter items. When the server answers with code 1, the day is read from a stored file
 * through loadRankingFile instead. uploadUsageRange sends the user's summary and then forces a
 * full reload.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVFile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.MonitorUserRange;
import com.pl.getaway.network.bean.UsageRangeData;
import com.pl.getaway.view.DialogFragmentHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppConfig;
import app.core.AppLog;
import app.core.BaseFragment;
import app.core.Callback2;
import app.core.ChecksumUtil;
import app.core.VipManager;
import app.core.Disposable;
import app.core.FileCache;
import app.core.HttpClients;
import g.CurrentUser;
import app.core.LoadingDialog;
import app.core.NotifyCanceler;
import app.core.ObjectUtils;
import app.core.Observable;
import app.core.ReactiveObserver;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DailyUsageRangeInTypeFragment extends BaseFragment {
    public View rootView;
    public UsageRangeFirstItem usageCard;
    public View firstLayout;
    public RecyclerView rangeList;
    public RangeAdapter adapter;
    public List<RangeItem> items;
    /**
     * Each subscription is disposed before a new request of its own kind starts, and all three are
     * disposed in onDestroyView.
     */
    public Disposable rangeSubscription;
    public Disposable uploadSubscription;
    public Disposable loadSubscription;
    public NotifyCanceler.UsageSummary usageRecord;
    /**
     * currentRange is the range that should be shown, and loadedRange is the range that rawItems
     * belong to. refreshRanking treats any difference between them as a switch and resets paging,
     * so setting loadedRange to null forces a reload.
     */
    public UsageRangeKey currentRange;
    public UsageRangeKey loadedRange;
    /**
     * Score string sent with each query. scoreForType computes it once per range, and it is reset
     * to null on a range switch.
     */
    public String myScore;
    public String userObjectId = "";
    public String userName = "";
    public String userAvatar = "";
    /**
     * Ranks shown on the own card, made 1-based in fetchRankingPage. A myOldRange of -1 means the
     * user is not in the list.
     */
    public int myOldRange = -1;
    public int myOldScore = -1;
    public int myNewRange = -1;

    /**
     * Raw JSON strings of every page loaded so far for loadedRange. populateItems rebuilds userIds
     * from them each time to drop repeated users.
     */
    public List<String> rawItems = new ArrayList<>();
    public Set<String> userIds = new HashSet<>();
    public ResultCallback3<Long> dateSelectListener;
    /**
     * Paging state. noMoreData is set once a page returns fewer than 50 entries or the file path
     * is taken. loadedCount is the offset wanted next, and lastRequestOffset is the offset of the
     * last answered request. When both are equal and the range is unchanged, there is nothing new
     * to fetch.
     */
    public boolean noMoreData = false;
    public int loadedCount = 0;
    public int lastRequestOffset = 0;

    /**
     * Reads the logged-in user once. Without a user, the id, name and avatar stay empty; the own
     * card then shows the need-login text and upload is refused. An empty nickname falls back to
     * the username.
     */
    public DailyUsageRangeInTypeFragment() {
        CurrentUser lcu = CurrentUser.loadCurrentUser();
        userName = "";
        if (lcu != null) {
            userObjectId = lcu.getObjectId();
            userAvatar = lcu.getAvatarUrl();
            userName = lcu.getNickName();
            if (TextUtils.isEmpty(userName)) {
                userName = lcu.getUsername();
            }
        }
        if (TextUtils.isEmpty(userAvatar)) {
            userAvatar = "";
        }
    }

    public void clearLoadedRange() {
        this.loadedRange = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and kept across view recreation. Any items already built are
        // given to the new adapter, so the list reappears without a fetch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_daily_usage_range_in_type, container, false);
            rangeList = rootView.findViewById(R.id.range_list);
            firstLayout = rootView.findViewById(R.id.usage_range_first_layout);
            firstLayout.setVisibility(View.GONE);
            rangeList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            adapter = new RangeAdapter(getActivity(), new RankListClickHandler(DailyUsageRangeInTypeFragment.this));
            rangeList.setAdapter(adapter);
            if (items != null) {
                adapter.setItems(items);
            }
        }
        // rootView复用时先从原父布局中移除
        if (((ViewGroup) rootView.getParent()) != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Only pending requests are stopped here; the cached rootView and the loaded data stay for
        // the next onCreateView.
        if (rangeSubscription != null) {
            rangeSubscription.dispose();
        }
        if (uploadSubscription != null) {
            uploadSubscription.dispose();
        }
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible always calls refreshRanking, whose own checks skip the fetch when the
        // range and page are already loaded.
        if (isVisibleToUser) {
            refreshRanking();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming unhidden refreshes the same way.
        if (!hidden) {
            refreshRanking();
        }
    }

    /**
     * Replaces the list with a single loading row. items is kept even before the adapter exists,
     * so onCreateView can show it later.
     */
    public void showLoadingItem() {
        items = Collections.singletonList(new UsageRangeLoadingItem());
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * Reads a ranking that was archived as a file. code is a stored file object id; its URL is
     * fetched through FileCache on an IO thread and the text is parsed as a JSON array. An empty
     * code skips the download and renders whatever rawItems currently hold.
     */
    public final void loadRankingFile(final String code) {
        if (TextUtils.isEmpty(code)) {
            populateItems(false);
            return;
        }
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        AVFile priceFile = AVFile.withObjectIdInBackground(code).blockingFirst();
                        String url = priceFile.getUrl();
                        // The cache entry is named code + ".txt" and is given a 30-day span: 30 *
                        // 24 * 3600 * 1000L = 2,592,000,000 ms, computed as a long because of the
                        // L suffix. A null result becomes an empty string.
                        String result = FileCache.getInstance().fetchCached(code + ".txt", url, "", 30 * 24 * 3600 * 1000L, true, true).blockingFirst();
                        return result == null ? "" : result;
                    }
                })
                .map(s -> {
                    // A null array is turned into an error, so onError shows the error row instead
                    // of an empty list.
                    JSONArray jsonArray = JSON.parseArray(s);
                    if (jsonArray == null) {
                        throw new RuntimeException("jsonArray is null");
                    }
                    return jsonArray;
                })
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.mainThreadObserver(new ReactiveObserver<JSONArray>() {
                    @Override
                    public void onNext(JSONArray jsonArray) {
                        // reCheckMyRank is true here because the file carries no rank fields, so
                        // populateItems finds the user's own entry in the list instead.
                        appendRawItems(jsonArray);
                        populateItems(true);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        loadSubscription = disposable;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showErrorItem();
                        ToastUtil.showError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Entry point for loading. It returns early when the shown range is loaded and no further page
     * was asked for, that is, when loadedCount equals lastRequestOffset. Example: after the first
     * page, lastRequestOffset is 0. onLoadMore then sets loadedCount to 50, so the next call
     * fetches from 50. Once that answer arrives both values are 50, and repeated calls do nothing.
     */
    public final void refreshRanking() {
        if (ObjectUtils.equal(loadedRange, currentRange) && loadedCount == lastRequestOffset) {
            return;
        }
        if (rangeSubscription != null) {
            rangeSubscription.dispose();
        }
        // 切换了条目
        if (!ObjectUtils.equal(loadedRange, currentRange)) {
            // On a range switch, all paging state is reset and a loading row is shown before the
            // first page is requested from offset 0.
            noMoreData = false;
            loadedRange = currentRange;
            loadedCount = 0;
            myScore = null;
            rawItems.clear();
            showLoadingItem();
        }
        // This check comes after the reset, so a new range always fetches even if the previous
        // range had run out of pages.
        if (noMoreData) {
            return;
        }
        // An automatic upload check for the shown day runs alongside the fetch; only a false
        // result is reported, as a toast.
        NotifyCanceler.checkAutoUpload(b -> onAutoUploadResult(b), currentRange.day.getDate().getTime(), -1L, false);
        fetchRankingPage(loadedCount);
    }

    private void onAutoUploadResult(Boolean b) {
        if (!b) {
            ToastUtil.show(getString(R.string.daily_usage_range_in_type_auto_upload_failed));
        }
    }

    /**
     * Runs fetchUsageData(from) on an IO thread and handles the reply on the main thread according
     * to its code field: 0 appends a page, 1 switches to the archived file, and any other value
     * shows the error row.
     */
    public final void fetchRankingPage(final int from) {
        Observable.fromCallable(() -> fetchUsageData(from))
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.mainThreadObserver(new ReactiveObserver<String>() {
                    @Override
                    public void onNext(String response) {
                        try {
                            // 截取响应中的JSON内容
                            Pattern pattern = Pattern.compile("\\{.*\\}");
                            // The pattern matches greedily from the first '{' to the last '}' on
                            // one line, dropping any text around the JSON. With no match, the
                            // whole response is parsed as it is.
                            Matcher matcher = pattern.matcher(response);
                            if (matcher.find()) {
                                int start = matcher.start();
                                int end = matcher.end();
                                response = response.substring(start, end);
                            }

                            JSONObject json = JSON.parseObject(response);
                            int res = json.getIntValue("code");
                            if (res == 0) {
                                // The server's old rank is 0-based and is shifted to 1-based, so 0
                                // becomes 1. An absent value becomes -1, meaning not ranked.
                                if (TextUtils.isEmpty(json.getString("myOldRange"))) {
                                    myOldRange = -1;
                                } else {
                                    myOldRange = json.getIntValue("myOldRange") + 1;
                                }
                                myOldScore = json.getIntValue("myOldScore");
                                myNewRange = json.getIntValue("myNewRange");
                                // myNewRange is shifted the same way, but zero or negative values
                                // become 1: 0 gives 1, 4 gives 5 and -3 gives 1.
                                if (myNewRange <= 0) {
                                    myNewRange = 1;
                                } else {
                                    myNewRange++;
                                }
                                JSONArray jsonArray = json.getJSONArray("msg");
                                if (jsonArray == null) {
                                    jsonArray = JSON.parseArray("");
                                }
                                // A page shorter than 50 ends paging inside appendRawItems. The
                                // ranks above come from the server, so populateItems does not
                                // recompute them.
                                appendRawItems(jsonArray);
                                populateItems(false);
                            } else if (res == 1) {
                                // 需要从文件加载排行榜数据
                                myOldRange = -1;
                                myOldScore = 0;
                                JSONObject msg = json.getJSONObject("msg");
                                String code = msg.getString("oldFileId");
                                // Paging stops here because the file holds the whole list; the
                                // file id is read from msg.oldFileId.
                                noMoreData = true;
                                loadRankingFile(code);
                            } else {
                                String msg = json.getString("msg");
                                showErrorItem();
                                ToastUtil.show("error:" + msg);
                            }
                            AppLog.debug("DailyUsageRangeInTypeFragment", "onNext from=" + from);
                            AppLog.debug("DailyUsageRangeInTypeFragment", "onNext myOldRange=" + myOldRange);
                            AppLog.debug("DailyUsageRangeInTypeFragment", "onNext myOldScore=" + myOldScore);
                            AppLog.debug("DailyUsageRangeInTypeFragment", "onNext myNewRange=" + myNewRange);
                            // Recorded for every parsed reply, including error codes, so
                            // refreshRanking will not request this offset again until loadedCount
                            // changes.
                            lastRequestOffset = from;
                        } catch (Exception e) {
                            // Parse failures, including a response that is not a JSON object, show
                            // the error row in place of the list.
                            showErrorItem();
                            ToastUtil.showError(e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        rangeSubscription = disposable;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Failures of later pages are only logged, and lastRequestOffset keeps the
                        // previous offset. The next load-more attempt therefore requests the same
                        // page again.
                        if (from == 0) {
                            showErrorItem();
                            ToastUtil.showError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Blocking HTTP POST that runs on the IO thread. It returns the raw body text and throws on
     * any status other than 200, so the observer's onError runs.
     */
    private String fetchUsageData(int from) throws Exception {
        OkHttpClient client = HttpClients.getClient();

        if (myScore == null) {
            myScore = scoreForType(currentRange, null);
        }
        String roomId = UsageRangeKey.getRoomId(currentRange);
        // Each request asks for a window of 50 entries starting at from; for example, from 50
        // sends to 100. appendRawItems relies on the same 50 to detect the last page.
        int to = from + 50;
        // The day goes through TimeUtil.formatDate and parseDateMillis, and the result is divided
        // by 1000 so today_millis is sent in seconds.
        String dateString = TimeUtil.formatDate(currentRange.day.getDate().getTime());
        long todayMillis = TimeUtil.parseDateMillis(dateString);
        todayMillis = todayMillis / 1000;
        // query_weekly is always sent as "false" from this fragment.
        RequestBody body = buildQueryBody(roomId, userObjectId, todayMillis + "", "false", currentRange.queryType, myScore, from + "", to + "");

        Request request = new Request.Builder()
                .url(com.pl.getaway.component.GetAwayApplication.getInstance().getString(R.string.app_server_url) + "usageRank/queryUsageData2.php")
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        if (response.code() != 200) {
            response.close();
            throw new IllegalStateException("response code != 200");
        }
        String json = response.body().string();
        response.close();
        return json;
    }

    @NonNull
    public final RequestBody buildQueryBody(String roomId, String userId, String todayMillis, String queryWeekly, String queryType, String myScore, String from, String to) {
        // The checksum covers the eight values concatenated in the same order as the form fields
        // below; app_type is not included. Changing the order or any value after signing makes the
        // sum disagree with the fields.
        String sum = ChecksumUtil.checksum(roomId + userId + todayMillis + queryWeekly + queryType + myScore + from + to);
        return new FormBody.Builder()
                .add("roomId", roomId)
                .add("userId", userId)
                .add("today_millis", todayMillis)
                .add("query_weekly", queryWeekly)
                .add("queryType", queryType)
                .add("myScore", myScore)
                .add("from", from)
                .add("to", to)
                .add("sum", sum)
                .addEncoded("app_type", VipManager.getAppType())
                .build();
    }

    @NonNull
    public final String scoreForType(UsageRangeKey range, NotifyCanceler.UsageSummary fromUsageRecord) {
        if (fromUsageRecord == null || range.day.getDate().getTime() != fromUsageRecord.timestampSeconds * 1000L) {
            fromUsageRecord = NotifyCanceler.summaryOfDay(range.day.getDate().getTime());
        }
        String oldScore;
        switch (currentRange.itemType) {
            case 5:
                oldScore = "" + fromUsageRecord.pomoScore;
                break;
            case 6:
                oldScore = "" + fromUsageRecord.monitorScore;
                break;
            case 7:
                oldScore = "" + fromUsageRecord.sleepScore;
                break;
            case 8:
                oldScore = "" + fromUsageRecord.punishScore;
                break;
            case 9:
                oldScore = "" + (fromUsageRecord.pomoScore + fromUsageRecord.sleepScore + fromUsageRecord.monitorScore);
                break;
            default:
                oldScore = "";
                break;
        }
        return oldScore;
    }

    /**
     * A page of fewer than 50 entries, including null or empty, ends paging. Entries are stored as
     * raw strings and parsed later in populateItems.
     */
    public void appendRawItems(JSONArray jsonArray) {
        int size = jsonArray == null ? 0 : jsonArray.size();
        if (size < 50) {
            noMoreData = true;
        }
        for (int i = 0; i < size; i++) {
            String jsonString = jsonArray.getString(i);
            rawItems.add(jsonString);
        }
    }

    /**
     * Rebuilds the whole item list from all of rawItems every time, and binds the own card into
     * firstLayout outside the adapter. The own card starts from the local day summary; with
     * reCheckMyRank, the user's entry in the list overrides its rank and score.
     */
    public void populateItems(boolean reCheckMyRank) {
        Calendar today = TimeUtil.today().getCalendar();
        today.add(Calendar.DATE, -1);
        CalendarDay yesterday = CalendarDay.from(today);
        items = new ArrayList<>();
        userIds.clear();
        // Upload from the own card is offered only for today or yesterday.
        boolean showWriteIn = currentRange.day.equals(TimeUtil.today()) || currentRange.day.equals(yesterday);
        usageRecord = NotifyCanceler.summaryOfDay(currentRange.day.getDate().getTime());
        MonitorUserRange monitorUserRange = new MonitorUserRange();
        monitorUserRange.usageMillis = usageRecord.usageMillis;
        monitorUserRange.unlockTimes = (int) usageRecord.unlockTimes;
        monitorUserRange.appOpenTimes = (int) usageRecord.appOpenTimes;
        monitorUserRange.underMonitorMillis = usageRecord.underMonitorMillis;
        monitorUserRange.unmonitorMillis = usageRecord.unmonitorMillis;
        monitorUserRange.playMillis = usageRecord.playMillis;
        monitorUserRange.punishTimes = (int) usageRecord.punishTimes;
        monitorUserRange.punishMillis = usageRecord.punishMillis;
        monitorUserRange.score = (int) usageRecord.monitorScore;
        UsageRangeData usageRangeData = new UsageRangeData();
        usageRangeData.setItemType(currentRange.itemType);
        usageRangeData.setUser(new UsageRangeData.User());
        usageRangeData.setMonitor(monitorUserRange);
        usageRangeData.setPomo(usageRecord.pomoScore);
        usageRangeData.setSleep(usageRecord.sleepScore);
        usageRangeData.setClockInPomo(usageRecord.clockInPomo);
        usageRangeData.setClockInSleep(usageRecord.clockInSleep);
        usageRangeData.setClockInMonitor(usageRecord.clockInMonitor);
        usageRangeData.setClockInWakeUp(usageRecord.clockInWakeUp);
        // Without a logged-in user, the own card shows the need-login text as its name.
        if (!TextUtils.isEmpty(userObjectId)) {
            usageRangeData.setUserName(userName);
        } else {
            usageRangeData.setUserName(getString(R.string.daily_usage_range_in_type_need_login));
        }
        usageRangeData.setUserId(userObjectId);
        usageRangeData.setUserAvatar(userAvatar);
        usageCard = new UsageRangeFirstItem(usageRangeData, currentRange.itemType, myScore, myOldScore + "", myOldRange, myNewRange, showWriteIn);
        firstLayout.setVisibility(View.VISIBLE);
        UsageRangeFirstItem.FirstViewHolder holder = new UsageRangeFirstItem.FirstViewHolder(firstLayout);
        // With nothing loaded, the list holds only the end row.
        if (rawItems.size() == 0) {
            items.add(new UsageRangeLastItem());
        } else {
            CurrentUser lcu = CurrentUser.loadCurrentUser();
            String myId = null;
            // Without a current user no entry can be matched, so the rank recheck is turned off.
            if (lcu == null) {
                reCheckMyRank = false;
            } else {
                myId = lcu.getObjectId();
            }
            // itemIndex counts only entries that are actually added, so ranks stay contiguous when
            // blank, unparsable or repeated entries are skipped. For example, users A, B, A, C get
            // ranks 1, 2, 3.
            int itemIndex = 0;
            for (String json : rawItems) {
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                try {
                    UsageRangeData mData = JSON.parseObject(json, UsageRangeData.class);
                    // A user who is already listed, for example from overlapping pages, is
                    // skipped, and the first occurrence keeps its rank.
                    if (userIds.contains(mData.getUserId())) {
                        continue;
                    }
                    mData.setItemType(currentRange.itemType);
                    userIds.add(mData.getUserId());
                    items.add(new UsageRangeNormalItem(++itemIndex, mData, currentRange.itemType));
                    // The user's own entry sets the card's rank to its list position and its score
                    // from the entry according to the item type; other types leave myOldScore
                    // unchanged. The entry also takes the local name and avatar.
                    if (reCheckMyRank && TextUtils.equals(mData.getUserId(), myId)) {
                        switch (currentRange.itemType) {
                            case 9:
                                myOldScore = (int) mData.getPomo() + (int) mData.getSleep() + (mData.getMonitor() == null ? 0 : mData.getMonitor().score);
                                break;
                            case 7:
                                myOldScore = (int) mData.getSleep();
                                break;
                            case 5:
                                myOldScore = (int) mData.getPomo();
                                break;
                            case 6:
                                myOldScore = mData.getMonitor() == null ? 0 : mData.getMonitor().score;
                                break;
                        }
                        myOldRange = itemIndex;
                        usageCard.setCurrentRank(myOldRange);
                        usageCard.setScore(myOldScore + "");
                        mData.setUserName(userName);
                        mData.setUserAvatar(userAvatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // myNewRange is applied after the loop. The tail row is the end marker once paging is
            // over, and a load-more row otherwise.
            usageCard.setRank(myNewRange);
            if (noMoreData) {
                items.add(new UsageRangeLastItem());
            } else {
                items.add(new UsageRangeMoreItem());
            }
        }
        usageCard.bindViewHolder(holder, 0, getActivity(), adapter);
        adapter.setItems(items);
    }

    /**
     * Replaces the list with a single error row; like showLoadingItem, it also works before the
     * adapter exists.
     */
    public void showErrorItem() {
        items = Collections.singletonList(new ErrorItem());
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public void setDateSelectListener(ResultCallback3<Long> dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * An equal key is ignored. A new key triggers a refresh only while the page is visible and not
     * hidden; otherwise the refresh waits for setUserVisibleHint or onHiddenChanged.
     */
    public void setCurrentRange(UsageRangeKey newRange) {
        if (currentRange != null && newRange != null && currentRange.equals(newRange)) {
            return;
        }
        currentRange = newRange;
        if (getUserVisibleHint() && !isHidden()) {
            refreshRanking();
        }
    }

    public void showUploadDialog() {
        // The room may be null. The app-statistics button is added only when the room exists and
        // asks for app usage, and app statistics are enabled.
        UsageRankingRoom roomWithObjectId = UsageRankingRoom.loadRoomWithObjectId(UsageRangeKey.getRoomId(currentRange));
        UploadDialogBuilder builder = new UploadDialogBuilder(this, R.style.SimpleDialogLight, roomWithObjectId);
        builder.contentView(R.layout.dialog_daily_usage_range_upload)
                .positiveAction(getActivity().getString(R.string.confirm))
                .negativeAction(getActivity().getString(R.string.cancel));
        if (AppConfig.appStatisticsEnabled && roomWithObjectId != null && roomWithObjectId.getUploadAppUsage()) {
            builder.neutralAction(getString(R.string.daily_usage_range_in_type_app_statistics));
        }
        DialogFragment dialog = DialogFragmentHelper.newInstance(builder);
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Shows a loading dialog while NotifyCanceler.uploadRanking runs, disposing any earlier upload
     * first. The error callback shows the message, or no detail when it is null. The success
     * callback passes the summary's timestampSeconds to dateSelectListener and clears loadedRange,
     * so refreshRanking reloads from the first page.
     */
    public void uploadUsageRange(NotifyCanceler.UsageSummary usageSummary) {
//        上传使用情况数据
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show(getString(R.string.daily_usage_range_in_type_uploading));
        LearnToUseGuide.completeCanGetKey("learn_to_use_usage_range");
        if (uploadSubscription != null) {
            uploadSubscription.dispose();
        }
        uploadSubscription = NotifyCanceler.uploadRanking(UsageRangeKey.getRoomId(currentRange), userObjectId, userName, userAvatar, usageSummary, new ResultCallback3<String>() {
            @Override
            public void onResult(final String errorMessage) {
                ToastUtil.show(getString(R.string.daily_usage_range_upload_error_hint, (errorMessage == null ? "" : "：\n" + errorMessage)));
                loadingDialog.dismiss();
            }
        }, new Callback2() {
            @Override
            public void call() {
                ToastUtil.show(getString(R.string.daily_usage_range_in_type_upload_success));
                showLoadingItem();
                if (dateSelectListener != null) {
                    dateSelectListener.onResult(usageSummary.timestampSeconds);
                }
                loadedRange = null;
                refreshRanking();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Identifies one ranking view. equals and hashCode use all five fields, including displayName,
     * so two keys that differ only in their label count as a range switch in refreshRanking.
     */
    public static class UsageRangeKey {
        public String roomId;
        public String queryType;
        public CalendarDay day;
        public String displayName;
        public int itemType;

        public UsageRangeKey(String roomId, String queryType, CalendarDay day, String displayName, int itemType) {
            this.roomId = roomId;
            this.queryType = queryType;
            this.day = day;
            this.displayName = displayName;
            this.itemType = itemType;
        }

        public static String getRoomId(UsageRangeKey usageRangeKey) {
            return usageRangeKey.roomId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UsageRangeKey that = (UsageRangeKey) o;
            return itemType == that.itemType &&
                    ObjectUtils.equal(roomId, that.roomId) &&
                    ObjectUtils.equal(queryType, that.queryType) &&
                    ObjectUtils.equal(day, that.day) &&
                    ObjectUtils.equal(displayName, that.displayName)
                    ;
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(itemType, roomId, queryType, day, displayName);
        }
    }
}
