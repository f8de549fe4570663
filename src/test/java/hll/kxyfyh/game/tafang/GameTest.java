/*
 * Base for game tests: a fresh GameHarness before each test, closed after it unless the test set
 * game to null. The screen is fixed at 854x480 landscape mdpi with native graphics, so pixels can
 * be read.
 */
package hll.kxyfyh.game.tafang;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts GameActivity before each test and ends it after. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	protected GameHarness game;

	@Before
	public void confirmQuit() {
		game = new GameHarness();
	}

	@After
	public void endGame() {
		if (game != null) {
			game.close();
		}
	}
}
