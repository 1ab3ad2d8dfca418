// Stand-in for Android-PickerView 3.2.x (com.bigkoo.pickerview.OptionsPickerView), written from the
// callers in src/main/java; the library is not served by any registry here.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-column option picker: a wheel (NumberPicker) over the items' texts. Confirm ("确定") hands
 * the chosen index to OnOptionsSelectListener; with no items there is nothing to choose and
 * confirm only closes the picker.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private final NumberPicker wheel;
    private final TextView emptyText;
    private final View submitView;
    private List<T> items = new ArrayList<>();

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private String titleText = "";
        private int dividerColor;
        private int textColorCenter;
        private int contentTextSize = 18;
        private boolean dialog;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.dialog = isDialog;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.dialog, builder.outSideCancelable);
        this.builder = builder;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View bar = makeTopBar(builder.titleText, new Runnable() {
            @Override
            public void run() {
                returnData();
                dismiss();
            }
        });
        submitView = ((ViewGroup) bar).getChildAt(2);
        root.addView(bar);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText = new TextView(context);
        emptyText.setText("暂无数据");
        emptyText.setTextSize(builder.contentTextSize);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(0, dp(24), 0, dp(24));
        root.addView(emptyText);
        setContent(root);
        setPicker(null);
    }

    /** The items to choose from; each shows its toString(). */
    public void setPicker(List<T> optionsItems) {
        items = optionsItems == null ? new ArrayList<T>() : optionsItems;
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = String.valueOf(items.get(i));
            }
            wheel.setDisplayedValues(texts);
        }
        wheel.setValue(0);
        wheel.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Hands the chosen index to the OnOptionsSelectListener (nothing when there are no items). */
    public void returnData() {
        if (!items.isEmpty() && builder.optionsSelectListener != null) {
            builder.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, submitView);
        }
    }
}
