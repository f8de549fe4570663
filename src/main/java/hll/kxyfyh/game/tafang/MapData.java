/*
 * Static tables and screen-scaled constants. The nine-entry per-level arrays are read by
 * Creep.load after it maps a stage type to a level (type 9 to level 2, for example). The other
 * fields are shared sizes, rectangles and colour tables. Every scaled value is computed once, when
 * the class is first loaded.
 */
package hll.kxyfyh.game.tafang;

import android.graphics.RectF;

import com.valritia.tool.GameGlobals;

public final class MapData
{
    public static final int[] fillColorsA = new int[] {
            0x6460FF00, 0x6460FF00, 0x6460FF00 };
    public static final int[] fillColorsB = new int[] {
            0x64FF0000, 0x64FF0000, 0x64FF0000 };
    public static final int[] fillColorsC = new int[] {
            0x6460FF00, 0x6460FF00, 0x6460FF00 };
    public static final float[] fillStops = new float[]
    { 0.4f, 0.7f, 1f };
    public static final float[] fillStopsB = new float[]
    { 0.4f, 0.7f, 1f };
    public static final float[] fillStopsC = new float[]
    { 0.4f, 0.7f, 1f };
    /**
     * Static final, so GameGlobals.scaleWidth runs a single time at class load and later scale
     * changes never reach this value.
     */
    public static final float cellSize = GameGlobals.scaleWidth(50.f);
    public static final RectF barBounds = new RectF(0f, 0f,
            GameGlobals.scaleWidth(25.f), GameGlobals.scaleWidth(5.f));
    public static final float towerHitRadiusSq = GameGlobals.scaleWidth(2500.0f);
    /**
     * pathTables, slotTables, mapImages, spawnPoints and basePoints each hold nine entries, indexed
     * by Creep's level 0..8. Adding a level means extending all five together. pathTables ids feed
     * Spline.parse and slotTables ids feed SplineParser.parse.
     */
    public static final short[] pathTables = new short[] {
            1, 2, 3, 4, 5, 6, 7, 8, 9 };
    public static final short[] slotTables = new short[] {
            10, 11, 12, 13, 14, 15, 16, 17, 18 };
    /**
     * Per-level map image, copied into Creep.mapImageId on load.
     */
    public static final short[] mapImages = new short[] {
            98, 99, 100, 104, 105, 106, 109, 110, 111 };
    /**
     * Rows hold 2, 4 or 6 values. Creep.load stores the row array itself, not a copy, so writing
     * through Creep.spawnPoints changes this table for every later load of that level.
     */
    public static final short[][] spawnPoints = new short[][] {
            new short[] { 132, 45 }, new short[] { 93, 49 },
            new short[] { 117, 52, 71, 289 }, new short[] { 90, 78, 188, 415 },
            new short[] { 52, 305, 762, 60 },
            new short[] { 97, 69, 97, 233, 94, 410 },
            new short[] { 138, 69, 94, 410 },
            new short[] { 242, 57, 75, 198, 428, 392 },
            new short[] { 789, 191, 70, 284 } };
    /**
     * Each row is a source-space x, y pair. Creep.load converts index 0 with toScreenX and index 1
     * with toScreenY, so level 0 puts the position at toScreenX(834), toScreenY(393).
     */
    public static final short[][] basePoints = new short[][] {
            new short[] { 834, 393 }, new short[] { 832, 53 },
            new short[] { 832, 379 }, new short[] { 834, 185 },
            new short[] { 830, 405 }, new short[] { 830, 211 },
            new short[] { 839, 127 }, new short[] { 836, 108 },
            new short[] { 571, 148 } };
    public static final short[][] placements = new short[][] {
            new short[] { 0, 251, 146, 2 }, new short[] { 1, 177, 285, 0 },
            new short[] { 1, 320, 413, 2 }, new short[] { 0, 593, 132, 2 },
            new short[] { 1, 773, 222, 0 }, new short[] { 1, 742, 329, 2 },
            new short[] { 0, 1410, 80, 2 }, new short[] { 1, 1121, 189, 0 },
            new short[] { 1, 1117, 319, 2 }, new short[] { 2, 494, 419, 0 },
            new short[] { 2, 979, 419, 0 }, new short[] { 2, 1499, 210, 0 }, };
    /**
     * In each of the ten rows, the first value plus the third equals the next row's first value (0
     * + 19 = 19, 19 + 13 = 32), so the rectangles lie side by side along x. The array is not final
     * and can be replaced at run time.
     */
    public static short[][] digitRects = new short[][] {
            new short[] { 0, 1, 19, 25 }, new short[] { 19, 1, 13, 25 },
            new short[] { 32, 1, 19, 25 }, new short[] { 51, 0, 18, 26 },
            new short[] { 69, 0, 20, 26 }, new short[] { 89, 0, 18, 26 },
            new short[] { 107, 0, 18, 26 }, new short[] { 125, 0, 21, 26 },
            new short[] { 146, 0, 19, 26 }, new short[] { 165, 0, 18, 26 } };
    /**
     * Mutable and shared by every reader of MapData; starts at 1.
     */
    public static int speed = 1;
}
