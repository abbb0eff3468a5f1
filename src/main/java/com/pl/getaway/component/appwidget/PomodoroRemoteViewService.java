package com.pl.getaway.component.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;

import app.core.PomodoroSituationManager;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of the pomodoro list widgets: one row per pomodoro plan with its name and
 * length. A tap on a row fills the list's broadcast template with the plan, so the monitor starts
 * it; the fast widget asks for a fast start.
 */
public class PomodoroRemoteViewService extends RemoteViewsService {
    public static final String EXTRA_FAST_START = "pomodoro_handler_is_fast_start";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new PomodoroListFactory(getApplicationContext(), intent.getBooleanExtra(EXTRA_FAST_START, false),
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
    }

    public static class PomodoroListFactory implements RemoteViewsFactory {
        public final Context context;
        public final boolean fastStart;
        public final int appWidgetId;
        public List<PomodoroSituationHandler> handlers = new ArrayList<>();

        public PomodoroListFactory(Context context, boolean fastStart, int appWidgetId) {
            this.context = context == null ? GetAwayApplication.getInstance() : context;
            this.fastStart = fastStart;
            this.appWidgetId = appWidgetId;
        }

        @Override
        public void onCreate() {
        }

        /**
         * Runs on a binder thread when the provider notifies a data change.
         */
        @Override
        public void onDataSetChanged() {
            handlers = PomodoroSituationManager.getInstance().getDisplayList();
        }

        @Override
        public void onDestroy() {
            handlers = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return handlers.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_item_pomodoro);
            if (position >= handlers.size()) {
                return row;
            }
            PomodoroSituationHandler handler = handlers.get(position);
            row.setTextViewText(R.id.situation_name, handler.getDescribe());
            row.setTextViewText(R.id.situation_time, TimeUtil.formatMinuteLabel(handler.getTotalPomoLengthMin()));
            Long saveId = handler.getHandlerSaver() == null ? null : ((PomoHandlerSaver) handler.getHandlerSaver()).getId();
            Intent fillIn = new Intent();
            fillIn.putExtra("pomodoro_handler", handler.toJson());
            fillIn.putExtra("pomodoro_handler_save_id", saveId == null ? -1L : saveId);
            fillIn.putExtra(EXTRA_FAST_START, fastStart);
            row.setOnClickFillInIntent(R.id.content_view, fillIn);
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
