/*
 * Turns a list of control points into a path of 301 samples and stores each sample as a
 * SplineSegment aimed at the next one. resample evaluates one Bézier curve over all input points
 * using de Casteljau's method. parse reads an XML stream through SplineHandler and returns one
 * Spline per Line element.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.PointF;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class Spline
{
    public Spline(PointF[] points)
    {
        // 300 steps give 301 points, so segments has 301 entries, indexed 0..300.
        points = Spline.resample(points, 300);
        this.segments = new SplineSegment[points.length];
        for (int i = 0; i < this.segments.length - 1; i++)
        {
            PointF a = points[i];
            PointF b = points[i + 1];
            this.segments[i] = new SplineSegment(a, b);
        }
        // The last sample has no successor, so its segment gets length 0 and no direction.
        this.segments[this.segments.length - 1] = new SplineSegment(
                points[this.segments.length - 1],
                null);
    }

    public final SplineSegment[] segments;

    /**
     * Needs at least one input point, because index 0 is read before any loop. Being static
     * synchronized, concurrent calls wait on the Spline class lock.
     */
    public static final synchronized PointF[] resample(PointF[] pointsin,
            int sampleNumber)
    {
        float step = 1.0f / sampleNumber;
        PointF[] tempPoints = new PointF[pointsin.length];
        float test_x = pointsin[0].x;
        float test_y = pointsin[0].y;
        for (int i = 0; i < tempPoints.length; i++)
        {
            tempPoints[i] = new PointF();
        }
        PointF[] pointsOut = new PointF[sampleNumber + 1];
        pointsOut[0] = new PointF(test_x, test_y);
        int t = 1;
        // ratio is built up by repeated float addition, so at step i it is close to i /
        // sampleNumber but not exact.
        float ratio = step;
        for (int i = 1; i < sampleNumber; i++, t++)
        {
            // 最初的数据放进去
            for (int n = 0; n < tempPoints.length; n++)
            {
                tempPoints[n].set(pointsin[n]);
            }
            // 一步步计算
            for (int j = tempPoints.length - 1; j > 0; j--)
            {
                // Each outer pass replaces the first j points with blends of neighbouring points,
                // and after the final pass tempPoints[0] is the curve point. With three inputs and
                // ratio 0.5 this gives 0.25·P0 + 0.5·P1 + 0.25·P2.
                for (int k = 0; k < j; k++)
                {
                    tempPoints[k].x = (1.0f - ratio) * tempPoints[k].x
                            + ratio * tempPoints[k + 1].x;
                    tempPoints[k].y = (1.0f - ratio) * tempPoints[k].y
                            + ratio * tempPoints[k + 1].y;
                }
            }
            test_x = tempPoints[0].x;
            test_y = tempPoints[0].y;
            pointsOut[t] = new PointF(test_x, test_y);
            ratio += step;
        }
        // Here t equals sampleNumber. The endpoint is copied from the last input rather than
        // computed, so the path ends exactly on it.
        pointsOut[t] = new PointF(pointsin[pointsin.length - 1].x,
                pointsin[pointsin.length - 1].y);
        return pointsOut;
    }

    /**
     * 解析路线
     * @param stream
     * @return
     */
    public static Spline[] parse(InputStream stream)
    {
        try
        {
            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            SplineHandler handler = new SplineHandler();
            saxParser.parse(stream, handler);
            return handler.lines;
        } catch (Exception e)
        {
            // Any failure, including malformed XML or a count mismatch in SplineHandler, returns
            // null instead of throwing.
            e.printStackTrace();
            return null;
        }
    }
}
