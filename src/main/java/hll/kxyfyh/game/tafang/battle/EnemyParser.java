/*
 * Reads enemy definitions from an XML stream with SAX into an array of EnemyData. The static parse
 * runs the parser inside the constructor. startElement sizes the array from the root element's
 * length attribute, then fills one entry per enemy element in document order. Any exception is
 * printed and turns into a null result.
 */
package hll.kxyfyh.game.tafang.battle;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class EnemyParser extends DefaultHandler {
  private EnemyData[] enemies;
  private int enemyIndex;
  private EnemyData current;

  /**
   * Returns null on any exception. This includes an enemy element that appears before the root,
   * because enemies is still null then.
   */
  public static final EnemyData[] parse(InputStream is) {
    try {
      return new EnemyParser(is).enemies;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private EnemyParser(InputStream is) throws IOException,
    ParserConfigurationException, SAXException {
    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
    parser.parse(is, this);
  }

  @Override
  public final void startElement(String uri, String localName, String qName,
                           Attributes attributes) {
    // A parser that is not namespace-aware can report an empty localName, so the qualified name is
    // used instead.
    if (localName.equals("")) {
      localName = qName;
    }
    if (localName.equals("enmeys")) {
      // The length attribute fixes the array size, and fewer enemy elements than that leave
      // trailing null entries.
      enemies = new EnemyData[Integer.parseInt(attributes.getValue("length"))];
      enemyIndex = 0;
    } else if (localName.equals("enemy")) {
      // Enemy elements fill the array in order. More elements than length throws, and parse then
      // returns null.
      enemies[enemyIndex] = new EnemyData();
      current = enemies[enemyIndex];
      enemyIndex++;
      // type must fit a byte and hp a short, or parsing fails and parse returns null.
      current.type = Byte.parseByte(attributes.getValue("type"));
      current.hp = Short.parseShort(attributes.getValue("hp"));
      // Speed is given in thousandths, so 1500 becomes 1.5f. Multiplying by 1f first makes the
      // division float rather than integer, which would yield 1.
      current.speed = 1f * Integer.parseInt(attributes.getValue("speed")) / 1000;
      current.gold = Integer.parseInt(attributes.getValue("gold"));
    }
  }

}
