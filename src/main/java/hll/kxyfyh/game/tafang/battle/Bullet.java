/*
 * Draws one faded, repeating projectile image that travels from a start point toward an end point.
 * start fixes the origin, jitter, speed and fade rate, then reset places the image at a randomly
 * offset spot and sets a random delay. Each update first spends the delay, then raises alpha to 1
 * and lowers it back to 0 while moving along a fixed angle. When alpha reaches 0 the bullet resets
 * to a new jittered spot and waits again, so one bullet loops forever.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameScene;
import hll.kxyfyh.engine.PooledSprite;
import hll.kxyfyh.engine.Recycler;

public class Bullet extends PooledSprite {
	int imageId;
	
	float x, y;
	
	float originX, originY;
	float speed, alpha;
	float fadeSpeed;
	
	int delay;
	boolean fadingIn;
	int repeatDelay;
	
	int jitterX, jitterY;
	
	Paint paint = new Paint();
	
	private float sinAngle, cosAngle;
	
	public Bullet(Recycler r) {
		super(r);
	}
	
	/**
	 * Random jitter moves the origin, and half the bitmap size is subtracted so the image is
	 * centred there. Alpha starts at 0 with fading-in set, so each run begins invisible.
	 */
	private void reset(int delay) {
		this.delay = delay;
		this.x = this.originX + GameScene.randomInt(this.jitterX * 2) - this.jitterX;
		this.y = this.originY + GameScene.randomInt(this.jitterY * 2) - this.jitterY;
		x -= (GameGlobals.loadBitmap(imageId).getWidth() >> 1);
		y -= (GameGlobals.loadBitmap(imageId).getHeight() >> 1);
		
		this.fadingIn = true;
		this.alpha = 0.0F;
	}
	
	public final void start(int image, float startX, float startY, float endX, float endY, int ticks, int jitterX,
			int jitterY, int repeatDelay) {
		this.originX = startX;
		this.originY = startY;
		this.imageId = image;
		// Speed and fade rate both use ticks, so the image covers the full start-to-end distance
		// during fade-in and the same distance again during fade-out. Example: distance 100, ticks
		// 500 gives speed 0.2 and fadeSpeed 0.002 per time unit.
		this.speed = (float) (Math.hypot(endY - startY, endX - startX) / ticks);
		this.fadeSpeed = 1.0F / ticks;
		double angle = Math.atan2(endY - startY, endX - startX);
		cosAngle = (float) Math.cos(angle);
		sinAngle = (float) Math.sin(angle);
		this.repeatDelay = repeatDelay;
		this.jitterX = jitterX;
		this.jitterY = jitterY;
		// The random first delay keeps bullets started together from flashing in step.
		reset(GameScene.randomInt(3000));
		this.depth = startY;
	}
	
	@Override
	public final void update(long delta) {
		if(this.delay > 0) {
			this.delay = (int) (this.delay - delta);
		} else{
			if(this.fadingIn) {
				alpha += delta * fadeSpeed;
				if(alpha >= 1.0F) {
					// Overshoot is folded into the fade-out: an alpha of 1.05 becomes 0.95.
					alpha = 2.0F - alpha;
					this.fadingIn = false;
				}
			}else {
				this.alpha -= delta * this.fadeSpeed;
				if(this.alpha <= 0.0F) {
					// The return skips this frame's move, so a reset image stays on its new spot.
					reset(GameScene.randomInt(3000) + repeatDelay);
					return;
				}
			}
			this.x += (cosAngle * this.speed) * delta;
			this.y += (sinAngle * this.speed) * delta;
		}
	}
	
	@Override
	public final void draw(Canvas canvas) {
		// Nothing is drawn while the delay is still counting down.
		if(delay <= 0){
			canvas.save();
			canvas.translate(this.x, this.y);
			Bitmap bitmap = GameGlobals.loadBitmap(imageId);
			paint.setAlpha((int) (alpha * 255.0F));
			canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
			
			canvas.restore();
		}
	}
}
