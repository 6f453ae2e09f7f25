// Stand-in for Android-PickerView's OptionsPickerView: one wheel of the items' texts; 确定 reports the chosen index.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            // Items show only their toString text, while the library uses getPickerViewText for
            // IPickerViewData items.
            texts[i] = String.valueOf(items.get(i));
        }
        if (wheel == null) {
            wheel = addWheel(texts, 0, null);
        } else {
            setTexts(wheel, texts);
        }
    }

    @Override
    protected void onConfirm(View v) {
        listener.onOptionsSelect(wheel == null ? 0 : wheel.getValue(), 0, 0, v);
    }
}
