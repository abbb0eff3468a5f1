/*
 * Shows white-noise combinations as a card list (an introduction card and a list card) above a
 * playback controller view, with an add button and a first-run guide. onCreateView inflates the
 * root view only once and reuses it. On its first call it also builds the cards and the presenter,
 * and it points the add button at the list card. The presenter reports play-state changes back to
 * the list card. Play state is re-bound on resume, when the fragment becomes visible, and on the
 * refresh broadcast, whose receiver is registered only between onResume and onPause.
 */
package com.pl.getaway.component.fragment.whitenoise;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.BaseBroadcastReceiver;
import com.pl.getaway.db.WhiteNoiseData;
import com.pl.getaway.db.setting.WhiteNoiseListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.permission.EasyPermissions;
import com.pl.getaway.view.GuideView;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.WhiteNoiseControllerView;

import app.core.CollectionUtils;
import app.core.FadeItemAnimator;
import app.core.RefetchCallback;
import app.core.CardAdapter;
import app.core.BaseFragment;
import app.core.AdHelper;
import app.core.ToastUtil;
import app.core.ListDivider;
import app.core.ShowcaseSequence;
import app.core.Refreshable;
import app.core.GuideHelper;
import app.core.PermissionUtil;
import app.core.AppState;
import app.core.HandlerUtil;
import app.core.PreferenceUtil;
import app.core.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class WhiteNoisePlayFragment extends BaseFragment {
    public CardAdapter cardAdapter;
    /**
     * Shared with cardAdapter through setCards and filled only in initControllerAndCards, so it
     * holds the introduction card first and then the list card.
     */
    public List<Refreshable> cards = new ArrayList<>();
    /**
     * Kept across view recreations; onCreateView detaches it from its old parent before returning
     * it again.
     */
    public View rootView;
    public FloatingActionButton addButton;
    public RecyclerView recyclerView;
    public WhiteNoiseControllerView controllerView;
    public WhiteNoiseListSettingCard listSettingCard;
    /**
     * Stays null until initControllerAndCards runs, which is why the receiver, onResume and
     * setUserVisibleHint all check it before use.
     */
    public WhiteNoiseListPresenter controller;

    public ImageView settingGuideImage;
    public View rootLayout;
    public GuideView guideView;


    /**
     * The action is added in an instance initializer, so intentFilter already holds it by the time
     * onResume registers the receiver.
     */
    public BaseBroadcastReceiver refreshReceiver = new BaseBroadcastReceiver() {
        {
            intentFilter.addAction("getawaycom.pl.getaway.whitenoise.ACTION.REFRESH_CONTROL_VIEW");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("getawaycom.pl.getaway.whitenoise.ACTION.REFRESH_CONTROL_VIEW", intent.getAction())) {
                if (controller != null) {
                    controller.bindPlayingState();
                }
            }
        }
    };

    public final View inflateRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_white_noise_play, container, false);
        controllerView = view.findViewById(R.id.whiteNoiseController);
        settingGuideImage = view.findViewById(R.id.white_noise_setting_guide);
        rootLayout = view.findViewById(R.id.root_layout);
        return view;
    }

    /**
     * Returns at once while the guide_tag_white_noise_play preference reads true. Otherwise, after
     * 100 ms, it starts a two-step sequence: the add button with the create hint, then a step with
     * no target view and the play hint.
     */
    public void showWhiteNoiseGuide() {
        if (!PreferenceUtil.getBoolean("guide_tag_white_noise_play", false))
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Any Throwable raised while building the sequence is printed and the guide is
                    // skipped. For example, getString throws if the fragment is no longer attached
                    // when the delayed task runs.
                    try {
                        List<View> viewList = new ArrayList<>(3);
                        viewList.add(addButton);
                        viewList.add(null);
                        List<String> hints = new ArrayList<>(3);
                        hints.add(getString(R.string.white_noise_create_hint));
                        hints.add(getString(R.string.white_noise_play_hint));

                        GuideHelper.showShowcaseSequence((BaseActivity) getActivity(), viewList, hints, "guide_tag_white_noise_play", new ShowcaseSequence.OnStepListener() {
                            @Override
                            public void onStep(View view, int position) {
                                // Position 1 is the second, targetless step; the settings bubble
                                // is posted 250 ms after it starts.
                                if (position == 1) {
                                    HandlerUtil.postDelayed(() -> showGuideBubble(), 250L);
                                }
                            }
                        }, false);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }


                // 展示相关的气泡引导
                private void showGuideBubble() {
                    // Records the visibility before forcing rootLayout visible. This decides the
                    // bubble's vertical offset (200 dp if it was visible, 400 dp if not) and
                    // whether onGuideButtonClick hides rootLayout again.
                    final boolean isRootVisible = rootLayout.getVisibility() == View.VISIBLE;
                    rootLayout.setVisibility(View.VISIBLE);
                    settingGuideImage.setVisibility(View.VISIBLE);
                    TextView titleView = new ReplaceNameTextView(getActivity());
                    titleView.setText(getString(R.string.operation_guide));
                    titleView.setTextColor(getResources().getColor(R.color.white));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    // Inflated with a null parent, so the layout root's own layout params are
                    // dropped; onGuideLocated supplies new ones when it adds the view.
                    View headButtonView = LayoutInflater.from(getContext()).inflate(R.layout.view_show_case_view_custom_button, null);
                    headButtonView.findViewById(R.id.showcase_button).setOnClickListener((view) -> onGuideButtonClick(isRootVisible, view));
                    ImageView headImageView = new ImageView(getActivity());
                    headImageView.setImageResource(R.drawable.white_noise_play_guide);
                    guideView = new GuideView.Builder(getActivity())
                            .setTargetView(settingGuideImage)
                            .setHintView(titleView)
                            .setCustomGuideView(headImageView)
                            .setDirection(GuideView.Direction.BOTTOM)
                            .setShape(GuideView.Shape.RECTANGULAR)
                            .setRadius((int) DensityUtil.dpToPx(4))
                            .setBgColor(getResources().getColor(R.color.new_ui_guide_view_mask))
                            .setOffset((int) DensityUtil.dpToPx(16), (int) (isRootVisible ? DensityUtil.dpToPx(200) : DensityUtil.dpToPx(400)))
                            .setOnViewLayoutListener((headButtonViewView -> onGuideLocated(headButtonView, headButtonViewView)))
                            .build();
                    guideView.setClickable(false);

                    guideView.show();
                }

                // Runs once the guide view has been laid out. It gives that view the measured size
                // of settingGuideImage and takes its top margin from rect.top after the on-screen
                // request. It then places the custom button centred horizontally, 50 dp above the
                // guide's bottom edge.
                private void onGuideLocated(View headButtonView, View headButtonViewView) {
                    RelativeLayout.LayoutParams headButtonViewLayoutParams = (RelativeLayout.LayoutParams) headButtonViewView.getLayoutParams();
                    headButtonViewLayoutParams.width = settingGuideImage.getMeasuredWidth();
                    headButtonViewLayoutParams.height = settingGuideImage.getMeasuredHeight();
                    Rect rect = new Rect();
                    settingGuideImage.requestRectangleOnScreen(rect);
                    headButtonViewLayoutParams.topMargin = rect.top;
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    buttonLayoutParams.bottomMargin = (int) DensityUtil.dpToPx(50);
                    // The layout listener can fire more than once, and addView throws if the child
                    // already has a parent, so the button is detached from any earlier parent
                    // first.
                    if (headButtonView.getParent() != null) {
                        ((ViewGroup) headButtonView.getParent()).removeView(headButtonView);
                    }
                    guideView.addView(headButtonView, buttonLayoutParams);
                }

                // Sets rootLayout GONE only when it was not VISIBLE before the bubble appeared;
                // the guide image is always hidden and the guide dismissed.
                private void onGuideButtonClick(boolean isRootVisible, View v) {
                    if (!isRootVisible) {
                        rootLayout.setVisibility(View.GONE);
                    }
                    settingGuideImage.setVisibility(View.GONE);
                    guideView.hide();

                }
            }, 100);
    }

    /**
     * Needs rootView and controllerView to be inflated already, since the presenter is built from
     * them. onCreateView calls this only while controller is null, so the cards are added once per
     * fragment instance.
     */
    public void initControllerAndCards() {
        listSettingCard = new WhiteNoiseListSettingCard(getActivity());
        cards.add(new WhiteNoiseIntroduceCard(getActivity()));
        cards.add(listSettingCard);
        controller = new WhiteNoiseListPresenter(rootView, controllerView);
        listSettingCard.setCallbackListener(new WhiteNoiseListSettingCard.OnCardActionListener() {
            @Override
            public boolean interceptHintClick(View view) {
                // Clears the flag first because showWhiteNoiseGuide returns early while it is
                // true; tapping the hint therefore always replays the guide.
                PreferenceUtil.putBoolean("guide_tag_white_noise_play", false);
                //按钮显示隐藏引导
                showWhiteNoiseGuide();
                return true;
            }

            @Override
            public void onItemChildClick(View convertView, WhiteNoiseListSaver whiteNoiseListSaver) {
                // Only below Android 10 and without write-storage permission is the request (code
                // 10) shown, and no playback starts in that case. In every other case the tapped
                // combination plays straight away.
                if (!PermissionUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !AppState.isAndroid10OrLater) {
                    EasyPermissions.requestPermissionsWithAppTip(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                } else {
                    controller.playWhiteNoiseList(convertView, whiteNoiseListSaver);
                }
            }
        });

        controller.setPlayStateListener(new WhiteNoiseListPresenter.PlayStateListener() {

            @Override
            public void onPlayStateChanged(long createId, boolean isPlaying) {
                // Keeps the list card's per-combination playing indicator in step with the
                // presenter, keyed by the combination's createId.
                listSettingCard.updateSituation(createId, isPlaying);
            }
        });
        // Called after both listeners are set, so callbacks fired during binding already reach the
        // list card.
        controller.bindControllerCallbacks();
        // As the noise editor does: while no catalogue is stored, it is fetched, so that the noises
        // of the combinations (the default one too) can be found and downloaded when played.
        if (CollectionUtils.isEmpty(WhiteNoiseData.getAllWhiteNoiseDatas())) {
            // Both outcomes are ignored; the fetch is simply attempted again on the next call if
            // the local catalogue is still empty.
            new WhiteNoiseData().saveSettingFromCloudToLocal(new RefetchCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle bundle) {
        if (rootView == null)
            rootView = inflateRootView(inflater, container);
        addButton = rootView.findViewById(R.id.situation_add);
        recyclerView = rootView.findViewById(R.id.card_list);

        recyclerView.addItemDecoration(new ListDivider(getActivity(), LinearLayoutManager.VERTICAL));
        // A fresh adapter is made on each call but points at the same cards list, so the cards
        // keep their state across view recreations.
        cardAdapter = new CardAdapter(rootView.getContext(), false);
        cardAdapter.setCards(cards);
        recyclerView.setItemAnimator(new FadeItemAnimator());
        recyclerView.setAdapter(cardAdapter);

        // The cards and the presenter are built once per fragment instance; a recreated view
        // reuses the same root view, so they are kept.
        if (controller == null)
            initControllerAndCards();


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because the listener only forwards the tap to the list card.
                if (listSettingCard != null)
                    listSettingCard.onAddClick(v);
            }
        });

        addButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtil.show(getString(R.string.new_white_noise_combo));
                return true;
            }
        });

        // Ads are bound before notifyDataSetChanged, so the refresh below also covers anything
        // binding added to the adapter.
        if (shouldShowAds()) {
            AdHelper.bindAds(getContext(), cardAdapter);
        }
        cardAdapter.notifyDataSetChanged();
        // The reused root view may still be attached to the container of an earlier view;
        // returning it while it has a parent would make the fragment's addView throw.
        if ((ViewGroup) rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        // Unregistered before super, paired with the register in onResume, so broadcasts reach the
        // presenter only while resumed.
        refreshReceiver.unregister(getContext());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts are missed while paused, so the playing state is re-read here before the
        // receiver is registered again.
        if (controller != null)
            controller.bindPlayingState();
        refreshReceiver.register(getContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView has created the presenter, hence the null check;
        // the guide is attempted whenever the fragment becomes visible.
        if (isVisibleToUser && controller != null) {
            controller.bindPlayingState();
        }
        if (isVisibleToUser)
            showWhiteNoiseGuide();
    }

    @Override
    public void onRefreshAds() {
        super.onRefreshAds();
        // Before the first onCreateView there is nothing to bind to, so a refresh at that point is
        // skipped.
        if (rootView != null) {
            AdHelper.bindAds(rootView.getContext(), cardAdapter);
        }
    }
}
