package com.pl.getaway.component.Activity.motto;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.MottoSaver;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppDataRefresher;
import app.core.DensityUtil;

/**
 * The user's mottos, shown in turn on the main and the punishment screens: add one with the
 * button, remove one by holding it.
 */
public class MottoActivity extends BaseActivity {
    public final List<MottoSaver> mottos = new ArrayList<>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.motto_activity_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.item_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                int padding = (int) DensityUtil.dp2px(16);
                row.setPadding(padding, padding, padding, padding);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MottoSaver motto = mottos.get(position);
                ((TextView) holder.itemView).setText(motto.getMotto());
                holder.itemView.setOnLongClickListener(v -> {
                    confirmDelete(motto);
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return mottos.size();
            }
        };
        list.setAdapter(adapter);
        Button addButton = findViewById(R.id.add_item);
        addButton.setText(R.string.motto_activity_add);
        addButton.setOnClickListener(v -> showAddDialog());
        loadMottos();
    }

    public final void loadMottos() {
        mottos.clear();
        List<MottoSaver> stored = AppDataRefresher.getDaoSession().getMottoSaverDao().loadAll();
        if (stored != null) {
            for (MottoSaver motto : stored) {
                motto.prepareDataToUse();
                mottos.add(motto);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void showAddDialog() {
        EditText input = new EditText(this);
        input.setHint(R.string.motto_activity_add_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.motto_activity_add)
                .setView(input)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        new MottoSaver(text).saveToDbAndCloud();
                        loadMottos();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public final void confirmDelete(MottoSaver motto) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.motto_activity_delete_confirm, motto.getMotto()))
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    motto.deleteFromDbAndCloud();
                    loadMottos();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
