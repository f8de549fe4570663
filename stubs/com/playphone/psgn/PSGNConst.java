// Stands in for the store, leaderboard and tracking service's constants: action keys and value
// keys for PSGN.doAction (only the names the game uses).
package com.playphone.psgn;

public final class PSGNConst {
	public static final String PSGN_PURCHASE = "purchase";
	public static final String PSGN_ADD_LEADERBOARD_SCORE = "addLeaderboardScore";
	public static final String HASH_VALUES_PURCHASE_PSGN_ITEM_ID = "itemId";
	public static final String HASH_VALUES_LEADERBOARD_ID = "leaderboardId";
	public static final String HASH_VALUES_LEADERBOARD_SCORE = "leaderboardScore";
}
