/*
 * Builds an array of screen points from an XML path with SAX. The Line element sizes the array
 * from its num attribute. Each later point element maps its x and y to screen coordinates and
 * fills the next slot in order. Any exception is printed and yields null.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.valritia.tool.GameGlobals;

public final class SplineParser extends DefaultHandler {
  public PointF[] points;
  private int index;
  private PointF current;

  public static PointF[] parse(InputStream is) {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser parser = factory.newSAXParser();
      SplineParser handler = new SplineParser();
      parser.parse(is, handler);
      return handler.points;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void startElement(String uri, String localName, String qName,
                           Attributes attributes) {
    // Falls back to the qualified name when a non-namespace-aware parser leaves localName empty.
    if (localName.equals("")) {
      localName = qName;
    }
    if (localName.equals("YSpline")) {
      // Root element carries no data.
    } else if (localName.equals("Line")) {
      int num = Integer.parseInt(attributes.getValue("num"));
      points = new PointF[num];
      index = 0;
    } else if (localName.equals("point")) {
      current = new PointF();
      // Offsets from the design point (577, 390) are scaled to the screen and added to the screen
      // center.
      current.x = GameGlobals
        .scaleWidth(Float.parseFloat(attributes.getValue("x")) - 577)
        + GameGlobals.centerX;
      current.y = GameGlobals
        .scaleHeight(Float.parseFloat(attributes.getValue("y")) - 390)
        + GameGlobals.centerY;
      // More points than num, or a point before Line, throws and makes parse return null. Fewer
      // points leave trailing nulls.
      points[index++] = current;
    }
  }

}
