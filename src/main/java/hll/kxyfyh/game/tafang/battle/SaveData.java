/*
 * Lazily created singleton that keeps gold plus twelve unlock flags and twelve scores in the
 * "data" SharedPreferences. Flags and scores are covered by an MD5 hex digest saved beside them.
 * On load, a mismatch resets them but keeps gold. GameGlobals.context must be set before
 * getInstance is first called.
 */
package hll.kxyfyh.game.tafang.battle;

import android.content.Context;
import android.content.SharedPreferences;

import com.valritia.tool.GameGlobals;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SaveData {
    public byte[] unlockFlags;
    public byte[] scores;
    public int gold;

    private SharedPreferences prefs;

    private static SaveData instance;

    private SaveData() {
        // The arrays are allocated before loading so the loops know their length.
        resetData();
        prefs = GameGlobals.context.getSharedPreferences("data", Context.MODE_PRIVATE);
        gold = prefs.getInt("gold", 0);
        for (int i = 0; i < unlockFlags.length; i++) {
            unlockFlags[i] = (byte) prefs.getInt("rankUnLock_" + i, 0);
        }
        for (int i = 0; i < scores.length; i++) {
            // Stored ints are cast to byte, so each flag and score is kept to a byte; save writes
            // the same byte values back.
            scores[i] = (byte) prefs.getInt("rankScore_" + i, 0);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(unlockFlags);
            digest.update(scores);
            // Stored progress that fails the checksum is discarded
            if (!com.valritia.tool.HashUtil.toHex(digest)
                .equals(prefs.getString("runkMD5", ""))) {
                resetData();
            }
        } catch (NoSuchAlgorithmException e) {
            // Ignore
        }
        // Stored data that passed the check with a zero first flag still gets the first level
        // unlocked.
        if (unlockFlags[0] == 0) {
            unlockFlags[0] = 1;
        }
    }

    public static SaveData getInstance() {
        if (instance == null) {
            instance = new SaveData();
        }
        return instance;
    }

    private void resetData() {
        unlockFlags = new byte[12];
        scores = new byte[12];
        unlockFlags[0] = 1;
    }

    /**
     * The digest is recomputed over the arrays being written, so the next load verifies. commit
     * writes synchronously.
     */
    public final void save() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("gold", gold);
        for (int i = 0; i < unlockFlags.length; i++) {
            editor.putInt("rankUnLock_" + i, unlockFlags[i]);
        }
        for (int i = 0; i < scores.length; i++) {
            editor.putInt("rankScore_" + i, scores[i]);
        }
        try {
            MessageDigest digest = MessageDigest
                .getInstance("MD5");
            digest.update(unlockFlags);
            digest.update(scores);
            editor.putString("runkMD5", com.valritia.tool.HashUtil.toHex(digest));
        } catch (NoSuchAlgorithmException e) {
            // Ignore
        }
        editor.commit();
    }

    /**
     * Kept under its own key and outside save, so it is unaffected by the checksum reset.
     */
    public final boolean isNewGame() {
        return prefs.getBoolean("newGame", true);
    }

    public final void markNotNewGame() {
        prefs.edit().putBoolean("newGame", false).commit();
    }
}
