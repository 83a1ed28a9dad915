// Small replacement for AigeStudio's WheelPicker: a single-choice list of its items (toString shown) that reports the item picked.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Only a tapped row reaches the listener; setSelectedItemPosition marks a row silently, unlike the
 * library's wheel, which reports the item its scrolling stops on.
 */
public class WheelPicker extends ListView {
    private OnItemSelectedListener mListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) mListener.onItemSelected(this, getItemAtPosition(position), position);
        });
    }

    public void setData(List data) {
        setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_single_choice, data));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false);
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        setItemChecked(position, true);
        if (animated) smoothScrollToPosition(position);
        else setSelection(position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
