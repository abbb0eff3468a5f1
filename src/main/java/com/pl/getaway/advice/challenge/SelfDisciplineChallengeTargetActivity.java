package com.pl.getaway.advice.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

/**
 * The targets of one self-discipline challenge with their daily scores, or, without a challenge,
 * the history of all finished challenges (TargetChallengeFragment).
 */
public class SelfDisciplineChallengeTargetActivity extends BaseActivity {
    public static final String EXTRA_CONFIG_ID = "extra_challenge_config_id";

    /** A null config opens the history of all challenges. */
    public static void start(Context context, @Nullable SelfDisciplineChallengeConfig config) {
        Intent intent = new Intent(context, SelfDisciplineChallengeTargetActivity.class);
        if (config != null && config.id != null) {
            intent.putExtra(EXTRA_CONFIG_ID, config.id.longValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            TargetChallengeFragment fragment = new TargetChallengeFragment();
            fragment.setChallengeConfig(findConfig(getIntent().getLongExtra(EXTRA_CONFIG_ID, -1L)));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Nullable
    private static SelfDisciplineChallengeConfig findConfig(long id) {
        for (SelfDisciplineChallengeConfig config : SelfDisciplineChallengeConfig.getAll()) {
            if (config.id != null && config.id == id) {
                return config;
            }
        }
        return null;
    }
}
