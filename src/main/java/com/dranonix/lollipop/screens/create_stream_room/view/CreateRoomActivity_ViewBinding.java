/*
 * Binds the five annotated view fields of CreateRoomActivity to their layout views, and clears
 * them again on unbind. The one-argument constructor searches the activity's window decor view,
 * and the two-argument one searches any root it is given. Each lookup fails if the view with that
 * ID is missing or is not of the expected type.
 */
package com.dranonix.lollipop.screens.create_stream_room.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.dranonix.lollipop.R;

import org.apmem.tools.layouts.FlowLayout;

public class CreateRoomActivity_ViewBinding implements Unbinder {
  private CreateRoomActivity target;

  public CreateRoomActivity_ViewBinding(CreateRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateRoomActivity_ViewBinding(CreateRoomActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.btnStartStream = Utils.findRequiredViewAsType(source, R.id.btn_start_stream, "field 'btnStartStream'", Button.class);
    target.edtRoomName = Utils.findRequiredViewAsType(source, R.id.edt_room_name, "field 'edtRoomName'", TextInputEditText.class);
    target.tagContainer = Utils.findRequiredViewAsType(source, R.id.tagContainer, "field 'tagContainer'", FlowLayout.class);
    target.ivClearRoomTitle = Utils.findRequiredViewAsType(source, R.id.iv_clear_room_title, "field 'ivClearRoomTitle'", ImageView.class);
  }

  @Override
  public void unbind() {
    CreateRoomActivity target = this.target;
    // A second unbind throws, because the target reference is already null, so unbind can succeed
    // only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding is
    // released.
    target.ivBack = null;
    target.btnStartStream = null;
    target.edtRoomName = null;
    target.tagContainer = null;
    target.ivClearRoomTitle = null;
  }
}
