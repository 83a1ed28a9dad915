/*
 * Connects a DialogBirthday's date picker, OK button and close icon to the views with those ids
 * under the source view. unbind clears the three fields again, so it may run only after the
 * constructor and only once.
 */
package com.dranonix.lollipop.screens.profile.view;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class DialogBirthday_ViewBinding implements Unbinder {
    private DialogBirthday target;

    public DialogBirthday_ViewBinding(DialogBirthday target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is missing or the view is
        // of another type, so a layout lacking any of these ids cannot be bound.
        target.birthdayDatePicker = Utils.findRequiredViewAsType(source, R.id.birthday_datePicker, "field 'birthdayDatePicker'", DatePicker.class);
        target.btnBirthdayOK = Utils.findRequiredViewAsType(source, R.id.btn_birthday_ok, "field 'btnBirthdayOK'", Button.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        DialogBirthday target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.birthdayDatePicker = null;
        target.btnBirthdayOK = null;
        target.ivClose = null;
    }
}
