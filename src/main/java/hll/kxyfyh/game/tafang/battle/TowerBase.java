/*
 * Common base for pooled towers. Class loading fills shared static state: a config parser read
 * from table 21, missile and ripple pools of 50, and the outline paint. place binds a tower to the
 * battle screen and a position. setKind looks up the TowerData by id, plays a sound when the shape
 * changes, builds the range ring's gradient, and re-applies the current state through the
 * subclass's setState. flash and drawFlash show the range ring and fade it out over about a
 * second.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;

import java.io.InputStream;
import java.util.Vector;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;
import hll.kxyfyh.engine.ObjectPool;
import hll.kxyfyh.engine.PooledSprite;
import hll.kxyfyh.engine.Recycler;
import hll.kxyfyh.game.tafang.MapData;

public abstract class TowerBase extends PooledSprite {
	protected BattleScreen game;
	protected PointF position;
	protected int state;           
	/**
	 * -1 makes the next updateKind treat the shape as new.
	 */
	private int lastShape = -1;  
	protected boolean blocked;
	protected int rangeSq;
	
	public TowerData resource;   
	static TowerConfigParser parser;
	/**
	 * Shared by every tower; SpriteSlot.release returns missiles here.
	 */
	static ObjectPool missilePool;  
	static ObjectPool ripplePool;
	
	protected int attackAnim;  
	protected int fireAnim;
	protected int dyingAnim;
	protected int readyTime;
	
	protected AnimPlayer animation;
	
	protected ShapeDrawable selectionRing;
	public static final Paint ringPaint;
	private float flashAlpha = .0F;
	protected long tickAccumulator;
	public static final RectF tmpRect;
	
	public TowerBase(Recycler recycler) {
		super(recycler);
		selectionRing = new ShapeDrawable(new ArcShape(0.0F, 360.0F));
		lastShape = -1;
	}
	
	/**
	 * A linear search over the parsed towers that returns null for an unknown id. setKind reads
	 * from the result, so it needs an id that exists.
	 */
	public static TowerData findResource(int i) {
		TowerData data;
		for(int j = 0, k = parser.towers.length; j < k; j++) {
			data = parser.towers[j];
			if(data.getId() == i) {
				return data;
			}
		}
		return null;
	}
	
	@Override
	public void update(long millis) {
		super.update(millis);
		if(flashAlpha > .0F) {
			// Drops 0.001 per millisecond; it may end slightly below zero, which draws nothing.
			flashAlpha = (float) (flashAlpha - 1.0E-003 * millis);
		}
	}
	
	@Override
	public final void draw(Canvas canvas) {
		animation.draw(canvas, position.x, position.y);
	}
	
	public final void place(BattleScreen battle, PointF pt) {
	      depth = pt.y;
	      // Keeps the given PointF itself, so later changes to it move the tower.
	      this.position = pt;
	      this.game = battle;
	      blocked = false;
	      // Resetting lastShape makes the next updateKind play its sound again.
	      lastShape = -1;
	}
	
	public abstract void collect(Vector vec);
	
	public final void setKind(int i) {
		this.resource = TowerBase.findResource(i);
		updateKind();
		Paint paint = selectionRing.getPaint();
		int scaledRange = resource.getRange();
		// The shape is drawn from the bounds' top-left corner, so the gradient centre (range,
		// range) lands on the tower, reaching 1.2 times the range.
		paint.setShader(new RadialGradient(scaledRange, scaledRange, scaledRange * 1.2F,
				MapData.fillColorsA, MapData.fillStops, Shader.TileMode.CLAMP));
		selectionRing.setBounds(-scaledRange, -scaledRange, scaledRange, scaledRange);
		// Running the current state again lets the subclass pick up the new kind's settings.
		setState(this.state);
	}
	
	protected final void drawFlash(Canvas canvas) {
		if(flashAlpha > .0F) {
			canvas.save();
			canvas.translate(position.x, position.y);
			// The filled gradient fades with flashAlpha, but the outline drawn over it always uses
			// ringPaint's fixed colour.
			selectionRing.setAlpha((int) (flashAlpha * 255F));
			selectionRing.draw(canvas);
			tmpRect.set(selectionRing.getBounds());
			canvas.drawArc(tmpRect, 0.0F, 360.0F, true, ringPaint);
			canvas.restore();
		}
	}
	
	public final void flash() {
		flashAlpha = 1.0F;
	}
	
	public abstract void setState(int i);
	
	protected void updateKind() {
		// A sound plays only when the shape changes, and only for shapes 1, 2 and 3.
		boolean flag = lastShape != resource.getShape();
		lastShape = resource.getShape();
		if(flag)
            switch(lastShape) {
               case 1:
                  GameGlobals.playSound(37);
                  break;

               case 2:
                  GameGlobals.playSound(38);
                  break;

               case 3:
                  GameGlobals.playSound(39);
                  break;
            }
	}
	
	public final float getX() {
		return position.x;
	}
	
	public final float getY() {
		return position.y;
	}
	
	public final boolean isActive() {
		return !blocked;
	}
	
	public final void deactivate() {
		blocked = true;
	}
	
	static {
		// If loading fails, the exception is only printed and parser stays null.
		try {
			InputStream in = GameGlobals.openTableStream(21);
			parser = new TowerConfigParser(in);
			in.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		missilePool = new ObjectPool(Missile.class, 50);
		ripplePool = new ObjectPool(Ripple.class, 50);
		ringPaint = new Paint();
		tmpRect = new RectF();
		// The outline paint is a 3-pixel dark see-through stroke.
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(0x40000000);
		ringPaint.setStrokeWidth(3.0F);
	}
}
