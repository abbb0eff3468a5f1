/*
 * A profile card that shows the current user's avatar, name, phone number and points, plus a daily
 * sign-in button. refresh() reads the stored user, fills the views and then calls
 * checkDailySignIn(). checkDailySignIn() asks PointsHistorySaver whether today's sign-in is done
 * and switches the button through its states via updateSignInButton(). refresh() runs at
 * construction, on each resume of the hosting BaseActivity while the card is attached, and when a
 * ToggleState event arrives. The host context must be a BaseActivity, since it is cast to one on
 * attach and detach.
 */
package com.pl.getaway.component.fragment.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.user.UserInfoActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;
import com.squareup.picasso.Picasso;

import app.core.Analytics2;
import app.core.CircleTransform;
import app.core.Analytics;
import app.core.Disposable;
import app.core.DensityUtil;
import app.core.EmptyHolder;
import de.greenrobot.event.EventBus;
import g.CurrentUser;
import app.core.LoadingDialog;
import app.core.LoginStateHandledEvent;
import app.core.ReactiveObserver;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.SettingsRefresher;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.ToggleState;
import app.core.VipManager;
import app.core.PointsManager;

public class UserCard extends AbsFrameLayoutCard {
    public ImageView avatarImage;
    public TextView userNameText;
    public TextView userEmailText;
    public TextView pointsText;
    public TextView signInText;
    public View signInLayout;
    public View userInfoLayout;
    public LoadingDialog progressDialog;
    public UserCard(Context context) {
        super(context);
        initView(context);
    }
    public UserCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public UserCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * True while a sign-in status query is in flight, so that overlapping refresh calls do not
     * start a second query.
     */
    public boolean signingIn = false;
    /**
     * Time of the last started sign-in status query, from TimeUtil.now(), used to skip queries
     * closer than 1000 apart.
     */
    public long lastSignInCheck = 0;

