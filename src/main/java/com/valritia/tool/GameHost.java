/*
 * Gives scenes their activity, a UI handler and a way to switch scenes.
 */
package com.valritia.tool;

import android.os.Handler;

public interface GameHost {
	KxyActivity getActivity();

	void setScene(GameScene scene);
	
	Handler getHandler();
}
