/*
 * Handles taps on the menu items, choosing an action by the tapped sprite's kind. The map item
 * opens the battle screen over the world scene. The music and sound items toggle their setting and
 * swap the item's image id. The about item posts the dialog to the host handler, and the quit item
 * opens the confirmation panel. A click sound plays after every tap, including taps on sprites
 * that are not menu items.
 */
package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameGlobals;
import com.valritia.tool.KxyActivity;

import hll.kxyfyh.game.tafang.battle.DualImageSprite;
import hll.kxyfyh.game.tafang.battle.TouchListener;
import hll.kxyfyh.game.tafang.battle.TouchSprite;

final class GameEventListener implements TouchListener  {

	final GameScene scene;
	
	GameEventListener(GameScene scene)
	{
		this.scene = scene;
	}

	@Override
	public final void onTouch(TouchSprite touchable) {
		if (touchable instanceof DualImageSprite) {
			DualImageSprite item = (DualImageSprite) touchable;
			switch (item.kind) {
			case GameScene.ITEM_MAP:
				WorldScene map = WorldScene.getInstance(scene.host);
				scene.host.setScene(BattleScreen.show(scene.host, map));
				break;
			case GameScene.ITEM_MUSIC:
				GameGlobals.setMusicEnabled(!GameGlobals.musicOn);
				// The flag is read after the toggle call, and ids 12/13 (and 15/14 below) are the
				// same pair GameScene.onLoad picks for each setting at startup.
				item.imageA = GameGlobals.musicOn ? 12 : 13;
				break;
			case GameScene.ITEM_SOUND:
				GameGlobals.setSoundEnabled(!GameGlobals.soundOn);
				item.imageA = GameGlobals.soundOn ? 15 : 14;
				break;
			case GameScene.ITEM_ABOUT:
				KxyActivity activity = scene.host.getActivity();
				// The dialog is built inside the posted runnable, so its creation happens on the
				// handler's thread.
				scene.host.getHandler().post(new AboutDialogRunnable(scene, activity));
				break;
			case GameScene.ITEM_QUIT:
				scene.confirmQuit();
				break;
			default:
				break;
			}
		}
		GameGlobals.playSound(6);
	}

	@Override
	public final void onHold(TouchSprite touchable, long msElapsed) {
	}

	@Override
	public final void onHoverStart() { }

	@Override
	public final void onHoverEnd() { }
	
}
