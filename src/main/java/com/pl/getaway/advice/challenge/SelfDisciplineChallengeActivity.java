package com.pl.getaway.advice.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

/**
 * The self-discipline challenge as a page of its own: the setup of a new challenge, or the
 * running one with its results.
 */
public class SelfDisciplineChallengeActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SelfDisciplineChallengeActivity.class);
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
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ChallengeFragment())
                    .commit();
        }
    }
}
