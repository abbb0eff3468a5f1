package com.pl.getaway.component.Activity.target;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

import app.core.TargetLoader;
import app.core.TimeUtil;

/**
 * The user's targets (the lines shown on the lock screen and the target widget): the steps of a
 * running self-discipline challenge, the ongoing targets and the completed ones. Tapping an
 * ongoing target makes it the one shown; tapping a completed one takes it up again; a new target
 * is added with the button.
 */
public class TargetActivity extends BaseActivity {
    public TargetAdapter adapter;
    public final List<TargetSaver> selfDisciplineTargets = new ArrayList<>();
    public final List<TargetSaver> ongoingTargets = new ArrayList<>();
    public final List<TargetSaver> completedTargets = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.target_activity_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.item_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TargetAdapter();
        adapter.setOnItemClickListener(this::onTargetClick);
        list.setAdapter(adapter);
        Button addButton = findViewById(R.id.add_item);
        addButton.setText(R.string.target_activity_add);
        addButton.setOnClickListener(v -> showAddDialog());
        loadTargets();
    }

    public final void loadTargets() {
        selfDisciplineTargets.clear();
        ongoingTargets.clear();
        completedTargets.clear();
        selfDisciplineTargets.addAll(TargetSaver.getAllSelfDisciplineTargets());
        for (TargetSaver target : TargetSaver.getAllTargetsWithoutSelfDiscipline(this)) {
            (target.getFinish() ? completedTargets : ongoingTargets).add(target);
        }
        adapter.setTargets(selfDisciplineTargets, ongoingTargets, completedTargets);
        int shown = TargetLoader.getSingleTargetNum();
        if (shown >= 0 && shown < ongoingTargets.size()) {
            adapter.setSelectedPosition(ongoingPosition(shown));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter position of the ongoing target at this index (after its title row).
     */
    public final int ongoingPosition(int index) {
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (!adapter.isSelfDisciplineSection(position) && !adapter.isCompletedSection(position)
                    && adapter.getOngoingIndex(position) == index) {
                return position;
            }
        }
        return -1;
    }

    public final void onTargetClick(int position) {
        if (adapter.isSelfDisciplineSection(position)) {
            return;
        }
        if (adapter.isCompletedSection(position)) {
            TargetSaver target = completedTargets.get(adapter.getCompletedIndex(position));
            target.setFinish(false);
            target.saveToDbAndCloud();
            loadTargets();
            return;
        }
        int index = adapter.getOngoingIndex(position);
        if (index >= 0 && index < ongoingTargets.size()) {
            TargetLoader.setSingleTargetNum(index);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    public final void showAddDialog() {
        EditText input = new EditText(this);
        input.setHint(R.string.target_activity_add_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.target_activity_add)
                .setView(input)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String description = input.getText().toString().trim();
                    if (TextUtils.isEmpty(description)) {
                        return;
                    }
                    TargetSaver target = new TargetSaver();
                    target.setDescription(description);
                    target.setSince(TimeUtil.getTodayString());
                    target.saveToDbAndCloud();
                    loadTargets();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
