/*
 * Shows a wheel picker over a list of Gender items and reports the chosen one to a listener.
 * show() builds a new dialog each time, loads the list into the wheel, wires the handlers, shows
 * the dialog and then scrolls the wheel to mCurrentGender. Scrolling the wheel overwrites
 * mCurrentGender, and OK passes that value on.
 */
package com.dranonix.lollipop.screens.profile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.Gender;

import java.util.List;

public class DialogSelectGender {
    private static final String TAG = "DialogSelectGender";

    @BindView(R.id.wheel_picker_gender)
    WheelPicker wheelPickerGender;
    @BindView(R.id.btn_gender_ok)
    Button btnGenderOk;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    private Context mContext;
    Dialog mDialog;
    private OnItemClickListener mListener;
    /**
     * Held as passed in; both the wheel and the preset lookup read it, so it must not be null when
     * show() runs.
     */
    private List<Gender> mListGender;
    private Gender mCurrentGender;

    public DialogSelectGender(Context context, Gender currentGender, List<Gender> listGender, OnItemClickListener listener) {
        this.mCurrentGender = currentGender;
        this.mListGender = listGender;
        this.mContext = context;
        this.mListener = listener;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setGender(Gender newGender) {
        this.mCurrentGender = newGender;
    }

    public void show() {
        mDialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.dialog_select_gender, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, view);
        initData();
        setEvents();
        mDialog.show();
        setGenderPicker();
    }

    public void initData() {
        wheelPickerGender.setData(mListGender);
    }

    public void setEvents() {

        wheelPickerGender.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The wheel hands back items from mListGender, so the cast to Gender holds for the
                // list set in initData.
                mCurrentGender = (Gender) data;

            }
        });

        btnGenderOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, OK leaves the dialog open and reports nothing.
                if (mListener != null) {
                    mListener.onClick(mCurrentGender);
                    mDialog.dismiss();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }

    private void setGenderPicker() {
        // With no current gender, the first list item becomes the default, so OK reports it even
        // if the wheel is never moved; with an empty list, mCurrentGender stays null.
        if (mCurrentGender == null && mListGender.size() > 0) {
            mCurrentGender = mListGender.get(0);
        }
        for (int i = 0; i < mListGender.size(); i++) {
            // Matching uses Gender.equals; if no item matches, the wheel keeps its initial
            // position while mCurrentGender still holds the unmatched value. For example, a
            // current gender equal to the item at index 1 selects position 1.
            if (mCurrentGender != null && mCurrentGender.equals(mListGender.get(i))) {
                wheelPickerGender.setSelectedItemPosition(i);
                wheelPickerGender.setSelectedItemPosition(i, true);
                break;
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(Gender gender);
    }
}
