/*
 * Shows the pomodoro tab as a RecyclerView of cards: a switch hint card, an intro card, a
 * fast-start card, an optional job card, and ads. The root view is built once and reused by later
 * onCreateView calls. Whenever the view is created, unhidden or made visible to the user,
 * showGuideIfNeeded may register a single listener with the host activity's GuideManager. When a
 * guide ends normally, that listener waits 100 ms and then runs a two-step showcase over the first
 * card and a hint view inside the second card. Nothing is shown once the
 * "guide_tag_sleep_situation" preference is true; the same key is also passed to the showcase
 * helper.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.pomodoro.PomoJobCard;
import com.pl.getaway.component.fragment.pomodoro.PomodoroFastStartCard;
import com.pl.getaway.component.fragment.pomodoro.PomodoroIntroduceCard;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

public class PomodoroFragment extends BaseFragment{
    public View rootView;

    public RecyclerView recyclerView;
    public CardAdapter cardAdapter;

    /**
     * Order matters here: getHintViews reads index 0 and index 1, so the switch hint card and the
     * intro card must stay first in this list.
     */
    public List<Refreshable> cards = new ArrayList<>();

    public FloatingActionButton addButton;
    /**
     * Read only while the card list is first built, so setting it afterwards never adds a job
     * card.
     */
    public boolean hasJobCard = false;
    /**
     * Keeps this fragment instance from registering a second guide listener.
     */
    public boolean guideShown = false;

    /**
     * Returns the first card view and the fast-start hint view found inside the second card. It
     * returns null when the list has fewer than two cards or when a card is not a ViewGroup. The
     * hint view itself may be null if that id is not found.
     */
    public Pair<View,View> getHintViews(){
        try {
            View noticeCard = (ViewGroup) cards.get(0);
            ViewGroup introCard = (ViewGroup) cards.get(1);
            View hintView = introCard.findViewById(R.id.fast_pomo_start_job_hint);
            return new Pair<>(noticeCard,hintView);
        } catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    public void showGuideIfNeeded() {
        // Skips when the showcase was already completed, a listener is already registered, the
        // host is not a GetAwayActivity, or the host has no GuideManager.
        final boolean shown = PreferenceUtil.getBoolean("guide_tag_sleep_situation", false) ;
        if(shown) {
            return;
        }
        if(guideShown){
            return;
        }
        if(getActivity() == null || !(getActivity() instanceof GetAwayActivity)){
            return;
        }
        GuideManager activityListener = ((GetAwayActivity) getActivity()).getGuideManager();
        if(activityListener == null)
            return;
        GuideListener guideListener = new GuideListener() {
            @Override
            public void onBegin() {

            }

            private void unregister(GuideManager activityListener){
                activityListener.removeGuideListener(this);
            }

            @Override
            public void onEnd(boolean isStop) {
                // 仅在番茄钟页面显示时展示引导
                if(isStop
                        || getActivity() == null || !(getActivity() instanceof GetAwayActivity)
                        || !(((GetAwayActivity) getActivity()).getCurrentFragment() instanceof PomodoroTabFragment)){
                    return;
                }
                // Removal is posted to run after this callback returns. From this point on the
                // listener is removed, even if the cardShowing or preference check below prevents
                // the showcase.
                HandlerUtil.post(() -> unregister(activityListener));
                if(((GetAwayActivity) getActivity()).cardShowing){
                    return;
                }
                if(PreferenceUtil.getBoolean("guide_tag_sleep_situation", false)) {
                    return;
                }

                // The hint views are looked up when this runs, 100 ms later, not at scheduling
                // time. A null pair or a null view ends it silently.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Pair<View,View> viewPair = getHintViews();
                        if(viewPair == null || viewPair.first == null || viewPair.second == null){
                            return;
                        }
                        try {
                            List<View> views = new ArrayList<>(2);
                            views.add(viewPair.first);
                            views.add(viewPair.second);

                            List<String> contents = new ArrayList<>(2);
                            contents.add(getString(R.string.show_case_pomo_intro));
                            contents.add(getString(R.string.show_case_pomo_setting));

                            GuideHelper.showShowcaseSequence((BaseActivity) getActivity(), views, contents, "guide_tag_sleep_situation", new ShowcaseSequence.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int index) {
                                    // Tapping the first showcase step triggers a click on the
                                    // switch hint card itself.
                                    if(index == 0){
                                        viewPair.first.performClick();
                                    }
                                }
                            }, true);

                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                },100L);
            }
        };
        activityListener.addGuideListener(guideListener);
        guideShown = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and the cards are added only on the first call. Later calls reuse
        // rootView, so the card list is never filled twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pomodoro, container, false);
            addButton = rootView.findViewById(R.id.pomo_add);
            addButton.setVisibility(View.GONE);

            recyclerView = rootView.findViewById(R.id.card_list);
            cardAdapter = new CardAdapter(rootView.getContext(), false);
            cardAdapter.setCards(cards);

            recyclerView.setItemAnimator(new FadeItemAnimator());
            recyclerView.setAdapter(cardAdapter);

            // 开关提示卡片
            OpenSwitchHintCard openSwitchHintCard = new OpenSwitchHintCard(getActivity());
            openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getPomoSwitch());
            cards.add(openSwitchHintCard);

            // 番茄钟介绍卡片
            cards.add(new PomodoroIntroduceCard(getActivity()));

            // 快速开始
            cards.add(new PomodoroFastStartCard(getActivity()));

            if (hasJobCard) {
                PomoJobCard pomoJobCard = new PomoJobCard(getActivity());
                cards.add(pomoJobCard);
            }

            if (shouldShowAds()) {
                AdHelper.bindAds(getContext(), cardAdapter);
            }

            cardAdapter.notifyDataSetChanged();

        }
        // A reused root view may still be attached to its previous parent, so it is detached first
        // to let the new container add it.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        showGuideIfNeeded();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This path and setUserVisibleHint both retry the guide, and guideShown prevents a second
        // registration.
        if(!hidden) {
            showGuideIfNeeded();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            showGuideIfNeeded();
        }
    }

    @Override public void onRefreshAds() {
        super.onRefreshAds();
        // Ads are rebound only after the view exists; before onCreateView runs, cardAdapter is
        // still null.
        if (rootView != null) {
            AdHelper.bindAds(rootView.getContext(), cardAdapter);
        }
    }
}
