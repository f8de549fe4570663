package hll.kxyfyh.game.tafang.level;

import android.graphics.PointF;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.game.tafang.MapData;
import hll.kxyfyh.game.tafang.battle.SplineParser;
import hll.kxyfyh.game.tafang.battle.WaveCounter;

import java.io.IOException;

/**
 * Stage state, loaded from MapData by level and stepped wave by wave by advance.
 */
public final class Creep
{
    private WaveCounter waveCounter;

    private int waveCount;
    
    private int wave;
    
    public short[] spawnPoints;
    
    public short mapImageId;
    
    public Spline[] paths;
    
    public PointF[] slotPoints;
    
    public int progress;

    public PointF position;

    public int lives;

    public boolean boss;

    public int finalEnemyType;

    public int type;
    
    private int[] counts = new int[12];
    
    private int cursor;
    
    public final void load(int type) throws IOException
    {
        this.type = type;
        // The PointF is reused across reloads and created only on the first load.
        if (this.position == null) this.position = new PointF();
        int level = type;
        // Types 9, 10 and 11 are bosses reusing levels 2, 5 and 8 with 1 life. Every other type
        // uses its own number as level with 20 lives.
        switch (type)
        {
            case 9:
                level = 2;
                boss = true;
                lives = 1;
                break;
            case 10:
                level = 5;
                boss = true;
                lives = 1;
                break;
            case 11:
                level = 8;
                boss = true;
                lives = 1;
                break;
            default:
                lives = 20;
                boss = false;
                break;
        }
        // Keyed on the raw type, so boss types 9-11 get -1 even though they share levels 2, 5 and
        // 8.
        switch (type)
        {
            case 2:
                finalEnemyType = 16;
                break;
            case 5:
                finalEnemyType = 17;
                break;
            case 8:
                finalEnemyType =18;
                break;
            default:
                finalEnemyType = -1;
                break;
        }
        
        // level indexes the nine-entry MapData arrays, so a non-boss type outside 0..8 throws
        // ArrayIndexOutOfBoundsException.
        this.mapImageId = MapData.mapImages[level];
        this.slotPoints = SplineParser.parse(GameGlobals.openTableStream(MapData.slotTables[level]));
        // Spline.parse returns null on any parse failure, leaving paths null.
        this.paths = Spline.parse(GameGlobals.openTableStream(MapData.pathTables[level]));
        this.spawnPoints = MapData.spawnPoints[level];
        this.position.set(
                GameGlobals.toScreenX(MapData.basePoints[level][0]),
                GameGlobals.toScreenY(MapData.basePoints[level][1]));
        wave = 0;
        this.progress = 0;
        switch (type)
        {
            case 9:
            case 10:
            case 11:
                this.waveCount = 999;
                this.wave = 0;
                break;
            default:
                // For example, type 3 allows 12 waves; bosses get 999.
                this.waveCount = type * 2 + 6;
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
        // Call after load, so the counter receives the current wave and wave count.
        this.waveCounter = counter;
        counter.setWave(this.wave);
        counter.setWaveCount(this.waveCount);
        counter.setState(1);
    }

    public final boolean advance()
    {
        int count;
        if (isActive())
        {
            wave++;
            // per-slot counts follow a sine pattern over the step number
            for (int j = 0; j < counts.length; j++)
            {
                // Only the first `wave` slots are written. Later slots keep the 0 set by load,
                // since wave only grows.
                if (j >= wave)
                {
                    break;
                }
                // Example: at step 1, slot 0 gives 0.5*sin(0.5+5.6)+1 ≈ 0.91, which rounds to 1.
                count = (int) Math.round(wave * 0.5 * Math.sin(wave * 0.5 + 0.7 * (8 - j)) + 1);
                if (count < 0)
                    count = 0;
                counts[j] = count;
            }
            
            if (this.waveCounter != null)
            {
                this.waveCounter.setWave(this.wave);
            }
            // Each new step restarts the round-robin at slot 0.
            cursor = 0;
            return true;
        }
        // Once wave reaches waveCount, nothing changes and counts keep their leftovers.
        return false;
    }

    public final boolean isActive()
    {
        return this.wave < this.waveCount;
    }
    
    // Round-robin over the counts; returns the 1-based slot taken, or -1 when all are used up
    public final int nextEnemyType()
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
