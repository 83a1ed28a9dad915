// Small replacement for dotsloader's AllianceLoader: an indeterminate spinner shown while loading.
package com.agrawalsuneet.dotsloader.loaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AllianceLoader extends ProgressBar {
    public AllianceLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
