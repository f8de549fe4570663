/*
 * Result screen shown after a stage: a meter fills toward livesShare, the castle and gate then
 * react according to how far it got, and a continue button appears. open() reuses one instance,
 * sets the run's values and picks the starting state. update() moves state 0 to 1 when the meter
 * finishes and state 1 to 2 when the gate animation ends, while setState does each state's entry
 * work. onEnter loads this run's music, sounds and bitmaps and counts results for the
 * interstitial, and onPause unloads them and kills the minions.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameHost;
import com.valritia.tool.GameScene;
import com.playphone.psgn.PSGN;
import com.playphone.psgn.PSGNConst;

import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.Group;
import hll.kxyfyh.engine.Sprite;
import hll.kxyfyh.game.tafang.GameActivity;
import hll.kxyfyh.game.tafang.battle.DualImageSprite;
import hll.kxyfyh.game.tafang.battle.SaveData;

import java.util.HashMap;
import java.util.Vector;

/**
 * Single shared scene. open() builds it once and resets its per-run fields on every call. state is
 * 0 while the meter fills, 1 while the gate or castle reacts, and 2 once the continue button is
 * shown.
 */
public final class ResultScene extends GameScene {
    private Group uiGroup;

    /**
     * Its target, set by restart(livesShare) in open, picks the castle and gate reaction in
     * setState(1); its isFinished ends state 0.
     */
    ProgressSprite meter;
    int stage;
    float livesShare;
    /**
     * Added only on entering state 2 and killed on entering state 0, so it appears once the result
     * has played out.
     */
    DualImageSprite continueButton;

    private int state;

    // Animation and assets
    AnimatedSprite castle, gate; // 14, 13
    /**
     * Raw Vector of the minion sprites added for a result below 0.5; onPause kills and empties it.
     */
    Vector enemies;

    // Placement info for enemies to be shown on bridge
    private final static double radius = GameGlobals.scaleWidth(3452);
    private final static double centerX = GameGlobals.scaleWidth(427) ;
    private final static double centerY = GameGlobals.scaleHeight(3886);
    /**
     * Six points beside the castle, filled once in open and read by setState(1).
     */
    private static float[][] spawnLocations;

    private static ResultScene singleton;

    /**
     * spawnLocations depends on castle's position, so it is filled only after onLoad() has placed
     * the castle. Later calls reuse the same six points.
     */
    public static synchronized ResultScene open(GameHost game, float livesShare, int stage, boolean tutorial) {
        // Only the first call builds the scene; later calls skip onLoad, keep every node and
        // change only the run state below.
        if (singleton == null) {
            singleton = new ResultScene(game);
            // onLoad must run before the table below, which reads the castle position that onLoad
            // sets. The points come in three left-to-right pairs, (0, 1), (2, 3) and (4, 5), each
            // pair giving two spots for one castle minion.
            singleton.onLoad();

            // The spawn locations of the sprites
            // Currently dependent on location of castle
            spawnLocations = new float[][]{
            		{
            				singleton.castle.getPosition().x + GameGlobals.scaleWidth(-89),
                            singleton.castle.getPosition().y + GameGlobals.scaleHeight(-146)
                    }, 
                    {
                    		singleton.castle.getPosition().x + GameGlobals.scaleWidth(-119),
                            singleton.castle.getPosition().y + GameGlobals.scaleHeight(-138)
                    },
                    {
                    		singleton.castle.getPosition().x + GameGlobals.scaleWidth(-6),
                    		singleton.castle.getPosition().y + GameGlobals.scaleHeight(-158)
                    },
                    {
                    		singleton.castle.getPosition().x + GameGlobals.scaleWidth(64),
                    		singleton.castle.getPosition().y + GameGlobals.scaleHeight(-146)
                    },
                    {
                    		singleton.castle.getPosition().x + GameGlobals.scaleWidth(158),
                    		singleton.castle.getPosition().y + GameGlobals.scaleHeight(-107)
                    },
                    {
                    		singleton.castle.getPosition().x + GameGlobals.scaleWidth(199),
                            singleton.castle.getPosition().y + GameGlobals.scaleHeight(-95)
                    }
            };
        }

        // These assignments must come before setState, because setState reads livesShare and
        // meter.target.
        singleton.stage = stage;

        singleton.livesShare = livesShare;
        // restart aims the meter at this run's share; state 0 waits for it to finish.
        singleton.meter.restart(livesShare);

        // Create assets

        singleton.castle.reset();
        // Back to animation 0 each run; setState(1) may switch it.
        singleton.castle.setAnimation(0);

        singleton.gate.reset();
        // The gate from a previous run is killed, so it takes no part until setState(1) adds it
        // again for a meter target of 0.5 or more.
        singleton.gate.kill();

        // Tutorial runs skip the meter wait. A share of 1 goes straight to the gate reaction, other
        // shares go straight to the button.
        if (tutorial){
            // The share is truncated: 1.5 also counts as 1, while 0.99 counts as 0 and goes to the
            // button with no castle change.
            switch((int)livesShare){
                case 1:
                    singleton.setState(1);
                    break;
                default:
                    singleton.setState(2);
            }
        }else{
            singleton.setState(0);
        }

        // Runs one update at once so a meter that is already finished moves the state on without
        // waiting a frame.
        singleton.update(0);
        return singleton;
    }

