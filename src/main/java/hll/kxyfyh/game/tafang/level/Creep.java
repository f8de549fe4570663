package hll.kxyfyh.game.tafang.level;

import android.graphics.PointF;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.game.tafang.MapData;
import hll.kxyfyh.game.tafang.battle.SplineParser;
import hll.kxyfyh.game.tafang.battle.WaveCounter;

import java.io.IOException;

/**
 * Per-creep state, loaded from MapData by level and stepped by advance.
 */
public final class Creep
{
    private WaveCounter waveCounter;

    private int stepLimit;
    
    private int steps;
    
    public short[] offsets;
    
    public short reward;
    
    public Spline[] paths;
    
    public PointF[] pathPoints;
    
    public int progress;

    public PointF position;

    public int moveSpeed;

    public boolean boss;

    public int towerType;

    public int type;
    
    private int[] counts = new int[12];
    
    private int cursor;
    
    public final void load(int type) throws IOException
    {
        this.type = type;
        // The PointF is reused across reloads and created only on the first load.
        if (this.position == null) this.position = new PointF();
        int level = type;
        // Types 9, 10 and 11 are bosses reusing levels 2, 5 and 8 at speed 1. Every other type
        // uses its own number as level at speed 20.
        switch (type)
        {
            case 9:
                level = 2;
                boss = true;
                moveSpeed = 1;
                break;
            case 10:
                level = 5;
                boss = true;
                moveSpeed = 1;
                break;
            case 11:
                level = 8;
                boss = true;
                moveSpeed = 1;
                break;
            default:
                moveSpeed = 20;
                boss = false;
                break;
        }
        // Keyed on the raw type, so boss types 9-11 get -1 even though they share levels 2, 5 and
        // 8.
        switch (type)
        {
            case 2:
                towerType = 16;
                break;
            case 5:
                towerType = 17;
                break;
            case 8:
                towerType =18;
                break;
            default:
                towerType = -1;
                break;
        }
        
        // level indexes the nine-entry MapData arrays, so a non-boss type outside 0..8 throws
        // ArrayIndexOutOfBoundsException.
        this.reward = MapData.groupThree[level];
        this.pathPoints = SplineParser.parse(GameGlobals.openTableStream(MapData.groupTwo[level]));
        // Spline.parse returns null on any parse failure, leaving paths null.
        this.paths = Spline.parse(GameGlobals.openTableStream(MapData.groupOne[level]));
        this.offsets = MapData.spawnPoints[level];
        this.position.set(
                GameGlobals.toScreenX((float) MapData.anchors[level][0]),
                GameGlobals.toScreenY((float) MapData.anchors[level][1]));
        steps = 0;
        this.progress = 0;
        switch (type)
        {
            case 9:
            case 10:
            case 11:
                this.stepLimit = 999;
                this.steps = 0;
                break;
            default:
                // For example, type 3 allows 12 steps; bosses get 999.
                this.stepLimit = type * 2 + 6;
        }
        for (int i =0; i < counts.length; i++)
        {
            counts[i] = 0;
        }
    }

    /**
     * 绑上视图
     * @param counter
     */
    public final void attach(WaveCounter counter)
    {
        // Call after load, so the counter receives the current step and limit.
        this.waveCounter = counter;
        counter.setWave(this.steps);
        counter.setWaveCount(this.stepLimit);
        counter.setState(1);
    }

    public final boolean advance()
    {
        int count;
        if (isActive())
        {
            steps++;
            // per-slot counts follow a sine pattern over the step number
            for (int j = 0; j < counts.length; j++)
            {
                // Only the first steps slots are written. Later slots keep the 0 set by load,
                // since steps only grows.
                if (j >= steps)
                {
                    break;
                }
                // Example: at step 1, slot 0 gives 0.5*sin(0.5+5.6)+1 ≈ 0.91, which rounds to 1.
                count = (int) Math.round(steps * 0.5 * Math.sin(steps * 0.5 + 0.7 * (8 - j)) + 1);
                if (count < 0)
                    count = 0;
                counts[j] = count;
            }
            
            if (this.waveCounter != null)
            {
                this.waveCounter.setWave(this.steps);
            }
            // Each new step restarts the round-robin at slot 0.
            cursor = 0;
            return true;
        }
        // Once steps reaches stepLimit, nothing changes and counts keep their leftovers.
        return false;
    }

    public final boolean isActive()
    {
        return this.steps < this.stepLimit;
    }
    
    // Round-robin over the counts; returns the 1-based slot taken, or -1 when all are used up
    public final int nextIndex()
    {
        int c = cursor, i = 0;
        // i counts only skipped empty slots, so twelve empties in a row end the scan with -1.
        while (i < counts.length)
        {
            if (counts[c] <= 0)
            {
                c++;
                c %= counts.length;
                i++;
            } else
            {
                counts[c]--;
                // The next call starts after the slot just taken.
                cursor = c+1;
                cursor %= counts.length;
                return c+1;
            }
        }
        return -1;
    }
}
