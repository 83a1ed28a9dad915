/*
 * Shows a progress dialog with a transparent style, a centred title-less window and an optional
 * message line that is hidden when the text is empty. The message is kept in mMessage, so it can
 * be set before onCreate builds the view and changed after it. show and dismiss log any framework
 * failure instead of passing it to the caller.
 */
package com.dranonix.lollipop.custom_view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranonix.lollipop.R;
import com.dranonix.lollipop.utils.LogManager;

public class CustomProgressDialog extends ProgressDialog {

    private static final String TAG = "CustomProgressDialog";
    /**
     * The empty default keeps the message line hidden when only the theme constructor is used.
     */
    private String mMessage = "";
    private TextView tvMessage;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Unlike the theme constructor, this one sets up the window, the message and the cancel
     * behaviour.
     */
    public CustomProgressDialog(Context context, String strMessage, boolean bCancelable) {
        super(context, R.style.TransparentProgressDialog);
        // The window feature must be requested before any content is set, which happens later in
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlmp = this.getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(wlmp);
        setTitle(null);
        setOnCancelListener(null);
        setMessage(strMessage);
        // One flag covers both the back key and a touch outside the dialog.
        setCancelable(bCancelable);
        setCanceledOnTouchOutside(bCancelable);
    }

    @Override
    public void setMessage(CharSequence message) {
        // The text is stored for onCreate, and after creation it also updates the shown text. A
        // null message throws here.
        mMessage = message.toString();
        if (tvMessage != null) {
            tvMessage.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
            tvMessage.setText(mMessage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvMessage is null until this point, so setMessage calls made earlier only store the
        // text.
        setContentView(R.layout.custom_progress_dialog_simple);
        tvMessage = (TextView) findViewById(R.id.tv_progress_message);
        tvMessage.setVisibility(View.GONE);
        if (tvMessage != null) {
            // An empty or never-set message leaves the line GONE, so it takes no space in the
            // layout.
            if (!TextUtils.isEmpty(mMessage)) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(mMessage);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        // A failure here is logged with the tag and swallowed, so the caller carries on as if
        // nothing was shown.
        try {
            super.show();
        } catch (Exception ex) {
            LogManager.e(TAG, ex.getMessage());
        }
    }

    @Override
    public void dismiss() {
        // Both exception branches only log the message, so a failed dismiss never reaches the
        // caller.
        try {
            super.dismiss();
        } catch (IllegalArgumentException ex) {
            LogManager.e(TAG, ex.getMessage());
        } catch (Exception ex) {
            LogManager.e(TAG, ex.getMessage());
        }
    }

}
