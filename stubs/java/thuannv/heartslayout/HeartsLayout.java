// Small replacement for thuannv's HeartsLayout: each heart added shows at the bottom centre, rises and fades, then is removed.
package thuannv.heartslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HeartsLayout extends FrameLayout {
    public HeartsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(HeartDrawable heart) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(heart);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        view.animate().translationY(-getHeight() / 2f).alpha(0f).setDuration(1500)
                .withEndAction(() -> removeView(view)).start();
    }
}
