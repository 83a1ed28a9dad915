/*
 * Connects a DialogSelectGender's wheel picker, OK button and close icon to the views with those
 * ids under the source view. unbind clears the three fields again, so it may run only after the
 * constructor and only once.
 */
package com.dranonix.lollipop.screens.profile.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dranonix.lollipop.R;

public class DialogSelectGender_ViewBinding implements Unbinder {
    private DialogSelectGender target;

    public DialogSelectGender_ViewBinding(DialogSelectGender target, View source) {
        this.target = target;

        target.wheelPickerGender = Utils.findRequiredViewAsType(source, R.id.wheel_picker_gender, "field 'wheelPickerGender'", WheelPicker.class);
        target.btnGenderOk = Utils.findRequiredViewAsType(source, R.id.btn_gender_ok, "field 'btnGenderOk'", Button.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        DialogSelectGender target = this.target;
        // A second unbind finds target already null and throws here rather than silently nulling
        // the fields twice; each lookup above likewise throws when its id is missing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wheelPickerGender = null;
        target.btnGenderOk = null;
        target.ivClose = null;
    }
}
