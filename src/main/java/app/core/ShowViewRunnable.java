/*
 * Adds the punish view as a window, choosing between two setups. With anti-system-UI active, it
 * goes through the accessibility service's window manager using the mask's params. Otherwise it
 * goes through the application window manager using fullScreenParams. Sizes come from the
 * rotation-keyed preferences that the controller's metrics observer writes. The chosen manager and
 * params are left in the controller, so later layout updates and removals use them.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.monitor.MonitorHandler;

public class ShowViewRunnable implements Runnable {
    private static final String TAG = "PunishViewController";

    public final PunishViewController controller;

    public ShowViewRunnable(PunishViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            // Same condition as refreshAntiSystemUi: the accessibility path needs an attached,
            // stable service and anti-system-UI turned on.
            boolean antiSystemUi = controller.monitorService != null && MonitorTaskService.isAccessibilityStable(controller.monitorService)
                    && (PreferenceUtil.getBoolean("both_tag_anti_system_ui", false) || MonitorHandler.instance().isAntiSystemUiActive());
            // The rotation mode chooses between the _90 and plain size keys. When nothing is
            // stored, the DensityUtil metrics are used.
            int rotationMode = controller.getRotationMode();
            int tempHeight;
            int tempWidth;
            if (rotationMode == Surface.ROTATION_90 || rotationMode == Surface.ROTATION_270) {
                tempHeight = PreferenceUtil.getInt("punish_view_height_90", DensityUtil.getScreenHeight(controller.appContext));
                tempWidth = PreferenceUtil.getInt("punish_view_width_90", DensityUtil.getScreenWidth(controller.appContext));
                Logger2.d(TAG, "PUNISH_VIEW_HEIGHT_90=" + tempHeight);
                Logger2.d(TAG, "PUNISH_VIEW_WIDTH_90=" + tempWidth);
            } else {
                tempHeight = PreferenceUtil.getInt("punish_view_height", DensityUtil.getScreenHeight(controller.appContext));
                tempWidth = PreferenceUtil.getInt("punish_view_width", DensityUtil.getScreenWidth(controller.appContext));

                Logger2.d(TAG, "PUNISH_VIEW_HEIGHT=" + tempHeight);
                Logger2.d(TAG, "PUNISH_VIEW_WIDTH=" + tempWidth);
            }
            PreferenceUtil.getBoolean("punish_view_hash_notch", false);

            // 状态栏高度
            int statusBarHeight = PreferenceUtil.getInt("punish_view_status_bar_height", DensityUtil.getStatusBarHeight(controller.appContext));

            //启用monitorService(Accessibility)遮盖
            if (antiSystemUi) {
                controller.windowManager = (WindowManager) ShowServiceAccessor.fromService(controller.monitorService, Context.WINDOW_SERVICE);
                // The punish view reuses accessMaskParams itself, not a copy, so the size written
                // here also becomes the mask's. Like the mask, it stays at y 0 and grows by the
                // status bar when punish_view_full is off.
                controller.punishViewParams = controller.accessMaskParams;
                controller.punishViewParams.y = 0;
                if (PreferenceUtil.getBoolean("punish_view_full", true)) {
                    controller.punishViewParams.height = tempHeight;
                } else {
                    controller.punishViewParams.height = tempHeight + statusBarHeight;
                }
                controller.hideStatusBarView();
            } else {
                controller.windowManager = (WindowManager) ShowServiceAccessor.fromContext(controller.appContext, Context.WINDOW_SERVICE);
                // On the overlay path, fullScreenParams keeps the stored height and moves down
                // instead, for example height 2200 at y 80 when punish_view_full is off. Width is
                // set only on this path.
                controller.punishViewParams = controller.fullScreenParams;
                controller.punishViewParams.height = tempHeight;

                if (PreferenceUtil.getBoolean("punish_view_full", true)) {
                    controller.punishViewParams.y = 0;
                } else {
                    controller.punishViewParams.y = statusBarHeight;
                }

                controller.punishViewParams.width = tempWidth;
            }
            if (AppState.isMiuiMultiDisplay) {
                controller.punishViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                controller.punishViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            // When the fixed orientation disagrees with the display rotation, width and height are
            // swapped, as in the controller's other builders.
            if (controller.isLandscapeRotation(controller.defaultDisplay.getRotation())) {
                int tempWidth2 = controller.punishViewParams.width;
                controller.punishViewParams.width = controller.punishViewParams.height;
                controller.punishViewParams.height = tempWidth2;
            }
            // Runs after the params are chosen but before addView, so the first show builds the
            // view.
            controller.ensurePunishView();
            controller.updateScreenOrientation();
            if (AppState.isMeizu) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                        && PunishActivity.hasFlymeNotch(controller.appContext)
                        && PreferenceUtil.getBoolean("punish_view_full", true)) {
                    // With one AppState device flag below P, a notch and full mode, an extra
                    // system UI bit is ORed in before the window is added.
                    controller.punishView.setSystemUiVisibility(controller.punishView.getSystemUiVisibility() | 0x00000080);
                }
            }
            // 添加失败时先移除已有的view再重试
            try {
                // A second addView failure falls to the outer catch. That clears punishShown, so a
                // later showPunish starts over instead of treating the view as shown.
                controller.windowManager.addView(controller.punishView, controller.punishViewParams);
            } catch (Exception e) {
                controller.removeRunnable.run();
                controller.windowManager.addView(controller.punishView, controller.punishViewParams);
            }
            PunishViewController.applySystemUiVisibility(controller.punishView, false, false);
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "showRunnable", e1);
            }
            controller.punishShown = false;
        }
    }

    public static Object invokeServiceField(MonitorTaskService service, String fieldName) {
        return ShowServiceAccessor.fromServiceDirect(service, fieldName);
    }
}
