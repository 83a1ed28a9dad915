/*
 * Shows a dialog listing reasons for reporting one user and passes the chosen reason to a
 * callback. show() builds a new Dialog from the layout each time, binds the view fields through
 * ButterKnife and then wires the click handlers. Each reason passes its localized label and the
 * current user id to the listener and closes the dialog. Cancel, the back key or a touch outside
 * close it without a callback.
 */
package com.dranonix.lollipop.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranonix.lollipop.R;

/**
 * A user defined dialog to choose the reason for reporting a user
 */
public class ReportUserDialog {

    private static final String TAG = "ReportUserDialog";
    /**
     * Stays null until the first show() and then refers to the most recently built dialog.
     */
    Dialog mDialog;
    private Context mContext;
    /**
     * Click handlers read this field when clicked, so a setUserId call while the dialog is open
     * changes the id that later clicks report.
     */
    private int mUserId = 0;
    private OnItemClickListener mListener;

    public ReportUserDialog(Context context, int userId, OnItemClickListener clickListener) {
        this.mContext = context;
        this.mUserId = userId;
        mListener = clickListener;
    }

    /**
     * These fields are not private because the binding class in this package assigns them
     * directly.
     */
    @BindView(R.id.reason_sex_violence)
    TextView reasonSexAndViolence;
    @BindView(R.id.reason_politically)
    TextView reasonPolitically;
    @BindView(R.id.reason_copyright)
    TextView reasonCopyright;
    @BindView(R.id.reason_advertisement)
    TextView reasonAdvertisement;
    @BindView(R.id.reason_others)
    TextView reasonOthers;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    public boolean isShowing() {
        // Before the first show() there is no dialog, so nothing is showing.
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        // Each call builds a new dialog and a newly inflated view.
        mDialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.dialog_report_user, null);
        // The title feature must be removed before setContentView adds content.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        // With a transparent window background, only the layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Binding must come before setEvents, because the listeners are attached to fields that
        // stay null until bound.
        ButterKnife.bind(this, view);

        initData();
        setEvents();

        mDialog.show();
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    /**
     * Works only after show() has bound the views; before that every field is null.
     */
    public void setEvents() {
        //Cancel Button
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        reasonSexAndViolence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, choosing a reason only closes the dialog.
                if (mListener != null) {
                    mListener.onClick(mContext.getString(R.string.label_reason_sex_and_violence), mUserId);
                }
                mDialog.dismiss();
            }
        });

        reasonPolitically.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(mContext.getString(R.string.label_reason_politically_sensitive_content), mUserId);
                }
                mDialog.dismiss();
            }
        });

        reasonAdvertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(mContext.getString(R.string.label_reason_advertisement), mUserId);
                }
                mDialog.dismiss();
            }
        });

        reasonCopyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(mContext.getString(R.string.label_reason_copyright_infringement), mUserId);
                }
                mDialog.dismiss();
            }
        });

        reasonOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(mContext.getString(R.string.label_reason_others), mUserId);
                }
                mDialog.dismiss();
            }
        });
    }

    public void initData() {
    }

    /**
     * reportType is the localized label text rather than a fixed code, so its value depends on the
     * device language.
     */
    public interface OnItemClickListener {
        public void onClick(String reportType, int userId);
    }
}
