/*
 * Main menu scene, kept as a single instance. onLoad builds a centered row of five tap items, two
 * animated character sprites and several bands of scrolling background layers. State drives the
 * intro: state 0 animates the left sprite and the items until that sprite reaches frame 4. State 1
 * also animates the right sprite. State 2, set by the right sprite when it reaches the center,
 * hands updating to the base scene. While the quit panel is up it replaces the item group, and
 * quitPanelShown decides what the back key does.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameHost;
import com.valritia.tool.Scene;

import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.Group;
import hll.kxyfyh.engine.Point;
import hll.kxyfyh.game.tafang.battle.ConfirmPanel;
import hll.kxyfyh.game.tafang.battle.DualImageSprite;

public final class GameScene extends Scene {
	/**
	 * Created lazily by getInstance; later calls return the same scene even if given another host.
	 */
	private static GameScene instance = null;

	/**
	 * The order fixes the left-to-right layout, and each value also becomes the item's kind, which
	 * the listener matches against the ITEM_ constants.
	 */
	private static final int[] itemTypes = { 0, 1, 2, 3, 4 };
	final static int ITEM_MAP = 0;
	final static int ITEM_MUSIC = 1;
	final static int ITEM_SOUND = 2;
	final static int ITEM_ABOUT = 3;
	final static int ITEM_QUIT = 4;

	DualImageSprite[] items;
	Group itemGroup;
	AnimatedSprite leftSprite;
	AnimatedSprite rightSprite;
	/**
	 * Whether the confirm panel is shown
	 */
	boolean quitPanelShown;
	ConfirmPanel quitPanel;

	/** Current state of the scene. */
	int state;

	private GameScene(GameHost host) {
		super(host, 40);

	}

	/**
	 * Synchronized so that only one instance is created; onLoad runs once, right after
	 * construction.
	 */
	public static synchronized GameScene getInstance(GameHost host) {
		if (instance == null) {
			instance = new GameScene(host);
			instance.onLoad();
		}
		return instance;
	}

	/**
	 * Covers the 854 by 480 design area in screen coordinates, so drawing outside it is cut off.
	 */
	RectF clipArea = new RectF(GameGlobals.toScreenX(0f), GameGlobals
			.toScreenY(0f), GameGlobals.toScreenX(854f), GameGlobals
			.toScreenY(480f));

	/**
	 * A fresh panel is built on each call. The item group is killed while the panel is shown, and
	 * StartButton.onNo adds it back.
	 */
	final void confirmQuit() {
		quitPanelShown = true;
		quitPanel = new StartButton(this, new PointF(GameGlobals.centerX,
				GameGlobals.centerY));
		itemGroup.kill();
		quitPanel.expandButtons();
		add(quitPanel);
	}

	@Override
	public final void update(long msElapsed) {
		// Only state 2 calls the base update; in states 0 and 1 only the sprites and group named
		// here are updated.
		switch (state) {
		case 0:
			leftSprite.update(msElapsed);
			// Frame 4 of the left sprite's one-shot animation is the cue to bring in the right
			// sprite.
			if (leftSprite.getFrame() == 4) {
				setState(1);
			}
			itemGroup.update(msElapsed);
			break;

		case 1:
			leftSprite.update(msElapsed);
			rightSprite.update(msElapsed);
			itemGroup.update(msElapsed);
			break;

		case 2:
			super.update(msElapsed);
			break;

		default:
			break;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(clipArea);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	public final void onTap(Point point) {
		// Only the back key acts: the first opens the confirm panel, later ones
		// retract its buttons, which answers no.
		if (point.keyCode == KeyEvent.KEYCODE_BACK) {
			if (!quitPanelShown) {
				confirmQuit();
			} else {
				quitPanel.retractButtons();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected final void onLoad() {
		int i;
		float x;
		float y;
		float size;
		GameEventListener listener = new GameEventListener(this);

		itemGroup = new Group(10);

		this.items = new DualImageSprite[itemTypes.length];
		// Centers the row: with five items 80 scaled units apart, the first sits 2 × 80 = 160
		// units left of centerX and the last 160 units right.
		x = GameGlobals.centerX - (itemTypes.length - 1)
				* GameGlobals.scaleWidth(80f) / 2f;
		y = GameGlobals.centerY;
		size = GameGlobals.scaleWidth(35.0f);
		for (i = 0; i < itemTypes.length; ++i) {
			// Image id 9 is kept only if a type matches no case, which none of the five do.
			int type = 9;
			switch (itemTypes[i]) {
			case ITEM_MAP:
				type = 5;
				break;
			case ITEM_MUSIC:
				type = GameGlobals.musicOn ? 12 : 13;
				break;
			case ITEM_SOUND:
				type = GameGlobals.soundOn ? 15 : 14;
				break;
			case ITEM_ABOUT:
				type = 19;
				break;
			case ITEM_QUIT:
				type = 8;
				break;
			default:
				break;
			}
			this.items[i] = new DualImageSprite(itemTypes[i], new PointF(x, y),
					size, type, 16);
			this.items[i].setListener(listener);
			this.items[i].refreshBitmap();
			this.itemGroup.add(this.items[i]);
			x += GameGlobals.scaleWidth(80f);
		}
		this.itemGroup.setDepth(100);
		add(this.itemGroup);

		// The right sprite is created here but added to the scene only when state 1 begins.
		this.leftSprite = new IntroSprite(this);
		this.rightSprite = new BouncingSprite(this);
		this.rightSprite.speedUp();

		// Load background layers
		float originX;
		float originY;
		float distance;
		Bitmap bitmap;
		originX = 0;
		originY = 0;

		// The first band holds two copies of image 67, one bitmap width apart, with wrapWidth
		// twice that width. A tile with width w that passes -w therefore reappears just after the
		// other tile.
		bitmap = GameGlobals.loadBitmap(67);
		add(new BackgroundLayer(this, 67, -0.02f, bitmap.getWidth() * 2,
				originX, originY));
		originX += bitmap.getWidth();
		add(new BackgroundLayer(this, 67, -0.02f, bitmap.getWidth() * 2,
				originX, originY));
		originX += bitmap.getWidth();

		originX = 0;
		distance = GameGlobals.scaleWidth(854.0f);
		bitmap = GameGlobals.loadBitmap(69);
		// Images 69, 71 and 73 each occupy their own 854-unit slot plus an offset, and each wraps
		// by three slots, so the three cycle through a 3 × 854 strip at the same speed.
		add(new BackgroundLayer(this, 69, -0.05f, 3 * distance,
				GameGlobals.scaleWidth(210.0f) + originX,
				originY + GameGlobals.scaleHeight(-66.0f)));
		originX += distance;

		distance = GameGlobals.scaleWidth(854.0f);
		bitmap = GameGlobals.loadBitmap(71);
		add(new BackgroundLayer(this, 71, -0.05f, 3 * distance,
				originX + GameGlobals.scaleWidth(496.0f),
				originY + GameGlobals.scaleHeight(-75.0f)));
		originX += distance;

		distance = GameGlobals.scaleWidth(854.0f);
		bitmap = GameGlobals.loadBitmap(73);
		add(new BackgroundLayer(this, 73, -0.05f,
				distance * 3, GameGlobals.scaleWidth(610.0f) + originX,
				originY + GameGlobals.scaleHeight(-75.0f)));
		originX += distance;

		originX = 0;
		distance = GameGlobals.scaleWidth(854.0f);
		bitmap = GameGlobals.loadBitmap(68);
		// Six tiles, each image used twice, are placed end to end by their own widths, and each
		// wraps by six times its own width. The band therefore loops without gaps only when images
		// 68, 70 and 72 share one width.
		add(new BackgroundLayer(this, 68, -0.1f, bitmap.getWidth() * 6, originX,
				originY));
		originX += bitmap.getWidth();
		add(new BackgroundLayer(this, 68, -0.1f, bitmap.getWidth() * 6, originX,
				originY));
		originX += bitmap.getWidth();
		bitmap = GameGlobals.loadBitmap(70);
		add(new BackgroundLayer(this, 70, -0.1f, bitmap.getWidth() * 6, originX,
				originY));
		originX += bitmap.getWidth();
		add(new BackgroundLayer(this, 70, -0.1f, bitmap.getWidth() * 6, originX,
				originY));
		originX += bitmap.getWidth();
		bitmap = GameGlobals.loadBitmap(72);
		add(new BackgroundLayer(this, 72, -0.1f, bitmap.getWidth() * 6, originX,
				originY));
		originX += bitmap.getWidth();
		add(new BackgroundLayer(this, 72, -0.1f, bitmap.getWidth() * 6, originX,
				originY));
		originX += bitmap.getWidth();
		// Queued adds are committed before setState(0) adds the left sprite and commits again.
		flushAdds();

		// Start the scene
		this.setState(0);
	}

	/**
	 * Set the new state of the scene.
	 * 
	 * @param newState
	 *            The new state of the scene.
	 */
	public final void setState(int newState) {
		// State 0 kills the right sprite and restarts the left one's one-shot intro. State 1
		// places the right sprite 126 scaled units above the left one and adds it. Any other value
		// only records the state.
		this.state = newState;
		switch (newState) {
		case 0:
			this.rightSprite.kill();
			this.leftSprite.reset();
			this.leftSprite.setAnimation(0);
			this.leftSprite.setLoopCount(1);
			this.leftSprite.setDepth(11);
			this.leftSprite.setPosition(GameGlobals.toScreenX(150f),
					GameGlobals.toScreenY(405f));
			add(this.leftSprite);
			flushAdds();
			break;

		case 1:
			// Uses the left sprite's current position, so the right sprite appears wherever the
			// left one stands at frame 4.
			this.rightSprite.setPosition(this.leftSprite.getPosition().x,
					this.leftSprite.getPosition().y
							+ GameGlobals.scaleHeight(-126f));
			this.rightSprite.setDepth(12);
			add(this.rightSprite);
			flushAdds();
			break;
		default:
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onResume() {
		// Sound 6 is the click both listeners play; it is loaded after the sound pool is recycled.
		GameGlobals.recycleSounds();
		GameGlobals.loadSound(6);
		GameGlobals.playMusic(5);

		this.leftSprite.load();
		this.rightSprite.load();
		flushAdds();
	}

	/** {@inheritDoc} */
	@Override
	public final void onPause() {
		GameGlobals.stopMusic();

		this.leftSprite.unload();
		this.rightSprite.unload();
		// Releases bitmap ids 67 through 76, a range covering every background image used in
		// onLoad. BackgroundLayer.draw asks loadBitmap for its image on each draw rather than
		// holding the bitmap.
		for (int i = 67; i <= 76; ++i)
			GameGlobals.recycleBitmap(i);
	}
}
