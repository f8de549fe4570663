/*
 * Moves right toward the screen's horizontal center while falling under a growing vertical speed
 * and bouncing off a floor line. Passing the center clamps x there and puts the scene into state
 * 2.
 */
package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.AnimatedSprite;

final class BouncingSprite extends AnimatedSprite {

	final GameScene scene;
	
	BouncingSprite(GameScene scene)
	{
		super(1);
		this.scene = scene;
	}
	
	float speed = 0.1f;
	float speedY = -18f;
	@Override
	final public void update(long msElapsed) {
		super.update(msElapsed);
		// When x equals centerX exactly, neither branch runs, so state 2 is set only by the update
		// that overshoots.
		if (position.x < GameGlobals.centerX)
			position.x += speed * msElapsed;
		else if (position.x > GameGlobals.centerX) {
			position.x = GameGlobals.centerX;
			scene.setState(2);
		}
		
		// The added speed grows with the square of the frame time; e.g. a 40 ms frame adds 0.00049
		// × 1600 ≈ 0.784.
		speedY = (float) (speedY + 0.0004900000232737512 * msElapsed * msElapsed);
		position.y += speedY;
		// On hitting the floor, the sprite is clamped to it and relaunched upward, and animation 1
		// plays once. When that finishes, animation 0 resumes with loop count -1.
		if (position.y > GameGlobals.toScreenY(400f)) {
			speedY = -GameGlobals.scaleHeight(20f);
			position.y = GameGlobals.toScreenY(400f);
			setAnimation(1);
			setLoopCount(1);
		}
		
		if (isFinished() && getAnimation() == 1) {
			setAnimation(0);
			setLoopCount(-1);
		}
	}
	
	@Override
	public final void reset() {
		super.reset();
		speed = 0.1f;
		speedY = -18f;
	}

}
