/*
 * Moves a pooled enemy sprite along a Spline's segments and handles its damage, death and removal.
 * spawn must run first: it binds the battle screen and spline, copies health, speed and value from
 * the EnemyData, and enters state 1 (walking). The walk state is held in segment, nextSegment,
 * nextIndex and remaining, and update advances it each frame; positionAlong runs the same stepping
 * on copies to predict a position. When health reaches zero, takeDamage moves to state 2, which
 * notifies listeners and plays the death animation. Types 16, 17 and 18 also queue EnemyLauncher
 * nodes that later add new enemies. Listeners get type 1 on death and type 2 on removal, and are
 * cleared after either.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Vector;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameScene;
import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.PooledSprite;
import hll.kxyfyh.engine.Recycler;
import hll.kxyfyh.game.tafang.MapData;
import hll.kxyfyh.game.tafang.level.Spline;
import hll.kxyfyh.game.tafang.level.SplineSegment;

public class Enemy extends PooledSprite {
	   /**
	    * One shared paint for every enemy's health bar, so its style and colour are set again on
	    * each draw.
	    */
	   private static Paint linePaint = new Paint();
	   /**
	    * Three scratch control points shared by all enemies and overwritten on every
	    * createSubEnemy call.
	    */
	   private static final PointF RESAMPLE_POINTS[];
	   /**
	    * Rows are indexed by typeId. Column 0 is the walk animation (state 1) and column 1 the
	    * death animation (state 2). Column 2 is the spawn effect EnemyLauncher shows, and only
	    * rows 13, 14 and 15 have one, which are the kinds createSubEnemy launches.
	    */
	   public static final int ANIMATIONS[][] = {
		   {
	         0, 1
	      }, {
	         0, 1
	      }, {
	         2, 3
	      }, {
	         4, 5
	      }, {
	         6, 7
	      }, {
	         8, 9
	      }, {
	         10, 11
	      }, {
	         12, 13
	      }, {
	         14, 15
	      }, {
	         16, 17
	      }, {
	         18, 19
	      }, {
	         20, 21
	      }, {
	         22, 23
	      }, {
	         24, 25, 24
	      }, {
	         26, 27, 26
	      }, {
	         28, 29, 36
	      }, {
	         30, 31
	      }, {
	         32, 33
	      }, {
	         34, 35
	      }
	   };

	   /**
	    * spawn replaces this with the monster's speed scaled to screen width; getSpeed multiplies
	    * it by speedScale.
	    */
	   private float baseSpeed = 0.08F;
	   
	   BattleScreen battle;
	   Spline spline;
	   /**
	    * Holds EnemyListener objects, each added at most once.
	    */
	   private Vector listeners;
	   public PointF position;
	   private PointF lastPos;
	   int typeId;
	   /**
	    * segment is the piece being walked and nextSegment the one whose point ends it. nextIndex
	    * is the index after nextSegment, and remaining is the distance still left to
	    * nextSegment.point.
	    */
	   SplineSegment segment;
	   SplineSegment nextSegment;
	   int nextIndex;
	   float remaining;
	   /**
	    * 1.0 when not slowed; update puts it back to 1.0 once slowDuration has counted down to
	    * zero.
	    */
	   private float speedScale;
	   private long slowDuration;
	   public float health;
	   public int maxHealth;
	   /**
	    * Counts milliseconds; every full 100 advances the animation one frame.
	    */
	   private long animTimer;
	   /**
	    * 0 after moving right, 2 after moving left; passed to the animation as its direction.
	    */
	   private int facing;
	   /**
	    * 1 while walking, 2 while the death animation plays.
	    */
	   private int state;
	   private boolean removed;
	   private boolean dying;
	   /**
	    * Goes from 1 to 0 after fadeOut and is used as the draw alpha.
	    */
	   private float fade;
	   private AnimPlayer anim;
	   /**
	    * Copy of MapData.barBounds whose right edge shrinks in proportion to health.
	    */
	   private RectF healthBar;
	   /**
	    * Offset from the enemy's position to the bar: half the bar width to the left, and a
	    * type-dependent height above.
	    */
	   private PointF barOffset;
	   private int value;

	   /**
	    * Helper objects are made once per pooled instance and reused by each later spawn.
	    */
	   public Enemy(Recycler r) {
		  super(r);
		  anim = new AnimPlayer(21);
		  anim.load();
		  listeners = new Vector();
		  position = new PointF();
		  lastPos = new PointF();
		  healthBar = new RectF();
		  barOffset = new PointF();
	   }

	   /**
	    * The straight variant puts all three points at one jittered spot; the other variant arcs up
	    * and lands 36 scaled units to the left.
	    */
	   private EnemyLauncher createSubEnemy(int kind, int delay, boolean straight) {
		 EnemyLauncher launch;
		  
		  if(straight) {
			 // The straight variant gives all control points the same spot, so the launcher's
			 // effect stays in place while it steps through the points.
			 Enemy.RESAMPLE_POINTS[0].x = position.x + GameGlobals.scaleWidth((float) (GameScene.randomInt(50) - 25));
			 Enemy.RESAMPLE_POINTS[0].y = position.y;
			 Enemy.RESAMPLE_POINTS[2].x = Enemy.RESAMPLE_POINTS[0].x;
			 Enemy.RESAMPLE_POINTS[2].y = position.y;
			 Enemy.RESAMPLE_POINTS[1].x = Enemy.RESAMPLE_POINTS[0].x;
			 Enemy.RESAMPLE_POINTS[1].y = position.y;
			 launch = new EnemyLauncher(this, kind, spline, delay,
			 		Spline.resample(Enemy.RESAMPLE_POINTS, 10));
		  
		  } else {
			  Enemy.RESAMPLE_POINTS[0].x = position.x + GameGlobals.scaleWidth((float) (GameScene.randomInt(50) - 25));
			  // The arc starts above the enemy at a random height, lands 36 scaled units to its
			  // left, and uses a middle control point 100 scaled units up, halfway across, as the
			  // peak.
			  Enemy.RESAMPLE_POINTS[0].y = position.y - GameGlobals.scaleHeight((float) (GameScene.randomInt(50) + 40));
			  Enemy.RESAMPLE_POINTS[2].x = position.x - GameGlobals.scaleWidth(36F);
			  Enemy.RESAMPLE_POINTS[2].y = position.y;
			  Enemy.RESAMPLE_POINTS[1].x = (Enemy.RESAMPLE_POINTS[2].x - Enemy.RESAMPLE_POINTS[0].x) / 2F + Enemy.RESAMPLE_POINTS[0].x;
			  Enemy.RESAMPLE_POINTS[1].y = position.y - GameGlobals.scaleHeight(100F);
			  launch = new EnemyLauncher(this, kind, spline, delay,
					Spline.resample(Enemy.RESAMPLE_POINTS, 10));
		  }
	      return launch;
	   }

	   /**
	    * State 1 loops the walk animation forever (loop count -1). State 2 first notifies
	    * listeners with type 1 and then depends on type. 16 and 17 play their death animation and
	    * queue two or four delayed launchers. 18 removes itself at once and leaves a separate
	    * one-shot effect, because its own sprite is gone. Other types play the death animation
	    * once, and update kills them when it finishes.
	    */
	   private void setState(int s) {
	      state = s;
	      switch(s) {
			case 2:
				notifyListeners(1);
				switch(typeId) {
					case 16:
						anim.setAnimation(Enemy.ANIMATIONS[typeId][1]);
						anim.setLoopCount(1);
						animTimer = 0L;
						battle.addToBackground(createSubEnemy(13, 800, false));
						battle.addToBackground(createSubEnemy(13, 1300, false));
					break;
	
					case 17:
						anim.setAnimation(Enemy.ANIMATIONS[typeId][1]);
						anim.setLoopCount(1);
						animTimer = 0L;
						battle.addToBackground(createSubEnemy(14, 800, false));
						battle.addToBackground(createSubEnemy(14, 1300, false));
						battle.addToBackground(createSubEnemy(14, 1800, false));
						battle.addToBackground(createSubEnemy(14, 2300, false));
						break;
	
					case 18:
						kill();
						battle.addToBackground(createSubEnemy(15, 1200, true));
						battle.addToBackground(createSubEnemy(15, 1700, true));
						battle.addToBackground(createSubEnemy(15, 2200, true));
						battle.addToBackground(createSubEnemy(15, 2700, true));
						battle.addToBackground(createSubEnemy(15, 3200, true));
						battle.addToBackground(createSubEnemy(15, 3700, true));
						AnimatedSprite effect = new AnimatedSprite(21);
						  effect.setAnimation(Enemy.ANIMATIONS[typeId][1]);
			              effect.setLoopCount(1);
			              effect.setDepth(position.y);
			              effect.setPosition(position.x, position.y);
			              battle.addToBackground(effect);
						break;
					default:
						anim.setAnimation(Enemy.ANIMATIONS[typeId][1]);
						anim.setLoopCount(1);
						animTimer = 0L;
						break;
				}
				break;
			case 1:
				anim.setAnimation(Enemy.ANIMATIONS[typeId][0]);
				anim.setLoopCount(-1);
				animTimer = 0L;
				break;
	      }
	   }

	   private void notifyListeners(int type) {
		  for(Object listener : listeners) {
			  ((EnemyListener) listener).onEnemyEvent(this, type);
		  }

	      // Types 1 and 2 end the enemy's life, so all listeners are dropped after them.
	      if(type == 1 || type == 2) {
	    	  listeners.removeAllElements();
	      }
	   }

	   // Position after moving the given distance along the path; null past the path's end or off screen.
	   public final PointF positionAlong(float distance, PointF out) {
	      // Works on copies of the walk state, so the enemy does not move. Example: remaining 10,
	      // distance 25, next length 20: it jumps to the next point, keeps 15, then moves 15 along
	      // the new segment.
	      float remDist = remaining;
	      SplineSegment segment = this.segment;
	      SplineSegment nextSegment = this.nextSegment;
	      int nextIndex = this.nextIndex;
	      boolean finished = false;

	      for(out.set(position); distance > .0F; ) {
	         if(distance < remDist) {
	            out.x += distance * segment.cosAngle;
	            out.y += distance * segment.sinAngle;
	            break;
	         }

	         if(distance > remDist) {
	            out.set(nextSegment.point);
	            distance -= remDist;
	            remDist = nextSegment.length;
	            if(nextIndex >= spline.segments.length) {
	               finished = true;
	               break;
	            }

	            segment = nextSegment;
	            nextSegment = spline.segments[nextIndex++];
	         } else {
	            // Landing exactly on a point stops there, but still counts as finished if that
	            // point is the path's last.
	            out.set(nextSegment.point);
	            remDist = nextSegment.length;
	            if(nextIndex >= spline.segments.length) {
		           finished = true;
		        }
	            break;
	         }
	      }

	      // Positions more than 20 units past the screen's right edge count as unreachable.
	      return (finished) || out.x - 20F > GameGlobals.screenWidth
	              ? null : out;
	   }

	   public final void takeDamage(float damage) {
	      health = health - damage;
	      // Health is clamped at zero and state 2 is entered only once, so extra hits on a dying
	      // enemy do nothing more.
	      if(health <= .0F) {
	         health = .0F;
	         if(state != 2) {
	           setState(2);
	         }
	      }else {
	    	  // right = barBounds.right * health / maxHealth; a right edge of 40 with 30 of 120
	    	  // health gives 10.
	    	  healthBar.set(MapData.barBounds);
	          healthBar.right = healthBar.right * health;
	          healthBar.right = healthBar.right / (float) maxHealth;
	     }
	   }

	   /**
	    * A new slow replaces the current one rather than stacking with it.
	    */
	   public final void applySlow(float scale, long duration) {
	      speedScale = scale;
	      slowDuration = duration;
	   }

	   @Override
	   public final void update(long millis) {
		  // Depth follows y so enemies lower on screen draw later.
		  depth = position.y;
	      float speed;
	      stateSwitch:
	      switch(state) {
	         case 1:
	        	if(slowDuration <= 0L) {
	        	   speedScale = 1.0F;
	        	}else slowDuration -= millis;
	           // A 250 ms frame with an empty timer gives two animation steps and leaves 50 ms.
	           for(animTimer += millis; animTimer > 100L; animTimer -= 100L) {
	              anim.update();
	           }

	           // Distance this frame is the per-millisecond speed times the elapsed milliseconds,
	           // and may span several segments.
	           speed = getSpeed() * millis;
	           while(true) {
	              if(speed <= .0F) {
	                 break;
	              }

	              if(speed < remaining) {
	                 remaining -= speed;
	                 position.x += speed * segment.cosAngle;
	                 position.y += speed * segment.sinAngle;
	                 break;
	              }

	              // Reached only when speed equals remaining: the enemy lands on the point, takes
	              // the next segment and stops.
	              if(speed <= remaining) {
	            	  position.set(nextSegment.point);
	                  segment = nextSegment;
	                  remaining = segment.length;
	                  // Reaching the final segment removes the enemy. The labelled break also
	                  // skips the facing update.
	                  if(nextIndex >= spline.segments.length) {
	                     kill();
	                     break stateSwitch;
	                  }
	                  nextSegment = spline.segments[nextIndex++];
	                  break;
	              }

	              position.set(nextSegment.point);
	              speed -= remaining;
	              segment = nextSegment;
	              remaining = segment.length;
	              if(nextIndex >= spline.segments.length) {
	                 kill();
	                 break stateSwitch;
	              }
	              nextSegment = spline.segments[nextIndex++];
	           }

	           // Facing and lastPos change only on horizontal movement, so a vertical move keeps
	           // the last direction.
	           speed = position.x - lastPos.x;
	           if(speed > .0F) {
	        	  lastPos.set(position);
	              facing = 0;
	           } else if(speed < .0F) {
	        	  lastPos.set(position);
	              facing = 2;
	           }
	            break;

	         case 2:
	            animTimer += millis;

	            while(animTimer > 100L) {
	               animTimer -= 100L;
	               anim.update();
	            }
	            // The death animation plays once; when it finishes the enemy is removed.
	            if(anim.isFinished()) {
	               kill();
	            }
	            break;
	     }
	      if(dying) {
	    	 // Fade drops 0.001 per millisecond, about one second from full to none. This runs in
	    	 // either state.
	    	 fade = (float) (fade - 1.0E-003 * millis);
	         if(fade <= .0F) {
	            fade = .0F;
	            kill();
	         }
	      }
	   }

	   @Override
	   public final void draw(Canvas canvas) {
	      if(dying) {
	    	  // While fading, the current frame is drawn with alpha scaled by fade.
	    	  anim.drawFrame(canvas, position.x, position.y, facing, anim.getCurrentSprite(), (int) (255F * fade));
	      } else {
	    	  anim.draw(canvas, position.x, position.y, facing);
	      }
	      // The bar shows only for an enemy that is damaged but still alive.
	      if(health != (float) maxHealth && health != .0F) {
	         canvas.save();
	         canvas.translate(position.x, position.y);
	         canvas.translate(barOffset.x, barOffset.y);
	         linePaint.setStyle(Paint.Style.FILL);
	         // A dark see-through background covers the full bar, then the red health part is
	         // drawn over it.
	         linePaint.setColor(0x68000000);
	         canvas.drawRect(MapData.barBounds, linePaint);
	         linePaint.setColor(0xffff0000);
	         canvas.drawRect(healthBar, linePaint);
	         canvas.restore();
	      }
	   }

	   public final void addListener(EnemyListener e) {
	      // Duplicates are ignored, so a listener is called at most once per event.
	      if(listeners.indexOf(e) == -1) {
	    	  listeners.add(e);
	      }
	   }

	   /**
	    * Resets a reused pooled instance. It takes the first two segments (nextIndex ends at 2),
	    * so the spline needs at least two. Types 16, 17 and 18 raise the health bar higher, types
	    * 9 to 15 a little, and all others use 40 scaled units.
	    */
	   public final void spawn(BattleScreen screen, Spline spline, EnemyData monster) {
	      this.battle = screen;
	      this.spline = spline;
	      typeId = monster.getType();
	      this.anim.reset();
	      this.dying = false;
	      this.removed = false;
	      nextIndex = 0;
	      this.segment = spline.segments[this.nextIndex++];
	      this.position.set(this.segment.point);
	      this.lastPos.set(this.position);
	      this.remaining = this.segment.length;
	      this.nextSegment = spline.segments[this.nextIndex++];
	      this.speedScale = 1.0F;
	      this.facing = 0;
	      switch(this.typeId) {
			default:
				barOffset.set(MapData.barBounds.right / -2F, -GameGlobals.scaleHeight(40F));
				break;
			case 16:
				barOffset.set(MapData.barBounds.right / -2F, -GameGlobals.scaleHeight(80F));
				break;
				
			case 17:
				barOffset.set(MapData.barBounds.right / -2F, -GameGlobals.scaleHeight(75F));
				break;
				
			case 18:
				barOffset.set(MapData.barBounds.right / -2F, -GameGlobals.scaleHeight(85F));
				break;
				
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				barOffset.set(MapData.barBounds.right / -2F, -GameGlobals.scaleHeight(60F));
				break;
	      }
	      health = maxHealth = monster.getHealth();
	      baseSpeed = GameGlobals.scaleWidth(monster.getSpeed());
	      value = monster.getValue();
	      // setState(1) runs before a random start frame is chosen, so enemies from one wave are
	      // not animated in step.
	      setState(1);
	      this.anim.setFrame(GameScene.randomInt(this.anim.getCurrentFrameCount()));
	   }

	   public final void removeListener(EnemyListener listener) {
	      listeners.remove(listener);
	   }

	   @Override
	   protected final void onRemoved() {
	      super.onRemoved();
	      removed = true;
	      notifyListeners(2);
	   }

	   public final int getState() {
	      return state;
	   }

	   public final void fadeOut() {
	      dying = true;
	      fade = 1.0F;
	   }

	   public final float getSpeed() {
	      return baseSpeed * speedScale;
	   }

	   public final int getValue() {
	      return value;
	   }

	   public final boolean isDying() {
	      return dying;
	   }

	static {
	   // Allocated once for the scratch control points createSubEnemy fills.
	   RESAMPLE_POINTS = new PointF[3];
	   for(int i = 0; i < RESAMPLE_POINTS.length; i++) {
	      RESAMPLE_POINTS[i] = new PointF();
	   }
	}
}
