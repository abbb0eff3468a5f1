/*
 * Supplies the texts of the simple dialog opened by UploadDialogBuilder.showDetailDialog. The
 * score line becomes the title, the detail text is inserted into a hint string as the message, and
 * the positive button uses the confirm text.
 */
package com.pl.getaway.component.Activity.statistics.range;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

public class ScoreDetailDialog extends DialogUtil.EmptyDialogCallback {
    private final UploadDialogBuilder builder;
    private final String detail;
    private final String title;

    public ScoreDetailDialog(UploadDialogBuilder builder, String detail, String title) {

        this.builder = builder;
        this.detail = detail;
        this.title = title;
    }

    @Override
    public String getPositiveText() {
        return builder.fragment.getString(R.string.confirm);
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return builder.fragment.getString(R.string.daily_usage_range_score_detail_hint, detail);
    }
}
