package com.pl.getaway.advice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pl.getaway.getaway.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.core.AdviceData;
import app.core.AppInfoUtil;
import app.core.BaseFragment;
import app.core.Callback2;
import app.core.DensityUtil;

/**
 * The advice page that shows the user's apps sorted into the advice categories (contacts, life,
 * work, study, fun, games). The host fills the lists once its categories are loaded, which it does
 * when this page tells it (through the settings-changed callback) that it is shown; tapping a
 * category lets the user pick its apps among the installed ones.
 */
public class AdviceManager extends BaseFragment implements AdviceData {
    private static final int[] TITLES = {R.string.advice_app_contact, R.string.advice_app_life,
            R.string.advice_app_work, R.string.advice_app_study, R.string.advice_app_fun, R.string.advice_app_game};

    /** The six category lists, in the order of TITLES. */
    private final List<List<String>> categories = new ArrayList<>();
    private final TextView[] appTexts = new TextView[TITLES.length];
    private Fragment hostFragment;
    private Callback2 onSettingsChanged;
    private boolean requested;

    public AdviceManager() {
        for (int i = 0; i < TITLES.length; i++) {
            categories.add(new ArrayList<>());
        }
    }

    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    /** Told when the page is shown and the host should load (or reload) the categories. */
    public void setOnSettingsChanged(Callback2 onSettingsChanged) {
        this.onSettingsChanged = onSettingsChanged;
    }

    @Override
    public List<String> getContactApps() {
        return copy(0);
    }

    @Override
    public List<String> getLifeApps() {
        return copy(1);
    }

    @Override
    public List<String> getWorkApps() {
        return copy(2);
    }

    @Override
    public List<String> getStudyApps() {
        return copy(3);
    }

    @Override
    public List<String> getFunApps() {
        return copy(4);
    }

    @Override
    public List<String> getGameApps() {
        return copy(5);
    }

    public void setContactApps(List<String> apps) {
        set(0, apps);
    }

    public void setLifeApps(List<String> apps) {
        set(1, apps);
    }

    public void setWorkApps(List<String> apps) {
        set(2, apps);
    }

    public void setStudyApps(List<String> apps) {
        set(3, apps);
    }

    public void setFunApps(List<String> apps) {
        set(4, apps);
    }

    public void setGameApps(List<String> apps) {
        set(5, apps);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scrollView = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) DensityUtil.dpToPx(16);
        list.setPadding(padding, padding / 2, padding, padding);
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            TextView title = new TextView(context);
            title.setText(TITLES[i]);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(0, padding, 0, padding / 4);
            TextView apps = new TextView(context);
            apps.setPadding(0, 0, 0, padding / 2);
            appTexts[i] = apps;
            View.OnClickListener edit = v -> pickApps(index);
            title.setOnClickListener(edit);
            apps.setOnClickListener(edit);
            list.addView(title);
            list.addView(apps);
            showApps(i);
        }
        scrollView.addView(list);
        setRootView(scrollView);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host listens only while it is attached.
        if (!requested && onSettingsChanged != null && (hostFragment == null || hostFragment.isAdded())) {
            requested = true;
            onSettingsChanged.call();
        }
    }

    private synchronized List<String> copy(int index) {
        return new ArrayList<>(categories.get(index));
    }

    private void set(int index, List<String> apps) {
        synchronized (this) {
            List<String> list = categories.get(index);
            list.clear();
            if (apps != null) {
                list.addAll(new LinkedHashSet<>(apps));
            }
        }
        showApps(index);
    }

    private void showApps(int index) {
        TextView text = appTexts[index];
        if (text == null || getContext() == null) {
            return;
        }
        List<String> labels = new ArrayList<>();
        for (String packageName : copy(index)) {
            labels.add(AppInfoUtil.getAppLabel(getContext(), packageName));
        }
        text.setText(labels.isEmpty() ? "——" : TextUtils.join("，", labels));
    }

    /** Lets the user choose the category's apps among the installed apps. */
    private void pickApps(int index) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        new Thread(() -> {
            List<String[]> apps = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (ApplicationInfo info : AppInfoUtil.getAllInstalledApps(false)) {
                if (seen.add(info.packageName)) {
                    apps.add(new String[]{info.packageName, AppInfoUtil.getAppLabel(context, info.packageName)});
                }
            }
            Collator collator = Collator.getInstance();
            Collections.sort(apps, (a, b) -> collator.compare(a[1], b[1]));
            View root = getView();
            if (root != null) {
                root.post(() -> showPicker(index, apps));
            }
        }, "advice-apps").start();
    }

    private void showPicker(int index, List<String[]> apps) {
        if (!isAlive()) {
            return;
        }
        Set<String> chosen = new HashSet<>(copy(index));
        CharSequence[] labels = new CharSequence[apps.size()];
        boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i)[1];
            checked[i] = chosen.contains(apps.get(i)[0]);
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(TITLES[index])
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    List<String> result = new ArrayList<>();
                    for (int i = 0; i < apps.size(); i++) {
                        if (checked[i]) {
                            result.add(apps.get(i)[0]);
                        }
                    }
                    set(index, result);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
