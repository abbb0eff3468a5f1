/*
 * Builds a dialog whose content gets one labelled text field per (label, default value) pair, then
 * reads the fields back as one comma-joined string. The pairs must be given through setLabelValues
 * before the dialog is created, because onCreate builds the rows once from that list. Each row's
 * EditText is kept in inputViews in row order, and joinInputValues walks that list to build the
 * result.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.tools.R;

import core.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class MultiInputDialog extends BaseDialog {
    /**
     * Holds every EditText that createInputRow makes, in creation order; joinInputValues reads the
     * values back in this same order.
     */
    public List<TextView> inputViews = new ArrayList<>();
    /**
     * 保存输入框标题和值
     */
    public List<Pair<String, String>> labelValues;

    public MultiInputDialog(Context context) {
        super(context, R.layout.dialog_content_value_edit_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInputRows();
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * 添加输入框集合
     */
    private void addInputRows() {
        // With no pairs, or with a content view that is not a LinearLayout, the dialog gets no
        // rows at all.
        if (labelValues == null || labelValues.isEmpty()) return;
        final View contentLayout = getContentLayout();
        if (!(contentLayout instanceof LinearLayout)) return;
        LinearLayout container = (LinearLayout) contentLayout;
        for (Pair<String, String> labelValue : labelValues) {
            View view = createInputRow(labelValue.first, labelValue.second);
            container.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 创建输入行
     */
    public final View createInputRow(String label, String defaultValue) {
        // for input view
        View inputView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_input, null);
        ((TextView) inputView.findViewById(R.id.label))
                .setText(label + ":");

        EditText editText = inputView.findViewById(R.id.value);
        // A null default is shown as an empty field; the label above it always has a colon
        // appended.
        editText.setText(defaultValue != null ? defaultValue : "");
        inputViews.add(editText);
        return inputView;
    }

    /**
     * 设置输入的值
     */
    public void setLabelValues(List<Pair<String, String>> labelValues) {
        this.labelValues = labelValues;
    }

    /**
     * 获取输入的值并用逗号隔开
     *
     * @return 输入的值并用逗号隔开
     */
    public String joinInputValues() {
        StringBuilder builder = new StringBuilder();
        for (TextView textView : inputViews) {
            String value = textView.getText() != null ? textView.getText().toString().trim() : "";
            builder.append(value).append(",");
        }
        // Cuts the comma the loop left after the last value, so rows " a " and "b" give "a,b," and
        // then "a,b". With no rows the builder is empty and the end index would be -1, so at least
        // one row is expected.
        return builder.substring(0, builder.length() - 1);
    }
}
