/*
 * Click handler that closes the about dialog by cancelling it, whichever button was pressed.
 */
package hll.kxyfyh.game.tafang.level;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final AboutDialogRunnable owner;
	DialogCancelListener(AboutDialogRunnable owner)
	{
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
