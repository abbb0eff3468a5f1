package core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Dialog of the ad test tools that shows the content layout it is given. The layout is inflated
 * when the dialog is created; getContentLayout returns it (null before that).
 */
public class BaseDialog extends Dialog {
    private final int contentLayoutId;
    private View contentLayout;

    public BaseDialog(Context context, int contentLayoutId) {
        super(context);
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = LayoutInflater.from(getContext()).inflate(contentLayoutId, null);
        setContentView(contentLayout);
    }

    public View getContentLayout() {
        return contentLayout;
    }
}