    private ResultScene(GameHost game) {
        // Only the depth 50 goes to GameScene; all node building happens in onLoad, which open
        // calls.
        super(game, 50);
    }

    /**
     * Does each state's entry work. open calls it to start a run, update calls it when a wait
     * ends, and it calls itself when a result below 0.5 skips the gate wait.
     */
    private void setState(int newState) {
        state = newState;

        switch (state) {
            case 0:
                // Sound 12 loops while the meter fills, only when livesShare is above zero.
                if (livesShare > 0)
                    GameGlobals.playLoopSound();
                // Hides the previous run's button until state 2 adds it again.
                continueButton.kill();

                break;

            // Thresholds are tested from the top: a target of 0.85 gives castle animation 0 with
            // gate animation 1, and 0.3 takes the minion branch with no gate.
            case 1:
                // Decide which gate
                if (meter.target >= 1) {
                    castle.setAnimation(1);

                    gate.setAnimation(0);
                    gate.setLoopCount(1);
                    add(gate);
                } else if (meter.target >= 0.8) {
                    castle.setAnimation(0);

                	gate.setAnimation(1);
                	gate.setLoopCount(1);
                    add(gate);
                } else if (meter.target >= 0.5){
                    castle.setAnimation(2);

                    gate.setAnimation(2);
                    gate.setLoopCount(1);
                    add(gate);
                } else{
                    castle.setAnimation(2);

                    // Load bridge minions

                    AnimatedSprite basic;

                    // load() is called once on sheet 15 before any minion is built; every minion
                    // below is a new sprite of that sheet.
                    basic = new AnimatedSprite(15);
                    basic.load();

                    for(int i = 0; i < 3; i++) {
                        // Add a few on the castle
                        basic = new AnimatedSprite(15);

                        // Set position
                        int pos = i * 2 + randomInt(2);
                        // i * 2 plus randomInt(2) picks one point of pair i; with randomInt(2)
                        // giving 0 or 1, the third minion lands on point 4 or 5.
                        basic.setPosition(spawnLocations[pos][0], spawnLocations[pos][1]);

                        enemies.add(basic);

                        // Randomize their animation
                        basic.setFrame(randomInt(basic.getFrameCount(0)));

                        add(basic);
                    }

                    // Add a few on bridge
                    float angle = 260;

                    // The bound is tested before the step is added, so the last sprite can land
                    // past 277 degrees.
                    while (angle <= 277) { // Enemies occupy from 260 to 280 degrees
                        // With randomInt(10) giving 0 to 9, each step is 0.5 to 5 degrees, so the
                        // bridge gets from 4 to 35 minions.
                        basic = new AnimatedSprite(15);

                        // Make this a random space apart
                        angle += 0.5 * (randomInt(10) + 1);

                        // Find the position
                        double rads = Math.toRadians(angle);
                        // Places each sprite on a circle of the given radius around (centerX,
                        // centerY), rounded to whole pixels.
                        basic.setPosition(Math.round((radius * Math.cos(rads)) + centerX),
                                Math.round((radius * Math.sin(rads)) + centerY));

                        enemies.add(basic);

                        // Randomize their animation
                        basic.setFrame(randomInt(basic.getFrameCount(0)));

                        add(basic);
                    }

                    // Depth 11 draws the minions above the castle at depth 10. This loop covers
                    // every sprite in enemies, which onPause empties.
                    for (Object e : enemies) {
                        AnimatedSprite enemy = (AnimatedSprite) e;
                        enemy.setDepth(11);
                    }

                    // No gate was added, so this goes straight to the button state without
                    // update's gate wait.
                    setState(2);
                }

                break;

            case 2:
                // The sound id must match the one onEnter loads for the same livesShare sign.
                GameGlobals.playSound(livesShare > 0.0f ? 14 : 10);
                add(continueButton);

                continueButton.refreshBitmap();

                break;
        }
    }

