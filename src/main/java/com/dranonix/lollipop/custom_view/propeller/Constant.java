/*
 * Shared Agora beauty settings: normal contrast, lightening 0.7, smoothness 0.5, redness 0.1.
 */
package com.dranonix.lollipop.custom_view.propeller;

import io.agora.rtc.video.BeautyOptions;

public class Constant {

    public static final BeautyOptions BEAUTY_OPTIONS = new BeautyOptions(BeautyOptions.LIGHTENING_CONTRAST_NORMAL, 0.7f, 0.5f, 0.1f);
}
