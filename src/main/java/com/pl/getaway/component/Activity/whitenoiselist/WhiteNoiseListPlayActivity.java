package com.pl.getaway.component.Activity.whitenoiselist;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.whitenoise.WhiteNoisePlayFragment;
import com.pl.getaway.getaway.R;

/**
 * The white-noise player as a page of its own, opened from the player's notification and media
 * session: the play page of the white-noise tab.
 */
public class WhiteNoiseListPlayActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.play_white_noise);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new WhiteNoisePlayFragment())
                    .commit();
        }
    }
}