    @Override
    public final void update(long delta) {
        super.update(delta);

        switch (state) {
            case 0:
                if (meter.isFinished()) {
                    // Stop level transitioning sound. 
                    setState(1);
                    GameGlobals.stopSounds();
                }

                break;

            case 1:
                // Waits for the single gate loop set in setState(1) to end.
                if (gate.isFinished()){
                    // Sound 13 closes the gate reaction; the minion path reaches state 2 without
                    // it.
                    GameGlobals.playSound(13);
                    setState(2);
                }

                break;
        }
    }

    /**
     * Builds the scene's nodes once. The gate and the continue button are made here but added only
     * by setState. The meter layers sit in uiGroup at equal depth, so they draw in the order they
     * were added.
     */
    @Override
    protected final void onLoad() {
    	// Room for 20 children up front; the lists still grow past it.
    	uiGroup = new Group(20);

        // Init minion list
        enemies = new Vector();

        // Background
        add(new Sprite(81, GameGlobals.centerX, GameGlobals.centerY));

        // Banner
        Bitmap banner = GameGlobals.loadBitmap(91);
        int bannerYOffset = banner.getHeight();

        // Centers the banner, then lifts it by half its height, rounded up. A height of 81 gives
        // an offset of 41.
        Sprite s = new Sprite(91, GameGlobals.centerX, GameGlobals.centerY + GameGlobals.scaleHeight(240) - (bannerYOffset + 1) / 2);

        // Depth 100 keeps the banner above the scene, and the continue button at 1000 stays above
        // it.
        s.setDepth(100);
        add(s);

        // Horizontal progress bar
        Sprite progressBarLow = new Sprite(78, GameGlobals.centerX, GameGlobals.toScreenY(100));
        // Added in this order so the bar base draws under the meter and the overlay draws over it.
        uiGroup.add(progressBarLow);

        // The meter shares the bar's centre x and screen y 100, so the layers stack exactly.
        meter = new ProgressSprite(this, GameGlobals.centerX, GameGlobals.toScreenY(100));
        uiGroup.add(meter);

        Sprite overlay = new Sprite(79, GameGlobals.centerX, GameGlobals.toScreenY(100));
        uiGroup.add(overlay);

        // Castle and gate

        castle = new AnimatedSprite(14);
        castle.setPosition(GameGlobals.toScreenX(436), GameGlobals.toScreenY(438));
        // Depth 10 keeps the castle under the minions at 11 and the banner at 100.
        castle.setDepth(10);
        add(castle);

        gate = new AnimatedSprite(13);
        // Placed but not added; setState(1) adds it for meter targets of 0.5 and above.
        gate.setPosition(GameGlobals.toScreenX(770), GameGlobals.toScreenY(266));

        Bitmap bmp = GameGlobals.loadBitmap(77);
        // scale holds bitmap 77's width in pixels; at 400 px the icons below sit 120 and 192 px
        // right of centre.
        int scale = bmp.getWidth();

        s = new Sprite(80, GameGlobals.centerX, GameGlobals.toScreenY(174));
        uiGroup.add(s);

        // The two icons sit 30% and 48% of bitmap 77's width right of center.
        s = new Sprite(93, (scale * 0.30f) + GameGlobals.centerX, GameGlobals.toScreenY(174));
        uiGroup.add(s);

        s = new Sprite(94, (scale * 0.48f) + GameGlobals.centerX, GameGlobals.toScreenY(174));
        uiGroup.add(s);

        //--Unlock when the livesShare is at least 1.
        if(livesShare >= 1){
        //--Unlock all.
            for(int i = 0; i < SaveData.getInstance().scores.length; i++){
            	SaveData.getInstance().scores[i] = 3;
                score++;
            }
            SaveData.getInstance().gold = score;
        //--Save.
            SaveData.getInstance().save();
            HashMap vals = new HashMap();

            vals.put(PSGNConst.HASH_VALUES_LEADERBOARD_ID, 214);
            vals.put(PSGNConst.HASH_VALUES_LEADERBOARD_SCORE, SaveData.getInstance().gold);

            PSGN.doAction(PSGNConst.PSGN_ADD_LEADERBOARD_SCORE, vals);
        }

        // Continue button
        continueButton = new DualImageSprite(0, new PointF(GameGlobals.screenWidth - GameGlobals.scaleWidth(40), GameGlobals.screenHeight - GameGlobals.scaleWidth(40)), GameGlobals.scaleWidth(40), 11, 16);
        // The button sits 40 scaled px in from the right and bottom edges, both measured with
        // scaleWidth.
        continueButton.setDepth(1000);

        continueButton.setListener(new WaveListener(this));

        // uiGroup is added last, after all its children are in place.
        add(uiGroup);
    }
    
