/*
 * Fills the six ReportUserDialog view fields from an inflated layout and clears them again.
 * ButterKnife.bind creates it for a dialog instance, as ReportUserDialog.show does.
 */
package com.dranonix.lollipop.custom_view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class ReportUserDialog_ViewBinding implements Unbinder {
  private ReportUserDialog target;

  @UiThread
  public ReportUserDialog_ViewBinding(ReportUserDialog target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type, and the failure message
    // names the field.
    target.reasonSexAndViolence = Utils.findRequiredViewAsType(source, R.id.reason_sex_violence, "field 'reasonSexAndViolence'", TextView.class);
    target.reasonPolitically = Utils.findRequiredViewAsType(source, R.id.reason_politically, "field 'reasonPolitically'", TextView.class);
    target.reasonCopyright = Utils.findRequiredViewAsType(source, R.id.reason_copyright, "field 'reasonCopyright'", TextView.class);
    target.reasonAdvertisement = Utils.findRequiredViewAsType(source, R.id.reason_advertisement, "field 'reasonAdvertisement'", TextView.class);
    target.reasonOthers = Utils.findRequiredViewAsType(source, R.id.reason_others, "field 'reasonOthers'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportUserDialog target = this.target;
    // Unbinding works once per binding; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonSexAndViolence = null;
    target.reasonPolitically = null;
    target.reasonCopyright = null;
    target.reasonAdvertisement = null;
    target.reasonOthers = null;
    target.btnCancel = null;
  }
}
