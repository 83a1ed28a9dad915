/*
 * Shows a date-picker dialog preset to a given birthday and reports the picked date to a listener.
 * show() builds a new dialog on each call, binds the views, wires the OK and close buttons, shows
 * the dialog and only then moves the picker to mBirthday. OK turns the picker's day, month and
 * year into a Date, stores it in mBirthday and passes it on.
 */
package com.dranonix.lollipop.screens.profile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranonix.lollipop.R;

import java.util.Calendar;
import java.util.Date;

public class DialogBirthday {
    private static final String TAG = "DialogBirthday";
    @BindView(R.id.birthday_datePicker)
    DatePicker birthdayDatePicker;
    @BindView(R.id.btn_birthday_ok)
    Button btnBirthdayOK;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    private Context mContext;
    /**
     * Assigned only in show(), so isShowing() and the click handlers need show() to have run
     * first.
     */
    Dialog mDialog;
    private OnItemClickListener mListener;
    private Date mBirthday;

    public DialogBirthday(Context context, Date birthday, OnItemClickListener listener) {
        this.mBirthday = birthday;
        this.mContext = context;
        this.mListener = listener;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Takes effect on the next show(), which reads mBirthday when presetting the picker.
     */
    public void setBirthday(Date birthday) {
        this.mBirthday = birthday;
    }

    public void show() {
        mDialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.dialog_birthday_picker, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding comes after setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this, view);
        initData();
        setEvents();
        mDialog.show();
        setBirthdayDatePicker();
    }

    public void initData() {
    }

    public void setEvents() {
        btnBirthdayOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the OK button does nothing and the dialog stays open.
                if (mListener != null) {
                    int date = birthdayDatePicker.getDayOfMonth();
                    int month = birthdayDatePicker.getMonth();
                    int year = birthdayDatePicker.getYear();
                    Calendar calendar = Calendar.getInstance();
                    // DatePicker months are zero-based like Calendar's, so picking 5 March 1990
                    // gives set(1990, 2, 5); the hour, minute and second stay at the current time.
                    calendar.set(year, month, date);
                    mBirthday = calendar.getTime();
                    mListener.onClick(mBirthday);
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

    private void setBirthdayDatePicker() {
        if (mBirthday != null) {
            // Date.getYear() counts from 1900
            birthdayDatePicker.updateDate(mBirthday.getYear() + 1900, mBirthday.getMonth(), mBirthday.getDate());
        }
    }

    public interface OnItemClickListener {
        void onClick(Date birthday);
    }
}
