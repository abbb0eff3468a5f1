/*
 * Full-screen block view for a monitored app that has reached its limit or is in a forbidden
 * period. bindData fills the icon, title, period and day from an AppUsageWrapper and starts
 * loading a blurred background once the image view has been laid out. onFinishInflate creates the
 * binding and wires the back-home, pause-monitor and break-deal buttons, so it must run before
 * bindData. While the view is attached, it listens on the default EventBus and finishes itself on
 * any FinishEvent.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.squareup.picasso.Picasso;

import app.core.AppConfig;
import app.core.AppInfoUtil;
import app.core.AppMonitorPunishBinding;
import app.core.BackgroundImageProvider;
import app.core.BingPaperUtil;
import app.core.BlurTransform;
import app.core.DensityUtil;
import app.core.AppState;
import de.greenrobot.event.EventBus;
import app.core.FinishEvent;
import app.core.PunishViewController;
import app.core.ResultCallback3;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

import java.io.File;

public class AppMonitorPunishView extends BasePunishView {

	private AppMonitorPunishBinding binding;
	private AppUsageWrapper usageWrapper;

	public AppMonitorPunishView(Context context) {
		super(context);
	}

	public AppMonitorPunishView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppMonitorPunishView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows a category bubble only for package names with a category prefix. It always returns
	 * true, so the long press is consumed either way.
	 */
	private boolean onAppLongClick(AppUsageWrapper usageWrapper, View v) {
		if (AppCategoryHelper.isCategoryPrefixed(usageWrapper.setting.packageName)) {
			AppCategoryHelper.showCategoryBubble(hostContext, usageWrapper.setting.packageName, v, binding.getRoot());
		}
		return true;
	}

	@Override public void refreshContent() {
		// Uses the wrapper stored by the last bindData; before any bindData, the value passed is
		// null.
		refreshUsage(usageWrapper);
	}

	public void resetState() {
		// Undoes the toast anchor that bindData sets, and resets the inherited counter.
		ToastUtil.setAnchor(null);
		counter = 0;
	}

	/**
	 * size holds width then height in pixels. The image is scaled to exactly that, center-cropped
	 * and blurred, and black is shown while it loads.
	 */
	public static void loadBlurredImage(final int[] size, BlurTransform blurTransform, ImageView whiteBackgroundView, String url) {
		Picasso.get()
				.load(url)
				.resize(size[0], size[1])
				.centerCrop()
				.placeholder(R.color.black)
				.transform(blurTransform)
				.into(whiteBackgroundView);
	}

	/**
	 * The provider returns a String URL, a File, or anything else, which is treated as an int
	 * resource id. Any exception from the provider, the cast or the load request is only printed,
	 * and the view is left as it was.
	 */
	private static void loadPunishBackground(boolean high, ImageView whiteBackgroundView, ResultCallback3<Throwable> onResultFinish, final int[] size) {
		try {
			Object object = BackgroundImageProvider.getInstance(GetAwayApplication.getInstance()).getBackground(high);
			BlurTransform blurTransform = new BlurTransform(Color.parseColor("#bb000000"), size[0], size[1], (int) DensityUtil.dpToPx(8));
			if (object instanceof String) {
				// A fixed marker string means the URL must first be resolved asynchronously;
				// loadBlurredImage runs once it arrives. This is the only branch that passes
				// onResultFinish on.
				if (TextUtils.equals("bing_paper_fake_url", (CharSequence) object)) {
					// 必应每日一图
					BingPaperUtil.loadUrl(url -> loadBlurredImage(size, blurTransform, whiteBackgroundView, url), onResultFinish);
				} else {
					// Several stored host names are rewritten to one host before loading.
					String url = ((String) object)
							.replace("ac-YOUR_APP_ID_1.clouddn.com", "files.example")
							.replace("ac-YOUR_APP_ID_2.clouddn.com", "files.example")
							.replace("lc-your_app_id_2.cn-n1.lcfile.com", "files.example")
							.replace("lc-YOUR_APP_ID_2.cn-n1.lcfile.com", "files.example")
					;
					Picasso.get()
							.load(url)
							.resize(size[0], size[1])
							.centerCrop()
							.placeholder(R.color.black)
							.transform(blurTransform)
							.into(whiteBackgroundView);
				}
			} else if (object instanceof File) {
				Picasso.get()
						.load((File) object)
						.resize(size[0], size[1])
						.centerCrop()
						.placeholder(R.color.black)
						.transform(blurTransform)
						.into(whiteBackgroundView);
			} else {
				Picasso.get()
						.load((int) object)
						.resize(size[0], size[1])
						.centerCrop()
						.placeholder(R.color.black)
						.transform(blurTransform)
						.into(whiteBackgroundView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadBackgroundAsync(ImageView whiteBackgroundView, boolean high, @Nullable ResultCallback3<Throwable> onResultFinish) {
		// Waits for layout so the resize target is the view's real size instead of 0 by 0.
		DensityUtil.runWhenLaidOut(whiteBackgroundView, size -> {
			loadPunishBackground(high, whiteBackgroundView, onResultFinish, size);
		});
	}

	public void bindData(final AppUsageWrapper usageWrapper, String currentDay) {
		// The toast anchor stays set until resetState clears it.
		ToastUtil.setAnchor(anchorView);
		// Kept for refreshContent and for the pause confirm, which reads this field when the
		// button is clicked.
		this.usageWrapper = usageWrapper;
		binding.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(getContext(), usageWrapper.setting.packageName));
		loadBackgroundAsync(binding.punishBackground, false, new ResultCallback3<Throwable>() {
			@Override public void onResult(Throwable object) {
			}
		});

		// In restricted mode, the period line is hidden when no start time is set. In the other
		// mode it is always filled from start and end, even if they are empty.
		if (AppConfig.restrictedMode) {
			if (TextUtils.isEmpty(usageWrapper.setting.start)) {
				binding.periodText.setVisibility(GONE);
			} else {
				binding.periodText.setVisibility(VISIBLE);
				binding.periodText.setText(getContext().getString(R.string.app_monitor_punish_during_period, usageWrapper.setting.start, usageWrapper.setting.end));
			}
			binding.punishTitle.setText(String.format(getContext().getString(R.string.app_monitor_punish_forbidden_to_use),
					AppInfoUtil.getAppLabel(getContext(), usageWrapper.setting.packageName)
			));
		} else {
			binding.periodText.setText(getContext().getString(R.string.app_monitor_punish_during_period, usageWrapper.setting.start, usageWrapper.setting.end));
			binding.punishTitle.setText(String.format(getContext().getString(R.string.app_monitor_punish_usage_limit_reached),
					AppInfoUtil.getAppLabel(getContext(), usageWrapper.setting.packageName)
			));
		}
		binding.dayText.setText(currentDay);

		// Listener is replaced on each bind, so the long press always refers to the latest
		// wrapper.
		binding.appIcon.setOnLongClickListener(view -> onAppLongClick(usageWrapper, view));
		if (freeModeControlView != null) {
			freeModeControlView.setAppUsageWrapper(usageWrapper);
		}
		updateViews();
		updateState();
	}

	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is tied to being attached, so a detached view never receives FinishEvent.
		EventBus.getDefault().register(this);
	}

	@Override public void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * greenrobot EventBus finds this method by its onEventMainThread name and calls it on the main
	 * thread.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(FinishEvent finishEvent) {
		finish();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// initViews runs before the binding is created, and the listeners below need the binding,
		// so no button works until inflation has finished.
		initViews();

		binding = AppMonitorPunishBinding.bind(this);
		binding.backHome.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// 返回 Launcher
				AppState.startLauncher(hostContext);
				// 标记
				PunishViewController.getInstance().markAppMonitorHidden();
			}
		});
		// In restricted mode the button is hidden, but its listener is still installed below.
		if (AppConfig.restrictedMode) {
			binding.pauseMonitor.setVisibility(GONE);
		}
		binding.pauseMonitor.setOnClickListener(new OnClickListener() {
			private void openPauseConfirm() {
				AppMonitorStatusView.showPauseConfirm(getContext(), AppMonitorPunishView.this, usageWrapper);
			}

			@Override public void onClick(View v) {
				// The preference defaults to true, so a lock check comes before the pause confirm
				// unless the setting has been turned off.
				boolean useLockWhenPauseEnabled = PreferenceUtil.getBoolean("both_tag_use_lock_in_pause_app_monitor", true);
				if (useLockWhenPauseEnabled) {
					verifyLockThen(this::openPauseConfirm);
				} else {
					openPauseConfirm();
				}
			}
		});
		setUpBreakDealListener(binding.breakDeal);
	}
}
