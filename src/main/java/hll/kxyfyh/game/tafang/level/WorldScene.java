/*
 * World map scene with one shared instance, created by getInstance or unlockStage. onLoad builds
 * one Tower per MapData placement, three region images and two buttons that stay in screen
 * coordinates. onLoadStep then loads bitmaps over repeated calls and shows the scene at step 18.
 * Dragging scrolls mapOffset between 0 and mapWidth, and touches are shifted into map space before
 * children receive them. unlockStage records a stage result, unlocks towers and, after stage 2 or
 * 5, starts a two-phase scroll to the next region before that region's first tower opens. Each
 * tower's unlock flag is mirrored in SaveData.unlockFlags.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameHost;
import com.valritia.tool.GameScene;
import hll.kxyfyh.engine.Point;
import hll.kxyfyh.engine.Touch;
import hll.kxyfyh.game.tafang.MapData;
import hll.kxyfyh.game.tafang.battle.Callback;
import hll.kxyfyh.game.tafang.battle.CrossFadeImage;
import hll.kxyfyh.game.tafang.battle.RadialItem;
import hll.kxyfyh.game.tafang.battle.SaveData;
import hll.kxyfyh.game.tafang.battle.Tower;

public final class WorldScene extends GameScene implements BattleCallback {
	private static WorldScene instance;

	/**
	 * Phase 0 is idle, and update does nothing beyond the parent update. PHASE_CHANGING waits and
	 * then scrolls toward targetOffset. PHASE_END is set once the scroll arrives.
	 */
	private static final int PHASE_CHANGING = 1;
	private static final int PHASE_END = 2;

	/**
	 * Milliseconds left before the PHASE_CHANGING scroll begins, counted down by dt in update.
	 */
	private int phaseTimer;
	private int phase;
	/**
	 * The mapOffset value at which the PHASE_CHANGING scroll stops.
	 */
	float targetOffset;
	boolean changed;

	/**
	 * Horizontal scroll in pixels, 0 at the map's left edge. draw translates by -mapOffset, and
	 * drags clamp it to 0..mapWidth.
	 */
	float mapOffset;
	/**
	 * dragStartX is the last touch x. It is moved to the current x on each ACTION_MOVE, so each
	 * move applies only the distance since the previous event.
	 */
	float dragStartX, dragStartY;
	/**
	 * Largest scroll offset: the background bitmap width minus the screen width, set at load step
	 * 17.
	 */
	int mapWidth;

	private RadialItem leftButton;
	private RadialItem rightButton;

	/**
	 * Indexed by stage number, in the same order as MapData.placements, SaveData.scores and
	 * SaveData.unlockFlags.
	 */
	Tower[] towers;
	/**
	 * Region images at design x 0, 419 and 966. Images 1 and 2 get frame state 2 when their region
	 * is reached by the scroll.
	 */
	CrossFadeImage[] stageButtons;

	/**
	 * The stage whose clear started the region scroll; setPhase acts only for 2 or 5.
	 */
	int lastStage;
	Callback towerListener;

	private WorldScene(GameHost host) {
		super(host, MapData.placements.length + 5);
	}

	/**
	 * Builds the shared scene on the first call, so onLoad runs only once and host is used only
	 * then. Every call resets the phase to 0, which also stops an unfinished region scroll.
	 */
	public static synchronized WorldScene getInstance(GameHost host) {
		if (instance == null) {
			instance = new WorldScene(host);
			instance.onLoad();
		}
		instance.setPhase(0);
		return instance;
	}

	/**
	 * Records a finished stage, with grade narrowed to a byte and kept only if it beats the saved
	 * score, then updates unlocks and saves. A negative stage skips all of this. stage must index
	 * scores and towers. Example: clearing stage 1 with grade 3 after stages 0 and 2 already
	 * scored 3 unlocks bonus tower 9 and moves tower 1 to flag 2.
	 */
	public static synchronized WorldScene unlockStage(GameHost host, int stage, int grade) {
		if (instance == null) {
			instance = new WorldScene(host);
			instance.onLoad();
		}

		if(stage >= 0) {
			// 保存关卡的最高等级
			byte level = (byte) grade;
			SaveData sdt = SaveData.getInstance();
			if(sdt.scores[stage] < level) {
				sdt.scores[stage] = level;
			}

			boolean allCleared;
			int index;
			// 全部难度过得次数等于３
			switch(stage) {
				case 0:
				case 1:
				case 2:
					if(instance.towers[9].getUnlockFlag() == 0) {
						allCleared = true;
						index = 0;

						// Stops at the first stage whose score is not 3. Running past index 2
						// means all three passed; the loops for 3..5 and 6..8 work the same way.
						while(true) {
							if(index > 2) {
								allCleared = true;
								break;
							}

							if(sdt.scores[index] != 3) {
								allCleared = false;
								break;
							}
							++index;
						}
						if(allCleared) {
							instance.towers[9].changeState(5);
							// add puts the tower on the map, because onLoad only added towers
							// whose saved flag was nonzero.
							instance.add(instance.towers[9]);
							instance.towers[9].setUnlockFlag(1);
							// The SaveData flag changes together with the tower so the unlock
							// survives a restart. It reaches storage through the save call at the
							// end.
							sdt.unlockFlags[9] = 1;
						}
					}
					break;
				case 3:
				case 4:
				case 5:
					if(instance.towers[10].getUnlockFlag() == 0) {
						allCleared = true;
						index = 3;

						while(true) {
							if(index > 5) {
								allCleared = true;
								break;
							}

							if(sdt.scores[index] != 3) {
								allCleared = false;
								break;
							}
							++index;
						}
						if(allCleared) {
							instance.towers[10].changeState(0);
							instance.add(instance.towers[10]);
							instance.towers[10].setUnlockFlag(1);
							sdt.unlockFlags[10] = 1;
						}
					}
					break;
				case 6:
				case 7:
				case 8:
					if(instance.towers[11].getUnlockFlag() == 0) {
						allCleared = true;
						index = 6;

						while(true) {
							if(index > 8) {
								allCleared = true;
								break;
							}

							if(sdt.scores[index] != 3) {
								allCleared = false;
								break;
							}
							++index;
						}

						if(allCleared) {
							instance.towers[11].changeState(0);
							instance.add(instance.towers[11]);
							instance.towers[11].setUnlockFlag(1);
							sdt.unlockFlags[11] = 1;
						}
					}
					break;
				default:
					break;
			}

			// 更新保存哪个关卡通过
			if(instance.towers[stage].getUnlockFlag() == 1) {
				instance.towers[stage].changeState(4);
				instance.towers[stage].setUnlockFlag(2);
				sdt.unlockFlags[stage] = 2;
			}

			instance.changed = true;
			// 战役的关卡解锁相邻的一个
			switch(stage) {
				case 0:
				case 1:
				case 3:
				case 4:
				case 6:
				case 7:
					if(instance.towers[stage + 1].getUnlockFlag() == 0) {
						instance.towers[stage + 1].changeState(5);
						instance.add(instance.towers[stage + 1]);
						instance.towers[stage + 1].setUnlockFlag(1);
						sdt.unlockFlags[stage + 1] = 1;
					}
					break;
				case 2:
				case 5:
					instance.lastStage = stage;
					switch(instance.lastStage) {
						case 2:
						case 5:
							if(instance.towers[instance.lastStage + 1].getUnlockFlag() == 0) {
								// setPhase chooses targetOffset. update then scrolls there, and
								// setPhase(PHASE_END) completes the unlock.
								instance.setPhase(PHASE_CHANGING);
							}
					}
					break;
			}
			// Saved for every non-negative stage. A region unlock saves again separately in
			// PHASE_END.
			sdt.save();
		}
		return instance;
	}

	/**
	 * PHASE_CHANGING sets the scroll target and a 1000 ms delay. PHASE_END shows the region image
	 * and unlocks its first tower, in SaveData too. It is reached only with lastStage 2 or 5.
	 */
	private void setPhase(int phase) {
		this.phase = phase;
		switch (phase) {
			case PHASE_CHANGING:
				switch (lastStage) {
					case 2:
						// Stage 2 scrolls to design x 420 (scaled), near the second region image.
						// Stage 5 scrolls to the far right edge.
						targetOffset = GameGlobals.scaleWidth(420.0f);
						break;
					case 5:
						targetOffset = mapWidth;
						break;
				}
				phaseTimer = 1000;
				break;
			case PHASE_END:
				switch (lastStage) {
					case 2:
						stageButtons[1].setFrameState(2);
						towers[lastStage + 1].changeState(5);
						towers[lastStage + 1].setUnlockFlag(1);
						add(towers[lastStage + 1]);
						break;
					case 5:
						stageButtons[2].setFrameState(2);
						towers[lastStage + 1].changeState(5);
						towers[lastStage + 1].setUnlockFlag(1);
						add(towers[lastStage + 1]);
						break;
				}
				// Written only when the scroll ends. If getInstance resets the phase first, the
				// flag stays 0, so clearing stage 2 or 5 again restarts the scroll.
				SaveData.getInstance().unlockFlags[lastStage + 1] = 1;
				SaveData.getInstance().save();
				break;
		}
	}

	@Override
	public final void update(long dt) {
		super.update(dt);
		switch (phase) {
			case PHASE_CHANGING: {
				if (phaseTimer > 0) {
					// dt is in milliseconds. The timer may go below 0, and scrolling starts on the
					// next frame after it does.
					phaseTimer = (int) (phaseTimer - dt);
					break;
				}
				// 距离目标越近滚动越慢
				float dst = Math.abs(mapOffset - targetOffset);
				float spd;
				if (dst > 100.0f) {
					spd = 1.0f;
				} else if (dst > 50.0f) {
					spd = 0.4f;
				} else if (dst > 20.0f) {
					spd = 0.3f;
				} else {
					spd = 0.1f;
				}
				// Overshoot is clamped to targetOffset. PHASE_END fires once, because setPhase
				// moves the phase away from PHASE_CHANGING. If the map already sits at the target,
				// the first step passes it, is clamped back and ends the phase at once.
				if (mapOffset <= targetOffset) {
					mapOffset += (spd * dt);
					if (mapOffset >= targetOffset) {
						mapOffset = targetOffset;
						setPhase(PHASE_END);
					}
				} else if (mapOffset > targetOffset) {
					mapOffset -= (spd * dt);
					if (mapOffset <= targetOffset) {
						mapOffset = targetOffset;
						setPhase(PHASE_END);
					}
				}
				break;
			}
		}
	}

	@Override
	public final void draw(Canvas graphics) {
		graphics.save();
		// Children are drawn in map coordinates. Bitmap 20 is the background whose width also sets
		// mapWidth.
		graphics.translate(-mapOffset, 0);
		graphics.drawBitmap(GameGlobals.loadBitmap(20), 0, 0,
				GameGlobals.paint);
		super.draw(graphics);
		graphics.restore();
	}

	@Override
	public final void onTap(Point pt) {
		if (pt.keyCode == KeyEvent.KEYCODE_BACK) {
			// The full name picks this package's GameScene, not the imported
			// com.valritia.tool.GameScene that this class extends.
			host.setScene(hll.kxyfyh.game.tafang.level.GameScene.getInstance(host));
		}
	}

	@Override
	public final void onTouch(Touch touch) {
		switch (touch.action) {
			// Only horizontal drags scroll: each move adds the finger's leftward travel. Example:
			// with dragStartX 300, a move to 280 adds 20, then the result is clamped to
			// 0..mapWidth.
			case MotionEvent.ACTION_DOWN: // 按下
				dragStartX = touch.x;
				dragStartY = touch.y;
				break;
			case MotionEvent.ACTION_MOVE: // 拖动地图
				mapOffset += dragStartX - touch.x;
				dragStartX = touch.x;
				if (mapOffset < 0) {
					mapOffset = 0;
				} else if (mapOffset > mapWidth) {
					mapOffset = mapWidth;
				}
				break;
		}
		// Every action, including down and up, is shifted into map space before children see it.
		// MapPanelButton subtracts the shift again.
		touch.x = touch.x + mapOffset;
		super.onTouch(touch);
	}

	/**
	 * One load step per call, and the step always advances. Steps 7 to 15 do nothing.
	 */
	@Override
	public final void onLoadStep(final BattleScreen loading) {
		switch (loading.getStep()) {
			case 0:
				towers[0].load();
				break;
			case 1:
				GameGlobals.loadBitmap(20);
				break;
			case 2:
				GameGlobals.loadBitmap(21);
				break;
			case 3:
				GameGlobals.loadBitmap(22);
				break;
			case 4:
				GameGlobals.loadBitmap(23);
				break;
			case 5:
				GameGlobals.loadBitmap(24);
				break;
			case 6:
				GameGlobals.loadBitmap(25);
				break;
			case 16:
				leftButton.refreshBitmap();
				leftButton.expand();
				rightButton.refreshBitmap();
				rightButton.expand();
				break;
			case 17:
				// Example: a 1600 px background on an 800 px screen gives mapWidth 800.
				mapWidth = GameGlobals.loadBitmap(20)
						.getWidth() - GameGlobals.screenWidth;
				break;
			case 18:
				// Switching at the last step means the map is shown only after everything above
				// has loaded.
				host.setScene(this);
				break;
		}
		loading.setStep(loading.getStep() + 1);
	}

	@Override
	protected final void onLoad() {
		// Placement rows hold the frame set selector in column 0, design x and y in columns 1 and
		// 2, and the flip value in column 3.
		towers = new Tower[MapData.placements.length];
		towerListener = new TowerSelectListener(this);
		for (int l = 0; l < MapData.placements.length; l++) {
			towers[l] = new Tower(l);
			towers[l].setListener(towerListener);
			towers[l].setPosition(
					GameGlobals.toScreenX(MapData.placements[l][1]),
					GameGlobals.toScreenY(MapData.placements[l][2]));
			byte flag = SaveData.getInstance().unlockFlags[l];
			towers[l].setUnlockFlag(flag);
			// Flags 0 and 1 share one frame set and flag 2 uses another. Selector values 1 and 2
			// share frames, and any other flag or selector sets no frames here.
			switch (flag) {
				case 0:
				case 1:
					switch (MapData.placements[l][0]) {
						case 0:
							towers[l].setAnimationFrames(10, 3, 4, 5);
							break;
						case 2:
						case 1:
							towers[l].setAnimationFrames(2, 0, 1, 2);
							break;
					}
					break;
				case 2:
					switch (MapData.placements[l][0]) {
						case 0:
							towers[l].setAnimationFrames(26, 9, 10, 11);
							break;
						case 2:
						case 1:
							towers[l].setAnimationFrames(18, 6, 7, 8);
							break;
					}
					break;
			}
			towers[l].setFlip(MapData.placements[l][3]);
		}
		stageButtons = new CrossFadeImage[3];
		stageButtons[0] = new CrossFadeImage(21, -1,
				GameGlobals.toScreenX(0.0f), GameGlobals.toScreenY(65.0f));
		stageButtons[1] = new CrossFadeImage(22,
				23, GameGlobals.toScreenX(419.0f),
				GameGlobals.toScreenY(38.0f));
		stageButtons[2] = new CrossFadeImage(24,
				25, GameGlobals.toScreenX(966.0f),
				GameGlobals.toScreenY(9.0f));
		// Region images 1 and 2 start in frame state 1 while their region's first tower (3 or 6)
		// is still locked.
		if (towers[3].getUnlockFlag() == 0) {
			stageButtons[1].setFrameState(1);
		}
		if(towers[6].getUnlockFlag() == 0) {
			stageButtons[2].setFrameState(1);
		}
		for (int l = stageButtons.length - 1; l >= 0; l--) {
			add(stageButtons[l]);
		}
		// Both buttons are placed past the right edge at screenWidth plus 40 scaled units, at
		// depth 100. Load step 16 refreshes their bitmaps and expands them.
		leftButton = new MapPanelButton(this, new PointF(
				GameGlobals.screenWidth + GameGlobals.scaleWidth(40.0f),
				GameGlobals.screenHeight - GameGlobals.scaleHeight(40.0f)),
				GameGlobals.scaleWidth(80.0f), GameGlobals.scaleWidth(40.0f));
		leftButton.setListener(new SceneChangeListener(this));
		leftButton.setDepth(100);
		add(leftButton);
		rightButton = new MapPanel(this, new PointF(GameGlobals.screenWidth
				+ GameGlobals.scaleWidth(40.0f), GameGlobals.scaleHeight(40.0f)),
				GameGlobals.scaleWidth(80.0f), GameGlobals.scaleWidth(80.0f));
		rightButton.setListener(new PurchaseListener(this));
		rightButton.setDepth(100);
		add(rightButton);
		flushAdds();
		// Towers with a nonzero saved flag go on the map in state 0. Locked ones are added later
		// by unlockStage or setPhase. unlockFlags must not be longer than towers.
		for(int l = 0; l < SaveData.getInstance().unlockFlags.length; l++) {
			if (SaveData.getInstance().unlockFlags[l] != 0) {
				add(towers[l]);
				towers[l].changeState(0);
			}
		}
	}

	@Override
	public final void onEnter() {
		// The sound pool is reset to sounds 6 and 4, replacing the battle's sounds. The ad
		// container is then shown through the UI thread.
		GameGlobals.recycleSounds();
		GameGlobals.loadSound(6);
		GameGlobals.loadSound(4);
		GameGlobals.playMusic(7);
		new Handler(Looper.getMainLooper()).post(new ShowHudRunnable(this));
	}

	@Override
	public final void onPause() {
		// Releases bitmaps 20 to 25, which were loaded in onLoadStep steps 1 to 6.
		for (int i = 20; i <= 25; i++) {
			GameGlobals.recycleBitmap(i);
		}
		new AnimPlayer(6).unload();
		GameGlobals.stopMusic();
	}
}
