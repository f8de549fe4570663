package hll.kxyfyh.game.tafang.level;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameHost;
import com.valritia.tool.GameScene;
import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.game.tafang.level.Creep;

/**
 * Battle scene with one shared instance. Each onLoadStep call does one load step, and the host
 * switches to this scene at the last step.
 */
public final class MenuScene extends GameScene implements BattleCallback {
	private Creep stage;
	private int pendingStage = -1;

	public static final int[] musicTracks = new int[] { 0, 1, 2 };
	public static int lastTrack = -1;

	private hll.kxyfyh.game.tafang.battle.BattleScreen battle;

	private static MenuScene instance;

	private MenuScene(GameHost host) {
		super(host, 2);
	}

	/**
	 * Only the first call builds and loads the instance. Later calls just replace the level index
	 * used at step 11.
	 */
	public static MenuScene enter(GameHost host, int index) {
		if (instance == null) {
			instance = new MenuScene(host);
			instance.onLoad();
		}
		instance.pendingStage = index;
		return instance;
	}

	@Override
	public final void update(long dt) {
		super.update(dt);
	}

	@Override
	public final void draw(Canvas graphics) {
		graphics.drawColor(Color.BLACK);
		super.draw(graphics);
	}

	/**
	 * Does the current step, then adds one to the step, so steps run in order 0 to 14. Step 12 does
	 * nothing and just advances.
	 */
	@Override
	public final void onLoadStep(final BattleScreen loading) {
		switch (loading.getStep()) {
		case 0:
			new AnimPlayer(10).prepareCache();
			break;
		case 1:
			new AnimPlayer(11).prepareCache();
			break;
		case 2:
			new AnimPlayer(12).prepareCache();
			break;
		case 3:
			new AnimPlayer(2).load();
			break;
		case 4:
			new AnimPlayer(3).prepareCache();
			break;
		case 5:
			new AnimPlayer(17).prepareCache();
			break;
		case 6:
			new AnimPlayer(18).prepareCache();
			break;
		case 7:
			new AnimPlayer(19).prepareCache();
			break;
		case 8:
			new AnimPlayer(4).prepareCache();
			break;
		case 9:
			new AnimPlayer(7).prepareCache();
			break;
		case 10:
			new AnimatedSprite(9).load();
			break;
		case 11:
			new AnimatedSprite(15).load();
			// -1 means no level was requested, so the battle is paused instead of loaded.
			if (pendingStage != -1) {
				battle.loadLevel(stage, pendingStage);
			} else {
				battle.pause();
			}
			break;
		case 13:
			// The previous scene's sounds are released before this scene's set is loaded.
			GameGlobals.recycleSounds();
			GameGlobals.loadSound(6);
			GameGlobals.loadSound(36);
			GameGlobals.loadSound(37);
			GameGlobals.loadSound(38);
			GameGlobals.loadSound(39);
			GameGlobals.loadSound(32);
			GameGlobals.loadSound(33);
			GameGlobals.loadSound(34);
			GameGlobals.loadSound(35);
			GameGlobals.loadSound(29);
			GameGlobals.loadSound(30);
			GameGlobals.loadSound(28);
			GameGlobals.loadSound(27);
			GameGlobals.loadSound(31);
			GameGlobals.loadSound(15);
			GameGlobals.loadSound(23);
			GameGlobals.loadSound(24);
			GameGlobals.loadSound(25);
			GameGlobals.loadSound(26);
			break;
		case 14:// 跳转到游戏场景对象
			// Final step. The host switches here only after all the assets above have been
			// prepared.
			host.setScene(this);
			break;
		}
		loading.setStep(loading.getStep() + 1);
	}

	@Override
	protected final void onLoad() {
		stage = new Creep();
		add(battle = new hll.kxyfyh.game.tafang.battle.BattleScreen(this));
		flushAdds();
	}

	@Override
	public final void onEnter() {
		// 隐藏广告容器
		new Handler(Looper.getMainLooper()).post(new HideHudRunnable(this));
		// 随机选一首与上次不同的音乐
		int idx;
		// The music is picked again until it differs from lastTrack, so one track never plays
		// twice in a row. musicTracks needs at least two entries for this loop to end.
		do {
			idx = randomInt(musicTracks.length);
		} while (idx == lastTrack);
		lastTrack = idx;
		GameGlobals.playMusic(musicTracks[lastTrack]);
	}

	@Override
	public final void onPause() {
		// Releases the same animation sets that onLoadStep prepared.
		new AnimPlayer(10).unload();
		new AnimPlayer(11).unload();
		new AnimPlayer(12).unload();
		new AnimPlayer(2).unload();
		new AnimPlayer(3).unload();
		new AnimPlayer(17).unload();
		new AnimPlayer(18).unload();
		new AnimPlayer(19).unload();
		new AnimPlayer(4).unload();
		new AnimPlayer(7).unload();
		GameGlobals.stopMusic();
	}

	@Override
	public final void onResume() {
		if (battle != null) battle.pause();
	}
}
