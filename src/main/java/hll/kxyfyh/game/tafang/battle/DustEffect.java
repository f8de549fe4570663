/*
 * Pooled dust puff that flies along one of 32 precomputed curved paths while its animation plays
 * and its alpha fades. start resets the clocks and picks a random path. update moves the animation
 * every 70 ms and the path every 100 ms, and kills the sprite at the path's end.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.PooledSprite;
import hll.kxyfyh.engine.Recycler;
import hll.kxyfyh.game.tafang.level.Spline;

public class DustEffect extends PooledSprite {

  private static final PointF paths[][];

  private static final int alphas[];
  private PointF path[];
  private Paint paint;
  private com.valritia.tool.AnimPlayer frames;
  private long frameTime;
  private long pathTime;
  private int pathIndex;
  private float startX;
  private float baseY;

  static {
    // 16 arcs thrown to the left, then 16 thrown to the right
    paths = new PointF[32][];
    PointF controlPoints[] = new PointF[3];
    for (int i = 0; i < controlPoints.length; i++)
      controlPoints[i] = new PointF();

    controlPoints[1].y = GameGlobals.scaleHeight(-120);
    int j = -20;
    int k = 0;
    // j runs from -20 to -5, giving end points from -40 to -10 scaled pixels. The second loop
    // mirrors this from 10 to 40, and k keeps counting so the two sets fill slots 0–15 and 16–31.
    for (; j <= -5; k++) {
      controlPoints[2].x = GameGlobals.scaleWidth(j * 2);
      controlPoints[1].x = controlPoints[2].x / 2.0F;
      paths[k] = Spline.resample(controlPoints, 10);
      j++;
    }

    int l = 5;
    for (int i1 = 20; l <= i1; l++) {
      controlPoints[2].x = GameGlobals.scaleWidth(l * 2);
      controlPoints[1].x = controlPoints[2].x / 2.0F;
      paths[k] = Spline.resample(controlPoints, 10);
      k++;
    }

    // Linear fade indexed by pathIndex: index 0 gives 255, index 5 gives 127, index 10 gives 0.
    // Path lengths must not exceed this table.
    alphas = new int[11];
    for (int j1 = 0; j1 < alphas.length; j1++)
      alphas[j1] = (10 - j1) * 255 / 10;

  }

  public DustEffect(Recycler poolable) {
    super(poolable);
  }

  /**
   * The player and paint are created here and reused across pool cycles; start must run before
   * each use.
   */
  protected final void init() {
    super.init();
    frames = new com.valritia.tool.AnimPlayer(7);
    paint = new Paint();
  }

  public final void start(float f, float f1) {
    startX = f;
    baseY = f1;
    // Depth follows the ground y, so puffs lower on screen sort in front.
    depth = f1;
    frames.reset();
    frames.setAnimation(2);
    pathIndex = 0;
    frameTime = 0L;
    pathTime = 0L;
    path = paths[GameGlobals.randomInt(paths.length)];
  }

  public final void update(long elapsedMs) {
    frameTime += elapsedMs;
    // Leftover time carries over. Example: 150 ms runs one frame and leaves 80. Because the test
    // is strict, exactly 70 ms waits for the next update.
    for (; frameTime > 70L; frames.update())
      frameTime -= 70L;

    pathTime += elapsedMs;
    for (; pathTime > 100L; pathIndex++) {
      pathTime -= 100L;
      // The sprite is killed before pathIndex would pass the last point, so draw never indexes
      // past the path.
      if (pathIndex + 1 >= path.length) {
        kill();
        break;
      }
    }

  }

  public final void draw(Canvas canvas) {
    canvas.save();
    canvas.translate(startX, baseY);
    canvas.translate(path[pathIndex].x, path[pathIndex].y);
    paint.setAlpha(alphas[pathIndex]);
    // The shared paint is swapped for this sprite's fading paint so the player draws with it, then
    // put back for other drawers.
    Paint paint2 = GameGlobals.paint;
    GameGlobals.paint = paint;
    frames.draw(canvas, 0.0F, 0.0F);
    GameGlobals.paint = paint2;
    canvas.restore();
  }

}
