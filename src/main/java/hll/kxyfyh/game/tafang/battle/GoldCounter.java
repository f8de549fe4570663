/*
 * Gold readout with a coin animation. addValue raises a target, and update moves the shown digits
 * one unit per step toward it while the coin plays. getValue and setValue work on the target,
 * while the digits come from NumberDisplay's own value, so callers never see the count in
 * progress. draw translates by the offset from setPosition and then draws the coin and digits at
 * fixed scaled points.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;
import hll.kxyfyh.engine.DigitAtlas;
import hll.kxyfyh.engine.NumberDisplay;

/**
 * Number display whose shown value counts towards a target one step at a time. States: 0
 * idle, 1 plays animation 0 once, 2 loops animation 1 while counting, 3 lets the current animation
 * finish once.
 */
public final class GoldCounter extends NumberDisplay {
	/**
	 * Computed once, when the class loads, from GameGlobals scaling, so GameGlobals must be ready
	 * before GoldCounter is first used.
	 */
	private static PointF startPoint = new PointF(GameGlobals.scaleWidth(71.0F), GameGlobals.scaleHeight(29.0F));
	private static PointF iconPoint = new PointF(GameGlobals.scaleWidth(30.0F), GameGlobals.scaleHeight(30.0F));
	private long stepTime;
	private long stateTime;
	private AnimPlayer animation = new AnimPlayer(7);
	private int state;
	private int target;
	private float offsetX, offsetY;
	
	public GoldCounter(DigitAtlas da) {
		super(da, 10);
		// Calls super directly because the override below only stores an offset; draw translates
		// by that offset, so it moves the whole display.
		super.setPosition(startPoint.x, startPoint.y);
		super.setAlign((byte) 2);
		// Sets both the target and the shown value to 0.
		this.setValue(0);
	}
	
	/**
	 * Entering state 2 zeroes both clocks, so counting starts with no time left over from the
	 * coin's first play; state 3 keeps the current animation and only changes its loop count.
	 */
	private void setState(int s) {
		this.state = s;
		
		switch(s) {
		case 1:
			this.stateTime = 0;
			this.animation.reset();
			this.animation.setAnimation(0);
			this.animation.setLoopCount(1);
			break;
			
		case 2:
			this.stepTime = 0;
			this.stateTime = 0;
			this.animation.setAnimation(1);
			this.animation.setLoopCount(-1);
			break;
			
		case 3:
			this.animation.setLoopCount(1);
			break;
		}
	}
	
	/**
	 * Empty, so the vertical-centre alignment set in the constructor cannot be changed.
	 */
	@Override
	public final void setAlign(byte align) {
	}
	
	@Override
	public final void setPosition(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}
	
	/**
	 * The shown value catches up in update. The animation restarts only from states 0 and 3, so
	 * repeated calls while counting do not restart it.
	 */
	public final void addValue(int n) {
		if(n != 0) {
			this.target += n;
			// Example: while counting from 4 toward 10 in state 2, addValue(5) moves the target to
			// 15 and the count simply goes on; from state 3 it starts over at state 1.
			if(this.state != 1 && this.state != 2)
				setState(1);
		}
	}
	
	@Override
	public final void update(long millis) {
		switch(this.state) {
		case 1:
		case 2:
		case 3:
			if(this.state == 2) {
				// step the shown value towards the target
				stepTime += millis;
				// One step per 2 ms of accumulated time, with the remainder carried over. For
				// example, a 10 ms frame gives 4 steps and keeps 2 ms.
				for(; stepTime > 2L; stepTime -= 2L) {
					// Each pass moves the shown value one unit. Once it equals the target the
					// state turns to 3, and any passes left in this frame only call setState(3)
					// again.
					if(super.getValue() > target)
						super.setValue(super.getValue() - 1);
					else if(super.getValue() < target)
						super.setValue(super.getValue() + 1);
					else
						setState(3);
				}
			}
			// The coin animation advances one frame per 50 ms.
			for(stateTime += millis; stateTime > 50L; stateTime -= 50L)
				animation.update();
			
			switch(this.state) {
			case 1:
				// The digits stay still during state 1; counting starts only once the first coin
				// animation has ended.
				if(animation.isFinished())
					setState(2);
				super.update(millis);
				break;	
				
			case 3:
				if(animation.isFinished())
					setState(0);
				super.update(millis);
				break;
			default:
				super.update(millis);
			}
			break;
		case 0:
		default:
			super.update(millis);
			break;
		}
	}
	
	@Override
	public final void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(this.offsetX, this.offsetY);
		// The coin is drawn first and the digits after it, both inside the translation, so the
		// digits sit on top and move with the coin.
		switch(this.state) {
		case 0:
			animation.drawFrame(canvas, iconPoint.x, iconPoint.y, 0, 0);
			break;
		
		case 1:
		case 2:
		case 3:
			animation.draw(canvas, iconPoint.x, iconPoint.y);
		default:
			break;
		}
		
		super.draw(canvas);
		
		canvas.restore();
	}
	
	@Override
	public final void setValue(int n) {
		// Setting both values skips the count-up; the constructor relies on this to start at 0.
		this.target = n;
		super.setValue(n);
	}
	
	@Override
	public final int getValue() {
		return this.target;
	}
}