    /**
     * Only onResume acts: it redraws the card so changes made in other screens, such as login or
     * profile edits, show when the user returns.
     */
    public BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseActivity)context).addLifecycleListener(lifecycleListener);
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity)context).removeLifecycleListener(lifecycleListener);
        super.onDetachedFromWindow();

    }

    /**
     * EventBus delivers this on the main thread. It redraws points and sign-in state, then removes
     * the sticky EmptyHolder so it is not delivered again.
     */
    public void onEventMainThread(EmptyHolder emptyHolder){
        if(pointsText != null)
            updatePointsText();

        if(signInText != null)
            checkDailySignIn();

        EventBus.getDefault().removeStickyEvent(EmptyHolder.class);
    }

    /**
     * Disables the button and drops its listener before the request, so a second tap cannot start
     * a second sign-in while the dialog is up.
     */
    public View.OnClickListener signInClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            signInLayout.setEnabled(false);
            signInLayout.setOnClickListener(null);
            signInText.setEnabled(false);
            // The loading dialog is created on first use and reused afterwards; the context is
            // cast to Activity for it.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog((Activity) context);
            }
            progressDialog.show(context.getString(R.string.sign_in_progress));
            PointsManager.trySignIn(context, UserCard.this, new PointsManager.SignInCallback() {
                @Override
                public void onSignInSucceeded(int score) {
                    progressDialog.dismiss();
                    showAlreadySignedIn();
                }

                @Override
                public void onSignInFailed() {
                    // On failure the whole card is redrawn, which runs checkDailySignIn() again to
                    // restore the button state.
                    progressDialog.dismiss();
                    refresh();
                }
            });
            Analytics2.onEvent("click_sign_in");
        }
    };

    @Override
    public void refresh(){
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            userNameText.setText(context.getString(R.string.click_to_login));
            userEmailText.setText(context.getString(R.string.register_get_100_points));
            Picasso.get()
                    .load(R.drawable.default_avatar_icon)
                    .transform(new CircleTransform())
                    .into(avatarImage);
        } else {
            String avatarUrl = user.getAvatarUrl();
            if (TextUtils.isEmpty(avatarUrl)) {
                Picasso.get()
                        .load(R.drawable.default_avatar_icon)
                        .transform(new CircleTransform())
                        .into(avatarImage);
            } else {
                Picasso.get()
                        .load(avatarUrl)
                        .placeholder(R.drawable.default_avatar_icon)
                        .error(R.drawable.default_avatar_icon)
                        .transform(new CircleTransform())
                        .into(avatarImage);
            }

            userEmailText.setVisibility(VISIBLE);
            String nickName = user.getNickName();
            userNameText.setText(TextUtils.isEmpty(nickName) ? context.getString(R.string.click_to_set_nickname) : nickName);
            String mobilePhoneNumber = user.getMobilePhoneNumber();
            userEmailText.setText(TextUtils.isEmpty(mobilePhoneNumber) ? context.getString(R.string.click_to_bind_phone) : mobilePhoneNumber);
        }
        checkDailySignIn();
    }

    public void initView(Context context) {
        // Runs from every constructor, so all view fields are set before refresh() below uses
        // them.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_user,this);

        userInfoLayout = findViewById(R.id.user_info_ll);
        userNameText = findViewById(R.id.user_name);
        userEmailText = findViewById(R.id.user_email);
        pointsText = findViewById(R.id.my_points);
        signInText = findViewById(R.id.sign_in_text);
        signInLayout = findViewById(R.id.sign_in_layout);
        avatarImage = findViewById(R.id.user_info_avatar);


        // 设置监听
        // 1.点击打开签到
        signInLayout.setOnClickListener(signInClickListener);
        // 2.查看俺的积点
        pointsText.setOnClickListener(null);

        // 2.更新当前的状态
        refresh();

        // 3.跳转详情
        userInfoLayout.setOnClickListener(new OnClickListener() {
            // Login state is read at click time, not at construction, so the target follows
            // whoever is signed in now.
            @Override
            public void onClick(View view) {
                if (CurrentUser.loadCurrentUser() != null) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Enabled and listener are always set together, so a disabled button also ignores clicks.
     * setCompoundDrawables uses the drawable's bounds, hence the explicit 16dp square, and the
     * icon is tinted the same color as the text.
     */
    public final void updateSignInButton(boolean enable, @ColorInt int color, String text){
        if(enable){
            signInLayout.setOnClickListener(signInClickListener);
        }else {
            signInLayout.setOnClickListener(null);
        }
        signInText.setEnabled(enable);
        signInLayout.setEnabled(enable);
        signInText.setText(text);
        signInText.setTextColor(color);
        Drawable drawable = DrawableCompat.wrap(getContext().getResources().getDrawable(R.drawable.sign_in_icon));
        DrawableCompat.setTint(drawable, color);
        drawable.setBounds(0,0,(int)DensityUtil.dpToPx(16),(int)DensityUtil.dpToPx(16));
        signInText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Clickable state offering the given reward, for a user who has not signed in today.
     */
    public void showSignInPoints(int points){
        updateSignInButton(true, context.getResources().getColor(R.color.text_color_import), context.getString(R.string.sign_in_get_point, points));
    }

    /**
     * Grey, non-clickable placeholder shown while the sign-in status query runs.
     */
    public void showSignInGet(){
        updateSignInButton(false, context.getResources().getColor(R.color.text_color_grey), context.getString(R.string.sign_in_get));
    }

    public final void showAlreadySignedIn() {
        updateSignInButton(false, context.getResources().getColor(R.color.text_color_grey), context.getString(R.string.already_signed_in));
    }

    /**
     * Stays clickable so the user can retry after the status query failed.
     */
    public void showSignInNetError(){
        updateSignInButton(true, context.getResources().getColor(R.color.text_color_import), context.getString(R.string.sign_in_net_error));
    }

    /**
     * Skips when a query is running or the last one started less than 1000 before. For example,
     * last at 5000 and now 5600 gives 600 and is skipped, while now 6200 gives 1200 and runs.
     * Math.abs lets a clock that moved backward still pass once the gap is large enough.
     */
    public void checkDailySignIn() {
        long now = TimeUtil.now();
        // 查询进行中或距上次查询不足 1 秒时跳过
        if (!signingIn && Math.abs(now - lastSignInCheck) >= 1000) {
            lastSignInCheck = now;
            signingIn = true;

            // The button is greyed and points redrawn before the async query, so the old state is
            // not clickable meanwhile.
            showSignInGet();
            updatePointsText();
            // Results are handled on the main thread, and take(1) keeps only the first result, so
            // the views are set once per query.
            PointsHistorySaver.hadSignedInToday()
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(1)
                    .subscribe(RxSchedulers.wrap(new ReactiveObserver<PointsHistorySaver.SignedInResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // A lastSignInTime of -1 is not passed on to VipManager. The reward
                        // depends on the consecutive sign-in day count from the result; the points
                        // label is drawn 10 later on the view's queue, while signingIn is cleared
                        // at once.
                        @Override
                        public void onNext(PointsHistorySaver.SignedInResult signResult) {
                            // 更新上一次签到的时间
                            if (signResult.lastSignInTime != -1)
                                VipManager.getInstance().onTimeChanged(signResult.lastSignInTime);
                            if (signResult.signedIn) {
                                showAlreadySignedIn();
                            } else {
                                signInText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int point = PointsManager.getSignInReward(signResult.signInDays);
                                        showSignInPoints(point);
                                    }
                                }, 10);
                            }
                            signingIn = false;
                        }

                        @Override
                        public void onComplete() {
                            // Also clears the flag when the stream ends without a value, so later
                            // checks are not blocked.
                            signingIn = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The flag is cleared only inside the delayed runnable, so checks stay
                            // blocked until the toast and retry state have been shown.
                            signInText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(context.getString(R.string.get_sign_in_info_failed));
                                    showSignInNetError();
                                    signingIn = false;
                                }
                            }, 10);
                        }
                    }));

        }

    }

    /**
     * Points come from PointsManager, not the user record. A positive balance gets one text color;
     * zero or negative gets the other.
     */
    public void updatePointsText() {
        int mMyPoints = PointsManager.getPoints();
        pointsText.setText(String.format(context.getString(R.string.user_card_points_format), String.valueOf(mMyPoints)));
        if (mMyPoints > 0) {
            pointsText.setTextColor(Color.parseColor("#009688"));
        } else {
            pointsText.setTextColor(Color.parseColor("#FF5435"));
        }
    }

    /**
     * A null state is ignored. Otherwise the card is redrawn; a logged-in user with the state
     * enabled and visible triggers a settings refresh, and a logged-out user has local analytics
     * data cleared.
     */
    public void onEventMainThread(ToggleState state) {
        if (state != null) {
            refresh();
            if (CurrentUser.loadCurrentUser() != null) {
                if (state.enabled && state.visible) {
                    SettingsRefresher.refresh(context, false, true);
                }
            } else {
                Analytics.clearLocalDataOnLogout();
            }
            // The sticky ToggleState is removed so it is not delivered again, then
            // LoginStateHandledEvent is posted to signal that handling is done.
            EventBus.getDefault().removeStickyEvent(ToggleState.class);
            EventBus.getDefault().post(new LoginStateHandledEvent());
        }
    }
}
