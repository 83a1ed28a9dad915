/*
 * Animates images rising through a RelativeLayout. launchHeart adds an ImageView at the bottom
 * centre and, over three seconds, moves it along a cubic Bezier path with random control points to
 * a random point on the top edge. The image fades as it goes and is removed when the animation
 * ends. setSize sets the pixel size for later launches and defaults to 32 dp square.
 */
package ralrinor.com.heartfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Floats each launched drawable from the bottom centre to the top along a cubic Bezier curve,
 * fading it out, then removes it.
 */
public class HeartFloatLayout extends RelativeLayout {

    /**
     * One generator serves all launches, so each heart gets its own control and end points.
     */
    private final Random mRandom = new Random();
    private int mWidth;
    private int mHeight;

    public HeartFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(32f, 32f);
    }

    /**
     * Size of each floating image, in dp.
     */
    public void setSize(float width, float height) {
        // The size is converted once here, so hearts already in flight keep their old size. The
        // cast truncates; for example, 32 dp at density 2.625 gives 84 px.
        mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
    }

    public void launchHeart(Drawable drawable) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawable);
        LayoutParams lp = new LayoutParams(mWidth, mHeight);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(imageView, lp);

        // setX and setY place the image's top-left corner, so subtracting the image size keeps the
        // whole image inside the layout. Before the first layout pass getWidth is zero, and these
        // values go negative.
        final float w = getWidth() - mWidth;
        final float h = getHeight() - mHeight;
        final PointF start = new PointF(w / 2, h);
        // The control points sit at three quarters and one quarter of the height with random x, so
        // the path bends differently on each launch while y runs from h down to 0.
        final PointF control1 = new PointF(mRandom.nextFloat() * w, h * 3 / 4);
        final PointF control2 = new PointF(mRandom.nextFloat() * w, h / 4);
        final PointF end = new PointF(mRandom.nextFloat() * w, 0);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                // The point is start at t = 0 and end at t = 1, and alpha falls linearly from 1 to
                // 0 over the same span.
                PointF point = BezierUtil.CalculateBezierPointForCubic(t, start, control1, control2, end);
                imageView.setX(point.x);
                imageView.setY(point.y);
                imageView.setAlpha(1 - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view when the animation ends stops finished hearts from piling up
                // as children of the layout.
                removeView(imageView);
            }
        });
        animator.start();
    }
}
