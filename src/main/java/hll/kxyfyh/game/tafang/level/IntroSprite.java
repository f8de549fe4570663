/*
 * Left intro sprite of the menu scene. It plays its animation, and once the scene is in state 2 it
 * slides left by 0.1 units per millisecond (4 units over 40 ms). It kills itself when past -200
 * scaled units. Draw translates to its integer-rounded x and renders the current frame at the
 * origin.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Canvas;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.AnimatedSprite;

final class IntroSprite extends AnimatedSprite {

	final GameScene scene;
	
	IntroSprite(GameScene scene)
	{
		super(0);
		this.scene = scene;
	}
	
	@Override
	final public void update(long msElapsed)
	{
		super.update(msElapsed);
		if (scene.state == 2) {
			// slide off to the left, then remove
			scene.leftSprite.getPosition().x += -0.1f * msElapsed;
			if (scene.leftSprite.getPosition().x < GameGlobals.scaleWidth(-200f)) {
				scene.leftSprite.kill();
			}						
		}
	}

	@Override
	public final void draw(Canvas canvas)
	{
		canvas.save();
		canvas.translate((int)this.position.x, this.position.y);
		draw(canvas, 0, 0, this.flip);
		canvas.restore();
	}
	
}
