/*
 * Spawns one enemy after a delay, showing an effect that steps along a list of points before the
 * enemy appears. In state 0 it counts down the delay, and in state 1 it moves the effect to the
 * next point every 100 ms. After the last point it gets a pooled Enemy of the given kind from the
 * battle and spawns it on the parent enemy's spline. It then places the new enemy at the landing
 * point and joins it to the path at the nearest segment point. Finally it adds the enemy to the
 * battle and removes itself.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.PointF;

import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.Node;
import hll.kxyfyh.game.tafang.level.Spline;
import hll.kxyfyh.game.tafang.level.SplineSegment;

final class EnemyLauncher extends Node {
	   Spline spline;
	   PointF points[];
	   AnimatedSprite effect;
	   final Enemy enemy;
	   int kind;
	   int delay;
	   int pointIndex;
	   int state;
	   int stepTimer;

	   public EnemyLauncher(Enemy enemy, int kind, Spline spline, int delay, PointF points[]) {
		  this.enemy = enemy;
	      this.kind = kind;
	      this.spline = spline;
	      this.delay = delay;
	      this.points = points;
	      effect = new AnimatedSprite(21);
	      effect.setAnimation(Enemy.ANIMATIONS[kind][2]);
	      effect.setLoopCount(-1);
	      pointIndex = 0;
	      // Depth uses the landing point's y so the effect sorts where the enemy will appear.
	      depth = points[points.length - 1].y;
	      stepTimer = 100;
	   }

	   @Override
	   public final void update(long millis) {
	      switch(state) {
	         case 0:
	        	delay = (int) (delay - millis);
	            if(delay <= 0) {
	               state = 1;
	            }
	            break;

	        default:
	            break;

	         case 1:
	            effect.update(millis);
	            stepTimer = (int) (stepTimer - millis);
	            // A long frame can take several steps: with stepTimer 30 and 250 ms elapsed it
	            // reaches -220 and advances three points.
	            while(stepTimer < 0) {
	               stepTimer += 100;
	               pointIndex++;
	               if(pointIndex >= points.length) {
	                  pointIndex = points.length - 1;
	                  Enemy enemy1 = enemy.battle.obtainEnemy();
	                  // spawn puts the enemy at the spline's start; the lines below move it to the
	                  // landing point and rebuild its walk state.
	                  enemy1.spawn(enemy.battle, spline, enemy.battle.getMonster(kind));
	                  enemy1.position.set(points[points.length - 1]);
	                  SplineSegment nearest = null;
	                  // If no segment point lies within 10000 units, nearest stays null and the
	                  // walk state from spawn is left as it was.
	                  double closestDist = 10000D;
	                  SplineSegment segments[] = spline.segments;

	                  // join the path at the nearest segment point
	                  for(SplineSegment seg : segments) {
	                     double len = Math.hypot(seg.point.x - enemy1.position.x,
	                             seg.point.y - enemy1.position.y);
	                     if(len < closestDist) {
	                        closestDist = len;
	                        nearest = seg;
	                     }
	                  }

	                  // The loop stops before the last segment, so a nearest match on the final
	                  // point also leaves spawn's walk state. Otherwise a new segment runs from
	                  // the landing point to the point after the nearest one. nextIndex is set two
	                  // past the match, which matches the state spawn sets.
	                  for(int idx = 0; idx < spline.segments.length - 1; idx++) {
	                     if(nearest == spline.segments[idx]) {
	                        enemy1.nextSegment = spline.segments[idx + 1];
	                        enemy1.nextIndex = idx + 2;
	                        enemy1.segment = new SplineSegment(enemy1.position, enemy1.nextSegment.point);
	                        enemy1.remaining = enemy1.segment.length;
	                        break;
	                     }
	                  }

	                  enemy.battle.addEnemy(enemy1);
	                  kill();
	                  // Returning skips any remaining steps now that this launcher is gone.
	                  return;
	               }
	            }
	            break;
	      }
	   }

	   @Override
	   public final void draw(Canvas canvas) {
	      switch(state) {
	         case 0:
	         default:
	            break;

	         // The effect is drawn only while stepping, translated to the current point.
	         case 1:
	            canvas.save();
	            canvas.translate(points[pointIndex].x, points[pointIndex].y);
	            effect.draw(canvas);
	            canvas.restore();
	            break;
	      }
	   }
}
