package hll.kxyfyh.game.tafang;

import static org.junit.Assert.assertEquals;

import hll.kxyfyh.game.tafang.level.CountdownScreen;
import hll.kxyfyh.game.tafang.level.WheelScene;

import org.junit.Test;

public class GameActivityTest extends GameTest {
	@Test
	public void startShowsTheSplashThenTheTitle() {
		game.waitMs(500);
		assertEquals(CountdownScreen.class, game.scene().getClass());
		game.waitMs(3000);
		assertEquals(WheelScene.class, game.scene().getClass());
	}
}
