// Small replacement for thuannv's HeartDrawable: the heart picture HeartsLayout floats.
package thuannv.heartslayout;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public class HeartDrawable extends InsetDrawable {
    public HeartDrawable(Drawable drawable) {
        super(drawable, 0);
    }
}
