/*
 * The constructor runs a SAX parse with this object as the handler, so towers is filled when
 * construction returns. A towers element sizes the array from its length attribute and resets the
 * write index. Each tower element then fills the next entry from its attributes, and every other
 * element is ignored.
 */
package hll.kxyfyh.game.tafang.battle;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.valritia.tool.GameGlobals;

/**
 * SAX handler that reads the tower stat table into {@link #towers}.
 *
 * <p>{@code attack} is multiplied by {@code attackFactor}, the ranges are
 * scaled by {@link GameGlobals#scaleX}, and towers with id {@code 21..30}
 * use their attack range as their range.</p>
 */
public final class TowerConfigParser extends DefaultHandler {

    public TowerData[] towers;
    private TowerData currentTower;
    private int towerIndex;

    public TowerConfigParser(InputStream stream)
        throws IOException, ParserConfigurationException, SAXException {

        SAXParserFactory.newInstance().newSAXParser().parse(stream, this);
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // External entities are never loaded.
        return new InputSource(new StringReader(""));
    }

    @Override
    public final void startElement(String uri, String localName, String name, Attributes attributes) {
        // Falls back to the qualified name when the parser supplies no local name.
        if (!localName.equals(""))
            name = localName;

        if (name.equals("towers")) {
            // The length attribute must be at least the number of tower elements that follow, or
            // the next store overruns the array.
            towers = new TowerData[Integer.parseInt(attributes.getValue("length"))];
            towerIndex = 0;
            return;
        }

        if (name.equals("tower")) {
            // Entries are stored in document order, so towers[i] is the i-th tower element rather
            // than the tower with id i.
            TowerData target = towers[towerIndex++] = new TowerData();
            currentTower = target;
        } else {
            return;
        }

        String type = attributes.getValue("type");
        // Three fixed type strings map to 1, 2 and 3, and any other value gives -1.
        if (type.equals("\u5355\u4f53\u653b\u51fb"))
            currentTower.type = 1;
        else if (type.equals("\u7fa4\u4f53\u653b\u51fb"))
            currentTower.type = 2;
        else if (type.equals("\u9650\u5236\u7c7b\u9053\u5177"))
            currentTower.type = 3;
        else
            currentTower.type = -1;

        currentTower.attack = Float.parseFloat(attributes.getValue("attack"));
        String af = attributes.getValue("attackFactor");
        // An empty attackFactor counts as 1 and leaves the attack unchanged.
        if (af.equals("")) af = "1";

        currentTower.attackFactor = Float.parseFloat(af);
        // Parsed as a float, then truncated, so "1500.7" becomes 1500.
        currentTower.attackInterval = (int)Float.parseFloat(attributes.getValue("attackInterval"));
        currentTower.attackRange = Integer.parseInt(attributes.getValue("attackRange"));
        currentTower.decelerate = Float.parseFloat(attributes.getValue("decelerate"));
        currentTower.level = Integer.parseInt(attributes.getValue("level"));
        currentTower.name = attributes.getValue("name");
        currentTower.price = Integer.parseInt(attributes.getValue("price"));
        currentTower.range = Integer.parseInt(attributes.getValue("range"));
        currentTower.id = Integer.parseInt(attributes.getValue("id"));
        currentTower.shape = Integer.parseInt(attributes.getValue("shape"));
        currentTower.upId = Integer.parseInt(attributes.getValue("upid"));
        currentTower.attack *= currentTower.attackFactor;
        // Each scaled product is stored back into the int field.
        currentTower.attackRange *= GameGlobals.scaleX;
        currentTower.range *= GameGlobals.scaleX;
        // Rounds three quarters of the price, so a price of 10 gives 7.5, which rounds to 8.
        currentTower.sellPrice = Math.round(currentTower.price * 0.75f);
        // Runs after scaling, so both ranges are already in scaled units.
        if (currentTower.id >= 21 && currentTower.id <= 30)
            currentTower.range = currentTower.attackRange;
    }
}
