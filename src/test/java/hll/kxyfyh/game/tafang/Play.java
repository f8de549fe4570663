/*
 * Runs a text script against the game. play() starts a GameHarness, reads the file named by the
 * script property line by line and maps each command to a harness call. A shot saves a PNG,
 * numbered in order, to the shots directory and prints the current scene class, the text of any
 * dialog being shown and the latest toast. Unknown commands fail the run, and blank lines or lines
 * starting with # are skipped.
 */
package hll.kxyfyh.game.tafang;

import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: runs GameActivity under Robolectric and plays a script of input, one command
 * a line, in design coordinates (854x480): tap X Y, hold X Y MS, drag X1 Y1 X2 Y2 MS, key CODE,
 * wait MS, shot. Run with mvn -q test -Dtest=Play -Dscript=FILE [-Dshots=DIR]. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		File dir = new File(System.getProperty("shots", "target/shots"));
		dir.mkdirs();
		GameHarness game = new GameHarness();
		int shots = 0;
		for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath())) {
			// The line is split on runs of whitespace. Every word after the command is parsed as a
			// float, so an argument that is not a number throws NumberFormatException.
			String[] w = line.trim().split("\\s+");
			float[] n = new float[w.length];
			for (int i = 1; i < w.length; i++) {
				// n[0] stays 0, so n[i] lines up with w[i] and arguments are read as n[1], n[2]
				// and so on.
				n[i] = Float.parseFloat(w[i]);
			}
			switch (w[0]) {
				case "tap": game.tap(n[1], n[2]); break;
				case "hold": game.hold(n[1], n[2], (long) n[3]); break;
				case "drag": game.drag(n[1], n[2], n[3], n[4], (long) n[5]); break;
				case "key": game.key((int) n[1]); break;
				case "wait": game.waitMs((long) n[1]); break;
				case "shot": {
					String path = new File(dir, "shot" + (++shots) + ".png").getPath();
					game.shot(path);
					System.out.println(path + ": " + game.scene().getClass().getName());
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog != null && dialog.isShowing()) {
						System.out.println("  dialog: " + dialogText(dialog));
					}
					if (ShadowToast.getTextOfLatestToast() != null) {
						System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
					}
					break;
				}
				// An empty line splits into one empty word, which reaches this case and is
				// skipped.
				default: if (!w[0].isEmpty() && !w[0].startsWith("#")) throw new IllegalArgumentException(line);
			}
		}
	}

	private static String dialogText(Dialog dialog) {
		StringBuilder text = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), text);
		return text.toString().trim();
	}

	/**
	 * Walks the view tree depth-first and appends the text of each visible, non-empty TextView,
	 * each followed by " | ".
	 */
	private static void collect(android.view.View v, StringBuilder text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			text.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), text);
			}
		}
	}
}
