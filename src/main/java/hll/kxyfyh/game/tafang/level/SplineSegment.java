/*
 * One step along a sampled path: the start point, plus the distance and the direction's cosine and
 * sine toward the next point.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.PointF;

public final class SplineSegment implements Cloneable
{
    public PointF point;

    /** 长度 */
    public final float length;

    public float cosAngle;

    public float sinAngle;

    /**
     * 根据两个点构造
     */
    public SplineSegment(PointF pointa, PointF pointb)
    {
        super();
        this.point = pointa;
        if (pointb != null)
        {
            // From (0, 0) to (3, 4) this gives length 5, cosAngle 0.6 and sinAngle 0.8. atan2
            // keeps both signs, so a step to (-3, 4) gives cosAngle -0.6.
            this.length = (float) Math.hypot(pointb.x - pointa.x, pointb.y
                    - pointa.y);
            double angle = Math.atan2(pointb.y - pointa.y,
                    pointb.x - pointa.x);
            this.cosAngle = (float) Math.cos(angle);
            this.sinAngle = (float) Math.sin(angle);
        } else
        {
            this.length = 0;
            this.cosAngle = 0;
            this.sinAngle = 0;
        }
    }
}