    public int score = 0;

    @Override
    public final void onEnter() {
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        // HintTask goes through the main thread's message queue, so it runs there later rather
        // than inside this call.
        mainHandler.post(new HintTask(this));
    	
        // Show an advertisement
        if (GameActivity.counter == 2) {
            // Counting from 0, the first two results raise the counter to 1 and 2 and the third
            // resets it, so an ad is tried every third result; if none is ready, that turn is
            // lost.
            GameActivity.counter = 0;
            if(GameActivity.instance.interstitialReady) GameActivity.instance.interstitialAd.show();
        } else {
            GameActivity.counter++;
        }
    	
        // Music 11 plays for a positive share and 9 otherwise.
        GameGlobals.playMusic(livesShare > 0 ? 11 : 9);

        // Prepare castle for state changes
        castle.prepareCache();

        // Preload animated assets
        gate.load();

        // A sprite of sheet 15 that is never added gets load() ahead of any minions that
        // setState(1) may build; onPause unloads the sheet the same way.
        AnimatedSprite basic = new AnimatedSprite(15);
        basic.load();

        // Load background assets
        for (int i = 77; i <= 94; ++i)
            GameGlobals.loadBitmap(i);

        // Drops the previous sound set before loading this scene's sounds, including the one
        // setState(2) plays.
        GameGlobals.recycleSounds();
        // Sounds 12 and 13 are loaded every run: 12 is what playLoopSound plays in state 0, and 13
        // ends the gate reaction.
        GameGlobals.loadSound(6);
        GameGlobals.loadSound(12);
        GameGlobals.loadSound(13);

        GameGlobals.loadSound(livesShare > 0 ? 14 : 10);
    }

    @Override
    public final void onPause() {
        // Clean up animated assets
        castle.unload();
        gate.unload();

        GameGlobals.stopMusic();

        // Kills and clears the minions so the next below-0.5 run starts with an empty list.
        for (Object e : enemies) {
            AnimatedSprite enemy = (AnimatedSprite) e;
            enemy.kill();
        }

        // Emptied after the kills, so a later result below 0.5 starts with no old entries.
        enemies.clear();
        AnimatedSprite basic = new AnimatedSprite(15);
        // Ids 77 to 94 cover every bitmap onLoad uses; Sprite.draw reloads a recycled bitmap by
        // its id, so the sprites still draw if the scene comes back.
        basic.unload();

        // Unload background assets
        for (int i = 77; i <= 94; ++i)
            GameGlobals.recycleBitmap(i);
    }
}
