package com.pl.getaway.component.Activity.support;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.ClickRecord;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.DensityUtil;
import app.core.FreeMemberEmptyBinding;
import app.core.TimeUtil;

/**
 * History of the free membership earned: for each day, the ads viewed and the shares made, newest
 * day first; a hint when there is none yet.
 */
public class FreeMemberHistoryActivity extends BaseActivity {
    public final List<ClickRecord> records = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.free_member_history_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.add_item).setVisibility(View.GONE);
        records.addAll(ClickRecord.queryBetween(0, TimeUtil.now() + 86400000L));
        Collections.reverse(records);
        RecyclerView list = findViewById(R.id.item_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (records.isEmpty()) {
                    FreeMemberEmptyBinding empty = FreeMemberEmptyBinding.inflate(getLayoutInflater(), parent, false);
                    empty.indicatorDesc.setText(R.string.free_member_history_empty);
                    return new RecyclerView.ViewHolder(empty.getRoot()) {
                    };
                }
                TextView row = new TextView(parent.getContext());
                int padding = (int) DensityUtil.dp2px(16);
                row.setPadding(padding, padding, padding, padding);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (records.isEmpty()) {
                    return;
                }
                ClickRecord record = records.get(position);
                ((TextView) holder.itemView).setText(getString(R.string.free_member_history_row,
                        TimeUtil.formatDate(record.getTimestamp()), record.getClickCount(), record.getExtraDays()));
            }

            @Override
            public int getItemCount() {
                return records.isEmpty() ? 1 : records.size();
            }
        });
    }
}
