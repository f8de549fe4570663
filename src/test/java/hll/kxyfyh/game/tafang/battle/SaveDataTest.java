/*
 * Checks that progress saved through the SaveData singleton is read back after the harness is
 * rebuilt. Editing one stored key by hand resets unlock flags and scores, while gold is kept.
 */
package hll.kxyfyh.game.tafang.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import hll.kxyfyh.game.tafang.GameHarness;
import hll.kxyfyh.game.tafang.GameTest;
import hll.kxyfyh.game.tafang.level.WorldScene;

import org.junit.Test;

/** The progress store survives a restart, and a tampered one is discarded. */
public class SaveDataTest extends GameTest {
	/**
	 * The old harness is closed before a new one is built, so the next getInstance reads the
	 * stored preferences afresh.
	 */
	private void restart() {
		game.close();
		game = new GameHarness();
	}

	@Test
	public void progressSurvivesARestartAndATamperedStoreIsDiscarded() {
		synchronized (game.view.getHolder()) {
			// Passing stage 0 with grade 2 stores flag 2 and score 2 for stage 0 and opens stage 1
			// with flag 1.
			WorldScene.unlockStage(game.view, 0, 2);
		}
		SaveData.getInstance().gold = 345;
		SaveData.getInstance().save();
		restart();
		SaveData save = SaveData.getInstance();
		assertArrayEquals(new byte[] { 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, save.unlockFlags);
		assertEquals(2, save.scores[0]);
		assertEquals(345, save.gold);

		// These values are written straight into the "data" preferences, so they no longer match
		// what the store checks on load; flags fall back to stage 0 open alone and all twelve
		// scores to zero.
		game.activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putInt("rankUnLock_5", 1).putInt("rankScore_5", 3).commit();
		restart();
		save = SaveData.getInstance();
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, save.unlockFlags);
		assertArrayEquals(new byte[12], save.scores);
		// Gold is outside the checksum and stays.
		assertEquals(345, save.gold);
	}
}
