// Stands in for the store, leaderboard and tracking service's activity base class (KxyActivity's
// parent). It tracks nothing: a plain Activity.
package com.playphone.psgn;

import android.app.Activity;

public class PSGNTrackingActivity extends Activity {
}
