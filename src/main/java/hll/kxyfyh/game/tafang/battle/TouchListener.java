/*
 * Callbacks from a TouchSprite: a completed tap, each update while held with the total hold time,
 * and the start and end of hover.
 */
package hll.kxyfyh.game.tafang.battle;

public abstract interface TouchListener {

  public void onTouch(TouchSprite touchSprite);

  public void onHold(TouchSprite touchSprite, long duration);

  public void onHoverStart();
  public void onHoverEnd();
}
