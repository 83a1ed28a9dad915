package com.dranonix.lollipop.custom_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Custom alert dialog, title text will be bold, message text will be aligned at the center
 */
public class CustomAlertDialog extends AlertDialog implements View.OnClickListener {

    private boolean mAlignCenter = true;

    /**
     * Creates an AlertDialog with the given context.
     *
     * @param context the parent context
     */
    public CustomAlertDialog(Activity context) {
        super(context);
    }

    /**
     * Sets text alignment to center for message text
     *
     * @param centerAlign - true to align the message text to the center
     */
    public void setAlignCenter(boolean centerAlign) {
        mAlignCenter = centerAlign;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        Button nbut = getButton(AlertDialog.BUTTON_NEGATIVE);
        Button pbut = getButton(AlertDialog.BUTTON_POSITIVE);
        TextView title = (TextView) this.findViewById(android.R.id.title);
        TextView message = (TextView) this.findViewById(android.R.id.message);
        // The title, when a title view exists, is bold; the message is centred either way.
        if (title != null) {
            title.setTypeface(null, Typeface.BOLD);
        }
        if (message != null) {
            if (mAlignCenter) {
                message.setGravity(Gravity.CENTER);
            }
        }
        // Both buttons must exist here; getButton returns them only after super.show() has built
        // the dialog, which is why styling follows the call.
        if (nbut.getText().length() > 0 && pbut.getText().length() > 0) {
            // Positive and negative buttons share one params object with weight 10, so they split
            // the row equally.
            LinearLayout.LayoutParams lpNeutral = (LinearLayout.LayoutParams) pbut.getLayoutParams();
            lpNeutral.weight = 10f;
            pbut.setLayoutParams(lpNeutral);
            nbut.setLayoutParams(lpNeutral);
        } else if (pbut.getText().length() > 0) {
            // With only a positive button it fills the row width; centring also needs
            // mAlignCenter.
            LinearLayout.LayoutParams pbp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            pbp.weight = 1f;
            if (mAlignCenter) {
                pbp.gravity = Gravity.CENTER;
            }
            pbut.setLayoutParams(pbp);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Alignment is applied through a span covering the whole title, from 0 to its length; a
        // null title is not guarded here.
        SpannableString centeredTitle = new SpannableString(title);
        centeredTitle.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0, centeredTitle.length(),
                0);
        super.setTitle(centeredTitle);
    }

    @Override
    public void onClick(View v) {
        // Every id takes the same path, so any click dismisses the dialog.
        switch (v.getId()) {
            case 1:
                break;
            case 2:
                break;
            default:
                break;
        }

        this.dismiss();
    }

}
