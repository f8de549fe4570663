/*
 * Runs one tower-defence battle. loadLevel rebuilds the map, slots, spawn markers, gold, lives and
 * background effects for a level, and update then drives a phase number each frame. Phase 0 shows
 * markers until startNextWave moves to 1, which spawns enemies on every path at spawnIntervals.
 * When a wave runs dry it returns to 0, moves to 2, or counts down in 3 to one final enemy and
 * then waits in 6. Phase 2 waits for the pool to empty, 4 delays and then opens ResultScene, and 5
 * stops all updates. While paused, updates and touches go only to pauseOverlay.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameHost;
import com.valritia.tool.GameScene;

import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.Group;
import hll.kxyfyh.engine.Node;
import hll.kxyfyh.engine.ObjectPool;
import hll.kxyfyh.engine.Point;
import hll.kxyfyh.engine.Sprite;
import hll.kxyfyh.engine.Touch;
import hll.kxyfyh.game.tafang.MapData;
import hll.kxyfyh.game.tafang.level.Creep;
import hll.kxyfyh.game.tafang.level.ResultScene;
import hll.kxyfyh.game.tafang.level.MenuScene;
import hll.kxyfyh.game.tafang.level.Spline;
import hll.kxyfyh.game.tafang.level.WorldScene;

import java.io.IOException;
import java.util.Vector;

public final class BattleScreen extends Group {
    /**
     * Screen pixels scaled from 20 design units; unitSquared caches unit * unit, and bounds is the
     * square of side 2 * unit centred on the origin.
     */
    private static final float unit;
    static final float unitSquared;
    /**
     * Spawn delays in ms, used in order and wrapped. In phase 1 the timer drains at MapData.speed
     * times real time, so at speed 2 the 10000 entry lasts 5000 ms.
     */
    private static final int[] spawnIntervals;
    // Key sequence that grants extra gold
    private static final int[] comboCodesA;
    // Key sequence that ends the battle
    private static final int[] comboCodesB;
    static final Paint outlinePaint;
    static final RectF bounds;
    /**
     * While true, update and touches go only to pauseOverlay, but onTap still matches keys against
     * both combos.
     */
    private boolean paused;
    AnimatedSprite base;
    private EnemyListener removeHandler;
    private ArriveListener attackHandler;
    Vector towers;
    public static BattleScreen instance;
    private Node backdrop;
    public int lives;
    private RadialMenu pauseOverlay;
    private DualImageSprite pauseButton;
    public ObjectPool enemyPool;
    ObjectPool flashPool;
    private ObjectPool groupTowerPool;
    private ObjectPool singleTowerPool;
    private ObjectPool slowTowerPool;
    private ObjectPool dustPool;
    ObjectPool bulletPool;
    private EnemyData[] monsters;
    private DualImageSprite fastForwardButton;
    /**
     * Milliseconds until the next spawn in phase 1, or until the final enemy in phase 3; a
     * negative value means it is due.
     */
    long spawnTimer;
    /**
     * Next entry of spawnIntervals, wrapped with modulo before each use.
     */
    int spawnIndex = 0;
    private DualImageSprite shopButton;
    private GameScene host;
    Creep level;
    private Group backgroundLayer;
    /**
     * Every enemy passed to addEnemy; handed to each tower's collect every frame and cleared by
     * loadLevel.
     */
    Vector enemies = new Vector();
    /**
     * Countdown shared by phases 2 and 4: phase 6 sets it to 3000 and setPhase(4) sets it to 2000.
     */
    private int waitMs;
    private int maxLives;
    /**
     * A value of -1 means the level has no final enemy, so phase 1 ends in phase 2 instead of 3.
     */
    private int finalEnemyType;
    /**
     * The param of the last loadLevel, reused by restart.
     */
    private int stageIndex;
    Group markerLayer;
    public BuildMenu hud;
    /**
     * Progress through comboCodesA; any non-matching key resets it to 0, and comboIndexB works the
     * same for comboCodesB.
     */
    private int comboIndexA;
    /**
     * Milliseconds since the last touch down or resetElapsed; it grows on every unpaused frame,
     * phase 5 included.
     */
    int elapsedMs;
    private int comboIndexB;
    Sprite mapSprite;
    private int phase;
    /**
     * Holds the FadeOverlay markers built from level.spawnPoints.
     */
    Vector markers;
    /**
     * Empty Blast slots still open for building; fireTower removes the slot it builds on.
     */
    private Vector towerSlots;
    protected TowerMenu cursor;

    static {
        unit = GameGlobals.scaleWidth(20);
        unitSquared = unit * unit;
        bounds = new RectF(-unit, -unit, unit, unit);
        outlinePaint = new Paint();
        outlinePaint.setStrokeWidth(GameGlobals.scaleWidth(5));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xFFFF5200);

        spawnIntervals = new int[] { 10000, 9000, 8000, 7000, 6000, 5000, 4000, 3000, 2000, 1000 };

        // Matched against Point.keyCode in onTap, one entry at a time.
        comboCodesA = new int[] { 36, 40, 40};
        comboCodesB = new int[] { 48, 35 };
    }

    /**
     * Sets the static instance, so BattleScreen.instance refers to the last screen built. Only the
     * backdrop and the tower cursor are made here; pools, layers, buttons and hud wait for init.
     */
    public BattleScreen(GameScene host) {
        super(400);

        instance = this;

        pauseOverlay = new RadialMenu(this);

        backdrop = new BattleBackdrop(this);
        // Depths used on the screen: backdrop 1, backgroundLayer 2, markerLayer 999, and cursor
        // and buttons 1000.
        backdrop.setDepth(1.0f);
        add(backdrop);

        this.host = host;

        cursor = new TowerMenu(this);
        cursor.layoutButtons(GameGlobals.centerX, GameGlobals.centerY);
        cursor.showSellButton();
        cursor.showUpgradeButton();
        cursor.setDepth(1000.0f);
        add(cursor);

        markers = new Vector();
    }

    /**
     * Towers go into the towers list, used for selection and collect, and into backgroundLayer for
     * drawing.
     */
    private void addTower(TowerBase tower) {
        towers.add(tower);
        addToBackground(tower);
    }

    /**
     * Markers start fading and spawn state resets, so the first non-zero frame of phase 1 spawns
     * at once as the 0 timer goes negative. If level.advance() reports another wave the battle
     * enters phase 1 with a 100 gold bonus; otherwise it goes to phase 2 to wait for the field to
     * clear.
     */
    static void startNextWave(BattleScreen battle) {
        for (FadeOverlay overlay : (Vector<FadeOverlay>) battle.markers) {
            overlay.fadingOut = true;
        }

        battle.spawnIndex = 0;
        battle.spawnTimer = 0L;

        if (battle.level.advance()) {
            battle.setPhase(1);
            battle.addGold(100);
        } else {
            battle.setPhase(2);
        }

        battle.level.attach(battle.hud.waveCounter);
    }

    /**
     * Only phases 0 and 4 have entry actions; any other value just stores the number that update
     * switches on.
     */
    final void setPhase(int phase) {
        this.phase = phase;

        switch (phase) {
            case 0:
                for (FadeOverlay overlay : (Vector<FadeOverlay>) markers) {
                    // Each marker's onAdded is called again on every return to phase 0.
                    overlay.onAdded();
                }
                // markerLayer is killed by releaseMarkers, so it is added again here each time
                // phase 0 starts.
                add(markerLayer);
                break;
            case 4:
                // Phase 4 in update counts this down and opens the result scene on the first frame
                // after it drops below zero, so about 2000 ms later.
                waitMs = 2000;
                break;
        }
    }

    /**
     * Adds decorative effects for stage index level, which must be 0 to 11 or the array lookup
     * throws. Each entry is {x, y, kind} in design coordinates converted by toScreenX/Y. Kind 4
     * adds an animated sprite and kind 3 adds five bullets; kinds 2, 1 and 0 fall through, adding
     * three, two and one bullet. Other kinds add nothing, and stages 6 and 9 to 11 have no
     * entries.
     */
    private void addStageEffects(int level) {
        int[][][] waves = new int[12][][];
        waves[0] = new int[][]{{33, 47, 0}, {663, 189, 0}, {726, 193, 1}, {659, 207, 2}, {28, 416, 1}, {103, 439, 0}, {80, 451, 2}};
        waves[1] = new int[][]{{798, 128, 0}, {705, 132, 1}, {770, 144, 2}, {643, 246, 0}, {737, 248, 1}, {669, 260, 2}, {566, 436, 0}, {473, 440, 1}, {539, 451, 2}};
        waves[2] = new int[][]{{792, 149, 0}, {818, 164, 2}, {298, 420, 0}, {205, 424, 1}, {272, 435, 2}};
        waves[3] = new int[][]{{145, 33, 3}, {434, 30, 3}, {484, 31, 3}, {525, 31, 3}, {71, 188, 3}, {639, 391, 3}, {442, 509, 3}, {393, 204, 3}, {459, 216, 3}};
        waves[4] = new int[][]{{15, 69, 3}, {43, 155, 3}, {585, -10, 3}};
        waves[5] = new int[][]{{193, 9, 3}, {260, 10, 3}, {414, -5, 3}, {525, 95, 3}, {600, 96, 3}, {37, 314, 3}, {810, 418, 3}};
        waves[6] = new int[][]{};
        waves[7] = new int[][]{{77, 125, 4}};
        waves[8] = new int[][]{{69, 153, 4}};
        waves[9] = new int[][]{};
        waves[10] = new int[][]{};
        waves[11] = new int[][]{};

        for (int[] wave : waves[level]) {
            float x = GameGlobals.toScreenX(wave[0]);
            float y = GameGlobals.toScreenY(wave[1]);

            switch (wave[2]) {
                case 4:
                    AnimatedSprite anim = new AnimatedSprite(16);
                    anim.load();
                    anim.setPosition(x, y);
                    addToBackground(anim);
                    break;
                case 3:
                    Bullet bullet = (Bullet) bulletPool.obtain();
                    bullet.start(108, x, y, x, y - 50, 3500, 10, 10, 1000);
                    addToBackground(bullet);

                    // Kind 3 puts one bullet on the point and four at the corners of a square 30
                    // scaled units out on each axis, each with a different last argument from 1000
                    // to 5000.
                    float dx = GameGlobals.scaleWidth(30);
                    float dy = GameGlobals.scaleHeight(30);

                    bullet = (Bullet) bulletPool.obtain();
                    bullet.start(107, x + dx, y + dy, x + dx, y + dy - 40, 2500, 10, 10, 2000);
                    addToBackground(bullet);

                    bullet = (Bullet) bulletPool.obtain();
                    bullet.start(107, x + dx, y - dy, x + dx, y - dy - 40, 2500, 10, 10, 3000);
                    addToBackground(bullet);

                    bullet = (Bullet) bulletPool.obtain();
                    bullet.start(107, x - dx, y + dy, x - dx, y + dy - 40, 2500, 10, 10, 4000);
                    addToBackground(bullet);

                    bullet = (Bullet) bulletPool.obtain();
                    bullet.start(107, x - dx, y - dy, x - dx, y - dy - 40, 2500, 10, 10, 5000);
                    addToBackground(bullet);
                    break;
                // Example: kind 2 runs this case, then 1, then 0, starting bullets with first
                // arguments 103, 102 and 101 at the same point.
                case 2:
                    bullet = (Bullet) bulletPool.obtain();
                    bullet.start(103, x, y, x, y - 50, 3500, 1, 1, 3000);
                    addToBackground(bullet);
                    // falls through
                case 1:
                    bullet = (Bullet) bulletPool.obtain();
                    bullet.start(102, x, y, x, y - 40, 2200, 10, 1, 5000);
                    addToBackground(bullet);
                    // falls through
                case 0:
                    bullet = (Bullet) bulletPool.obtain();
                    bullet.start(101, x, y, x, y - 25, 2000, 10, 1, 3000);
                    addToBackground(bullet);
                    break;
            }
        }
    }

    /**
     * Clamps at zero, so extra hits cannot push lives negative. The phase check keeps later hits
     * from re-entering phase 4 and restarting its 2000 ms wait; the hud is refreshed either way.
     */
    private void setLives(int lives) {
        this.lives = lives;
        this.lives = Math.max(this.lives, 0);

        if ((this.lives == 0) && (phase != 4)) {
            setPhase(4);
        }

        hud.updateLives(this.lives);
    }

    /**
     * Static counterpart of the reset that a touch down does in onTouch.
     */
    static void resetElapsed(BattleScreen battle) {
        battle.elapsedMs = 0;
    }

    /**
     * Kills each marker and the layer holding them, then empties the list; setPhase(0) adds
     * markerLayer back later.
     */
    private void releaseMarkers() {
        for (Node node : (Vector<Node>) markers) {
            node.kill();
        }

        markerLayer.kill();
        markers.clear();
    }

    /**
     * Linear search of the parsed monster table; returns the first entry whose type equals id, or
     * null when none matches.
     */
    public final EnemyData getMonster(int id) {
        for (EnemyData m : monsters) {
            if (m.getType() == id) return m;
        }

        return null;
    }

    /**
     * Builds what loadLevel needs: the background layer, both listeners, pools (200 enemies, 50
     * flashes, 30 dust, 100 bullets), the monster table read from table stream 20, the three
     * buttons, hud, base and markerLayer. flushAdds at the end commits the queued children at
     * once.
     */
    @Override
    protected final void init() {
        super.init();

        backgroundLayer = new ClipLayer(this);
        backgroundLayer.setDepth(2.0f);
        add(backgroundLayer);

        attackHandler = new AttackHandler(this);
        removeHandler = new EntityRemoveHandler(this);

        enemyPool = new ObjectPool(Enemy.class, 200);
        towers = new Vector();

        groupTowerPool = new GroupTowerPool(this, GroupTower.class);
        singleTowerPool = new SingleTowerPool(this, SingleTower.class);
        slowTowerPool = new SlowTowerPool(this, SlowTower.class);

        flashPool = new ObjectPool(FlashEffect.class, 50);
        dustPool = new ObjectPool(DustEffect.class, 30);

        bulletPool = new ObjectPool(Bullet.class, 100);

        try {
            monsters = EnemyParser.parse(GameGlobals.openTableStream(20));
        } catch (IOException e) {
            e.printStackTrace();
        }

        pauseButton = new DualImageSprite(0, new PointF(GameGlobals.screenWidth - GameGlobals.scaleWidth(40), GameGlobals.scaleWidth(40)), GameGlobals.scaleWidth(50), 6, 16);
        pauseButton.setListener(new GameEventListener(this));
        pauseButton.setDepth(1000.0f);
        add(pauseButton);

        fastForwardButton = new DualImageSprite(0, new PointF(GameGlobals.scaleWidth(40), GameGlobals.scaleWidth(40)), GameGlobals.scaleWidth(50), 7, 16);
        fastForwardButton.setListener(new StageListener(this));
        fastForwardButton.setDepth(1000.0f);
        add(fastForwardButton);

        shopButton = new DualImageSprite(0, new PointF(GameGlobals.scaleWidth(200), GameGlobals.screenHeight - GameGlobals.scaleHeight(70)), GameGlobals.scaleWidth(70), 97, 97);
        shopButton.setListener(new ShopAdCallback(this));
        shopButton.setDepth(1000.0f);
        add(shopButton);

        hud = new BuildMenu(this);
        add(hud);

        // Not added here; loadLevel positions the base, uses its y as depth and adds it to
        // backgroundLayer.
        base = new AnimatedSprite(9);
        base.setDepth(998.0f);

        // Created but not added; setPhase(0) adds it.
        markerLayer = new Group(20);
        markerLayer.setDepth(999.0f);

        pauseButton.refreshBitmap();
        fastForwardButton.refreshBitmap();
        shopButton.refreshBitmap();

        flushAdds();
    }

    /**
     * Amounts of zero or less do nothing; otherwise a dust effect plays at (x, y) and the gold
     * goes through addGold, which also refreshes the hud buttons.
     */
    public final void dropGold(float x, float y, int amount) {
        if (amount > 0) {
            DustEffect part = (DustEffect) dustPool.obtain();
            part.start(x, y);
            addToBackground(part);

            addGold(amount);
        }
    }

    /**
     * Builds on slot owner. Type 1 takes a group tower with kind 1, type 2 a single tower with
     * kind 11 and type 3 a slow tower with kind 21; each is set to state 1 and its price is
     * charged. The slot is used up for any type, since owner is killed and removed from towerSlots
     * after the switch even when no tower was made.
     */
    public final void fireTower(int towerType, Blast owner) {
        TowerBase tower = null;

        switch (towerType) {
            case 1:
                tower = (TowerBase) groupTowerPool.obtain();
                tower.place(this, owner.position);
                tower.setKind(1);
                tower.setState(1);
                addGold(-tower.resource.getPrice());
                addTower(tower);
                break;
            case 2:
                tower = (TowerBase) singleTowerPool.obtain();
                tower.place(this, owner.position);
                tower.setKind(11);
                tower.setState(1);
                addGold(-tower.resource.getPrice());
                addTower(tower);
                break;
            case 3:
                tower = (TowerBase) slowTowerPool.obtain();
                tower.place(this, owner.position);
                tower.setKind(21);
                tower.setState(1);
                addGold(-tower.resource.getPrice());
                addTower(tower);
                break;
        }

        owner.kill();
        towerSlots.remove(owner);
    }

    @Override
    public final void update(long millis) {
        if (paused) {
            pauseOverlay.update(millis);
        } else {
            elapsedMs += millis;

            int i;

            switch (phase) {
                case 1:
                    // Example: at speed 2 a 16 ms frame removes 32 ms.
                    spawnTimer -= ((long) MapData.speed) * millis;

                    // A loop rather than a single check, so a long frame that overshoots several
                    // intervals spawns several groups; each pass adds the next interval back.
                    while (spawnTimer < 0) {
                        spawnIndex %= spawnIntervals.length;
                        spawnTimer += spawnIntervals[spawnIndex++];
                        int type = level.nextEnemyType();

                        if (type != -1) {
                            EnemyData m = getMonster(type);

                            // One enemy of the same type per non-null path, so a level with three
                            // paths spawns three at a time.
                            for (Spline path : level.paths) {
                                if (path != null) {
                                    Enemy enemy = obtainEnemy();
                                    enemy.spawn(this, path, m);
                                    addEnemy(enemy);
                                }
                            }
                        } else {
                            // The wave is out of enemies. With finalEnemyType -1 there is no final
                            // enemy. Otherwise the countdown is 10000 minus the interval just
                            // used, since spawnIndex was already incremented; after the 7000 entry
                            // this gives 3000 ms.
                            if (level.isActive()) {
                                setPhase(0);
                            } else if (finalEnemyType == -1) {
                                setPhase(2);
                            } else {
                                spawnTimer = 10000 - spawnIntervals[(spawnIndex + spawnIntervals.length - 1) % spawnIntervals.length];
                                setPhase(3);
                            }

                            // Leaves the while loop, so no further spawn entry is used this frame.
                            break;
                        }
                    }

                    break;
                case 2:
                    // Arriving from phase 6 this starts at 3000; otherwise it holds what the last
                    // countdown left, so phase 4 can follow as soon as the pool is empty.
                    waitMs -= millis;

                    if ((waitMs < 0) && (enemyPool.size() <= 0)) {
                        setPhase(4);
                    }

                    break;
                case 3:
                    // Real time, not scaled by MapData.speed.
                    spawnTimer -= millis;

                    if (spawnTimer < 0) {
                        Spline path = null;
                        EnemyData m = getMonster(finalEnemyType);
                        Enemy enemy = obtainEnemy();

                        // The final enemy uses path 1 for level type 2, path 4 for type 5, path 2
                        // for type 8 and path 0 otherwise, so level.paths must be long enough for
                        // that index.
                        switch (level.type) {
                            case 2:
                                path = level.paths[1];
                                break;
                            case 5:
                                path = level.paths[4];
                                break;
                            case 8:
                                path = level.paths[2];
                                break;
                            default:
                                path = level.paths[0];
                                break;
                        }

                        enemy.spawn(this, path, m);
                        addEnemy(enemy);

                        // Phase 6 then waits for the pool to empty before the 3000 ms wait of
                        // phase 2.
                        setPhase(6);
                    }

                    break;
                case 4:
                    // Both branches pass the lives ratio, for example 7 of 10 lives gives 0.7,
                    // along with level.type, and differ only in the boss flag. Entering phase 5
                    // first keeps later frames from opening the scene again.
                    if (waitMs < 0) {
                        if (level.boss) {
                            setPhase(5);

                            GameHost gameHost = host.getHost();
                            gameHost.setScene(ResultScene.open(gameHost, lives * 1.0f / maxLives, level.type, true));
                        } else {
                            setPhase(5);

                            GameHost gameHost = host.getHost();
                            gameHost.setScene(ResultScene.open(gameHost, lives * 1.0f / maxLives, level.type, false));
                        }
                    } else if (waitMs >= 0) {
                        waitMs -= millis;
                    }

                    break;
                case 5:
                    return;
                case 6:
                    if (enemyPool.size() <= 0) {
                        waitMs = 3000;
                        setPhase(2);
                    }

                    break;
            }

            // Every tower gets the whole enemies list each frame, whatever the phase.
            for (TowerBase tower : (Vector<TowerBase>) towers) {
                tower.collect(enemies);
            }

            PointF pos = base.getPosition();

            // The isDying check skips enemies already fading, so fadeOut keeps one enemy from
            // costing a life on every frame it stays near the base.
            for (i = 0; i < enemyPool.size(); ++i) {
                Enemy enemy = (Enemy) enemyPool.get(i);

                if (!enemy.isDying() && Math.hypot(enemy.position.x - pos.x, enemy.position.y - pos.y) < GameGlobals.scaleWidth(50)) {
                    GameGlobals.playSound(26);
                    setLives(lives - 1);
                    enemy.fadeOut();
                }
            }

            super.update(millis);

            // Re-sorted every frame because base and others use y as depth.
            sortByDepth();
        }
    }

    @Override
    public final void onTap(Point p) {
        // The back key toggles the overlay: when paused the overlay handles it, otherwise children
        // see it before pausing.
        if (p.keyCode == KeyEvent.KEYCODE_BACK) {
            if (paused) {
                pauseOverlay.onTap(p);
            } else {
                super.onTap(p);
                pause();
            }
        }

        // Only the back key reaches super.onTap; every key is matched against both combos.
        // Example: keys 36, 40, 40 move comboIndexA to 1, 2 and 3, which wraps to 0 and adds 10000
        // gold; any other key in between, even a repeated 36, starts over from 0.
        if (p.keyCode == comboCodesA[comboIndexA]) {
            ++comboIndexA;

            if (comboIndexA == comboCodesA.length) {
                comboIndexA = 0;
                addGold(10000);
            }
        } else {
            comboIndexA = 0;
        }

        // Completing comboCodesB enters phase 4, so the result scene opens after its 2000 ms wait.
        if (p.keyCode == comboCodesB[comboIndexB]) {
            ++comboIndexB;

            if (comboIndexB == comboCodesB.length) {
                comboIndexB = 0;
                setPhase(4);
            }
        } else {
            comboIndexB = 0;
        }
    }

    /**
     * Enemies, towers, effects and the base are all added through here into backgroundLayer.
     */
    public final void addToBackground(Node node) {
        backgroundLayer.add(node);
    }

    @Override
    public final void onTouch(Touch t) {
        // While paused the overlay gets every touch and no tower can be selected.
        if (paused) {
            pauseOverlay.onTouch(t);
        } else {
            // Only a down resets elapsedMs and brings back a removed hud.
            if (t.action == MotionEvent.ACTION_DOWN) {
                elapsedMs = 0;

                if (!hud.isActive()) {
                    add(hud);
                }
            }

            super.onTouch(t);

            // Runs after children, so a touch they deactivated selects nothing. The first active
            // tower hit within MapData.towerHitRadiusSq is selected, and the touch is consumed only
            // when the selection changes.
            if (t.isActive() && (t.action == MotionEvent.ACTION_DOWN)) {
                for (TowerBase tower : (Vector<TowerBase>) towers) {
                    if (tower.isActive() && t.isHit(tower.getX(), tower.getY(), MapData.towerHitRadiusSq)) {
                        if (cursor.tower != tower) {
                            cursor.tower = tower;
                            t.deactivate();
                            cursor.setState(1);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resets the battle for level at stage index param. init must have run first, since hud, the
     * pools and towers are used. Old slots, towers, markers and enemies are killed, the map image
     * is swapped, starting gold and lives are set, and the battle ends up in phase 0.
     */
    public final void loadLevel(Creep level, int param) {
        spawnIndex = 0;
        spawnTimer = 0L;
        stageIndex = param;
        this.level = level;

        try {
            level.load(param);
        } catch (IOException e) {
            e.printStackTrace();
        }

        finalEnemyType = level.finalEnemyType;

        // The first load creates the map sprite; later loads recycle the old bitmap before setting
        // the new image on the same sprite.
        if (mapSprite == null) {
            mapSprite = new Sprite(level.mapImageId, GameGlobals.centerX, GameGlobals.centerY);
            add(mapSprite);
        } else {
            GameGlobals.recycleBitmap(mapSprite.getImageId());
            mapSprite.setImage(level.mapImageId);
        }

        PointF[] usable = level.slotPoints;

        if (towerSlots != null) {
            for (Blast slot : (Vector<Blast>) towerSlots) {
                slot.kill();
            }
        }

        towerSlots = new Vector();

        for (int i = 0; i < usable.length; ++i) {
            addSlot(new Blast(usable[i]));
        }

        level.attach(hud.waveCounter);

        for (Node entity : (Vector<Node>) towers) {
            entity.kill();
        }

        towers.clear();

        releaseMarkers();

        // spawnPoints is a flat list read two values per marker; for example {100, 200, 300, 400}
        // gives markers at design points (100, 200) and (300, 400).
        for (int i = 0; i < level.spawnPoints.length;) {
            FadeOverlay overlay = new FadeOverlay(this);

            overlay.setPosition(GameGlobals.toScreenX(level.spawnPoints[i++]), GameGlobals.toScreenY(level.spawnPoints[i++]));
            overlay.load();
            overlay.reset();

            markers.add(overlay);
            markerLayer.add(overlay);
        }

        GoldCounter counter = hud.goldCounter;
        int startingGold = 200;

        // Starting gold by level type: 200 for 0 to 1, 400 for 2 to 4, 600 for 5 to 8, 1000
        // otherwise.
        switch (level.type) {
            case 0:
            case 1:
                startingGold = 200;
                break;
            case 2:
            case 3:
            case 4:
                startingGold = 400;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                startingGold = 600;
                break;
            case 9:
            case 10:
            case 11:
                startingGold = 1000;
                break;
            default:
                startingGold = 1000;
                break;
        }

        counter.setValue(startingGold);
        hud.updateButtons();

        enemies.clear();

        // Walks from the last index down so that releasing an entry cannot shift the ones still to
        // be visited.
        for (int i = enemyPool.size() - 1; i >= 0; --i) {
            Enemy enemy = (Enemy) enemyPool.get(i);
            enemy.kill();
            enemyPool.release(enemy);
        }

        base.setPosition(level.position.x, level.position.y);
        base.setDepth(level.position.y);
        // Clears the selection so the backdrop draws no flash for a killed tower.
        cursor.tower = null;

        // Order matters. The old background is flushed and destroyed, addStageEffects fills the
        // layer, and only then is it re-added with the base on top.
        backgroundLayer.flushAdds();
        backgroundLayer.destroy();

        addStageEffects(param);

        add(backgroundLayer);
        addToBackground(base);
        setPhase(0);

        // Lives come from level.lives. maxLives is set first so the hud count and the end
        // ratio use the same total.
        maxLives = level.lives;
        hud.maxLivesDisplay.setValue(maxLives);
        // Runs after setPhase(0), so a level with zero lives goes straight to phase 4.
        setLives(level.lives);

        // One zero-length frame: phase 0 spawns nothing, but the children update and are
        // depth-sorted before the first draw, unless the screen is paused.
        update(0L);
    }

    /**
     * Enemies are kept in enemies for the towers and drawn through backgroundLayer; in this class
     * they come from obtainEnemy, which attaches removeHandler.
     */
    public final void addEnemy(Enemy enemy) {
        enemies.add(enemy);
        addToBackground(enemy);
    }

    /**
     * Slots are added as direct children of the screen rather than to backgroundLayer.
     */
    public final void addSlot(Blast slot) {
        towerSlots.add(slot);
        add(slot);
    }

    /**
     * A negative delta spends gold; the hud buttons are refreshed after every change.
     */
    public final void addGold(int delta) {
        hud.goldCounter.addValue(delta);
        hud.updateButtons();
    }

    public final Vector getSlots() {
        return towerSlots;
    }

    /**
     * Every enemy handed out gets this screen's removeHandler as a listener.
     */
    public final Enemy obtainEnemy() {
        Enemy enemy = (Enemy) enemyPool.obtain();
        enemy.addListener(removeHandler);
        return enemy;
    }

    public final ArriveListener getAttackHandler() {
        return attackHandler;
    }

    /**
     * The guard keeps the overlay from being added twice, and flushAdds commits the add at once.
     */
    public final void pause() {
        if (!paused) {
            paused = true;
            pauseOverlay.refreshItems();
            add(pauseOverlay);
            flushAdds();
        }
    }

    /**
     * Killing the overlay takes it off the screen; pause calls refreshItems and adds it back the
     * next time.
     */
    public final void resume() {
        paused = false;
        pauseOverlay.kill();
    }

    /**
     * Stops the music, then leaves through the level-package BattleScreen.show with
     * MenuScene.enter for the saved stageIndex.
     */
    public final void restart() {
        paused = false;
        pauseOverlay.kill();
        GameGlobals.stopMusic();

        GameHost host = this.host.getHost();
        host.setScene(hll.kxyfyh.game.tafang.level.BattleScreen.show(host, MenuScene.enter(host, stageIndex)));
    }

    /**
     * Goes to WorldScene.unlockStage with -1 and 0, wrapped by the same level-package show.
     */
    public final void quit() {
        GameHost host = this.host.getHost();
        host.setScene(hll.kxyfyh.game.tafang.level.BattleScreen.show(host, WorldScene.unlockStage(host, -1, 0)));
    }

    /**
     * Opens the tutorial slides with DismissDialogTask as the task that leaves them.
     */
    public final void showHelp() {
        GameHost host = this.host.getHost();
        host.setScene(TutorialSlides.open(host, new DismissDialogTask(this, host)));
    }}
