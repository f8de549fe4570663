/*
 * Quit confirmation panel for the menu scene. No closes the panel and restores the menu items,
 * while Yes switches the host to a new start scene and then closes the panel.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.PointF;

import hll.kxyfyh.game.tafang.battle.ConfirmPanel;

final class StartButton extends ConfirmPanel {

	final GameScene scene;
	
	StartButton(GameScene scene, PointF position)
	{
		super(position);
		this.scene = scene;
	}
	
	/**
	 * Clearing quitPanelShown makes the next qualifying tap build a fresh panel.
	 */
	@Override
	public final void onNo() {
		scene.quitPanelShown = false;
		kill();
		// Re-adds the item group that confirmQuit killed.
		scene.add(scene.itemGroup);
	}

	@Override
	public final void onYes() {
		scene.getHost().setScene(new StartScene(scene.getHost()));
		kill();
		// Clearing the flag lets a later back key build a new panel if this scene is shown again.
		scene.quitPanelShown = false;
	}

}
