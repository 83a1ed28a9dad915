package ralrinor.com.heartfloat;

import android.graphics.PointF;

/**
 * 贝塞尔工具类
 */
public class BezierUtil {

    /**
     * 得到控制点所代表的二次贝塞尔曲线上的点
     *
     * @param t 取值范围0->1
     * @param start 开始点
     * @param control 控制点
     * @param end 结束点
     */
    public static PointF CalculateBezierPointForQuadratic(float t, PointF start, PointF control, PointF end) {
        // A new PointF is returned on each call, so the inputs are never modified.
        PointF point = new PointF();
        float temp = 1 - t;
        // (1-t)²·start + 2t(1-t)·control + t²·end; at t=0.5 the weights are 0.25, 0.5, 0.25. t is
        // not clamped, so values outside 0..1 extrapolate.
        point.x = temp * temp * start.x + 2 * t* temp * control.x + t * t * end.x;
        point.y = temp * temp * start.y + 2 * t* temp * control.y + t * t * end.y;
        return point;
    }

    /**
     * 得到控制点所代表的三次贝塞尔曲线上的点
     *
     * @param t 取值范围0->1
     * @param start 开始点
     * @param control1 第一个控制点
     * @param control2 第二个控制点
     * @param end 结束点
     */
    public static PointF CalculateBezierPointForCubic(float t, PointF start, PointF control1, PointF control2, PointF end) {
        PointF point = new PointF();
        float temp = 1 - t;
        // Cubic weights (1-t)³, 3t(1-t)², 3t²(1-t), t³; at t=0.5 they are 0.125, 0.375, 0.375,
        // 0.125.
        point.x = start.x * temp * temp * temp + control1.x * 3 * t * temp * temp + control2.x * 3 * t * t * temp + end.x * t * t * t;
        point.y = start.y * temp * temp * temp + control1.y * 3 * t * temp * temp + control2.y * 3 * t * t * temp + end.y * t * t * t;
        return point;
    }
}
