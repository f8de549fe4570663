// Stands in for the ad service: the full-screen ad between battles (the banner's place is
// GameActivity.adContainer, left empty). It never loads an ad, so GameActivity.interstitialReady
// stays false.
package stub.ads;

public final class InterstitialAd {
	/**
	 * Shows nothing.
	 */
	public void show() {
	}
}
