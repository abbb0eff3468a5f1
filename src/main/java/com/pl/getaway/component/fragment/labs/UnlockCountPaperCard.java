/*
 * Presents a card that opens the paper preview screen, gated on external storage write permission.
 * A tap without the permission only requests it and stops; a tap with it seeds a preference
 * default once and then starts the preview activity.
 */
package com.pl.getaway.component.fragment.labs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.paper.PreviewPaperActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.permission.EasyPermissions;

import app.core.PermissionUtil;
import app.core.PreferenceUtil;

public class UnlockCountPaperCard extends AbsFrameLayoutCard {
    public UnlockCountPaperCard(Context context) {
        super(context);
        init(context);
    }

    public UnlockCountPaperCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnlockCountPaperCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void refresh() {

    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_labs_unlock_count_paper, this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request casts the context to Activity, so the card must be created with one.
                // Request code 10 identifies this request, and because this path returns without
                // opening the preview, the user has to tap again after granting.
                if (!PermissionUtil.hasPermission(UnlockCountPaperCard.this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissionsForTarget((Activity) UnlockCountPaperCard.this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    return;
                }

                // Writes true only when the key is absent, so a value the user already chose is
                // kept; for example, a stored false stays false.
                if (!PreferenceUtil.contains("monitor_tag_paper_show_sys_unlock_time"))
                    PreferenceUtil.putBoolean("monitor_tag_paper_show_sys_unlock_time", Boolean.TRUE);

                Intent intent = new Intent(UnlockCountPaperCard.this.context, PreviewPaperActivity.class);
                UnlockCountPaperCard.this.context.startActivity(intent);
            }
        });
    }
}
