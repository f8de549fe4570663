/*
 * SAX handler that builds the Spline array for Spline.parse. A YSpline element's num sets the
 * array size, and each Line's num sets the size of a point array. Each point is offset and scaled
 * to screen coordinates, and closing a Line builds a Spline from its collected points. Elements
 * are matched by local name when there is one, otherwise by qualified name.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.PointF;

import com.valritia.tool.GameGlobals;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class SplineHandler extends DefaultHandler
{
    Spline[] lines = null;

    private int lineCursor;

    private int pointCursor;

    @Override
    public final void endElement(String namespaceURI, String localName,
            String qName)
    {
        if (!localName.equals(""))
        {
            qName = localName;
        }
        if (qName.equals("YSpline"))
        {
            this.points = null;
        } else if (qName.equals("point"))
        {
            // Incrementing first and storing at cursor - 1 keeps the cursor equal to the number of
            // points stored. More points than num throws ArrayIndexOutOfBoundsException, which
            // Spline.parse turns into null.
            this.pointCursor++;
            this.points[this.pointCursor - 1] = this.point;
        } else if (qName.equals("Line"))
        {
            this.lineCursor++;
            this.lines[this.lineCursor - 1] = new Spline(this.points);
        }
    }

    private PointF[] points;

    private PointF point;

    @Override
    public final void startElement(String namespaceURI, String localName,
            String qName, Attributes atts)
    {
        if (!localName.equals(""))
            qName = localName;
        if (qName.equals("YSpline"))
        {
            this.lines = new Spline[Integer.parseInt(atts.getValue("num"))];
            this.lineCursor = 0;
        } else if (qName.equals("Line"))
        {
            int numb = Integer.parseInt(atts.getValue("num"));// 点的数量
            this.points = new PointF[numb];
            this.pointCursor = 0;
        } else if (qName.equals("point"))
        {
            this.point = new PointF();
            // x is shifted by -577, scaled, then moved onto centerX, so a file x of 677 becomes
            // scaleWidth(100) + centerX.
            this.point.x = GameGlobals.scaleWidth(Float.parseFloat(atts.getValue("x"))
                    - 577.0f) + GameGlobals.centerX;
            this.point.y = GameGlobals.scaleHeight(Float.parseFloat(atts.getValue("y"))
                    - 390.0f) + GameGlobals.centerY;
        }
    }
}
