/*
 * Builds and shows an alert dialog with a few contact lines and one button that closes it. The
 * menu listener posts it to the host's handler, so run executes on that handler's thread and not
 * inside touch handling.
 */
package hll.kxyfyh.game.tafang.level;

import android.app.Activity;
import android.app.AlertDialog;

final class AboutDialogRunnable implements Runnable {

	final GameScene scene;
	private final Activity activity;
	AboutDialogRunnable(GameScene scene, Activity activity)
	{
		this.scene = scene;
		this.activity = activity;
	}
	@Override
	public final void run() {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		StringBuilder sb = new StringBuilder();
		sb.append("about：");
		sb.append('\n');
		sb.append("Developer: Example Studio");
		sb.append('\n');
		sb.append("Tel:+00-000-0000-0000");
		sb.append('\n');
		sb.append("Email:contact@studio.example");
		alertDialog.setMessage(sb);
		// The button is wired to a listener that cancels the dialog on click.
		alertDialog.setButton("OK", new DialogCancelListener(this));
		alertDialog.show();
	}
}
