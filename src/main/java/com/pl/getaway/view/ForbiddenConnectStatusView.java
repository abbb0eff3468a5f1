package com.pl.getaway.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.vpn.ForbiddenConnectService;

import app.core.AppInfoUtil;
import app.core.Callback2;
import app.core.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Status panel of the network blocking (the VPN service): whether it runs and, in a five-column
 * grid, the apps whose connection it blocks now. While updating it reads the service again every
 * two seconds; a tap on the status line tells the click listener (the host closes the panel).
 */
public class ForbiddenConnectStatusView extends LinearLayout {
    private static final long UPDATE_INTERVAL = 2000L;

    private final TextView statusText;
    private final RecyclerView appGrid;
    private final List<String> apps = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updater = this::update;
    private boolean updating;
    private Callback2 clickListener;

    public ForbiddenConnectStatusView(Context context) {
        this(context, null);
    }

    public ForbiddenConnectStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        statusText = new TextView(context);
        int padding = (int) DensityUtil.dpToPx(12);
        statusText.setPadding(padding, padding, padding, padding);
        statusText.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.call();
            }
        });
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        appGrid = new RecyclerView(context);
        appGrid.setLayoutManager(new GridLayoutManager(context, 5));
        appGrid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout cell = new LinearLayout(parent.getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                int size = (int) DensityUtil.dpToPx(36);
                cell.addView(new ImageView(parent.getContext()), new LayoutParams(size, size));
                TextView label = new TextView(parent.getContext());
                label.setSingleLine();
                label.setTextSize(10);
                cell.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                LinearLayout cell = (LinearLayout) holder.itemView;
                String packageName = apps.get(position);
                ((ImageView) cell.getChildAt(0)).setImageDrawable(AppInfoUtil.getAppIcon(getContext(), packageName));
                ((TextView) cell.getChildAt(1)).setText(AppInfoUtil.getAppLabel(getContext(), packageName));
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        });
        addView(appGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshStatus();
    }

    public void setClickListener(@Nullable Callback2 listener) {
        this.clickListener = listener;
    }

    /** Reads the service once. */
    public void refreshStatus() {
        apps.clear();
        ForbiddenConnectService service = ForbiddenConnectService.getInstance();
        boolean running = ForbiddenConnectService.isRunning();
        Set<String> blocked = running && service != null ? service.forbiddenApps : null;
        if (blocked != null) {
            apps.addAll(blocked);
        }
        statusText.setText(running
                ? getContext().getString(R.string.forbidden_connect_status_running, apps.size())
                : getContext().getString(R.string.forbidden_connect_status_stopped));
        appGrid.getAdapter().notifyDataSetChanged();
    }

    /** Reads the service now and every two seconds until stopUpdating. */
    public void startUpdating() {
        updating = true;
        update();
    }

    public void stopUpdating() {
        updating = false;
        handler.removeCallbacks(updater);
    }

    private void update() {
        handler.removeCallbacks(updater);
        refreshStatus();
        if (updating) {
            handler.postDelayed(updater, UPDATE_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(updater);
        super.onDetachedFromWindow();
    }
}
