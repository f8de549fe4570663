/*
 * Entry activity that builds the TafangScene and lays an ad container over it in a FrameLayout. It
 * exposes itself, the container and an interstitial through public fields for scenes to use.
 * KxyActivity reaches the scene through getScene().
 */
package hll.kxyfyh.game.tafang;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valritia.tool.KxyActivity;
import com.valritia.tool.SceneView;

import stub.ads.InterstitialAd;

/**
 * The start: the game view with the ad container laid over it.
 */
public final class GameActivity extends KxyActivity
{
    public static GameActivity instance;

    /**
     * Results shown since the last interstitial; ResultScene counts it up and shows one at 2.
     */
    public static int counter;

    public LinearLayout adContainer;

    /**
     * Read by ResultScene before showing the interstitial; nothing in this class sets it.
     */
    public boolean interstitialReady;

    public InterstitialAd interstitialAd;

    private TafangScene scene;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // GameGlobals.init runs here, before any scene is built.
        super.onCreate(savedInstanceState);
        // Set before the scene is built, so code reached from the TafangScene constructor can
        // already use instance.
        instance = this;

        scene = new TafangScene(this);
        adContainer = new LinearLayout(this);
        interstitialAd = new InterstitialAd();

        FrameLayout layout = new FrameLayout(this);
        layout.addView(scene);
        layout.addView(adContainer);
        setContentView(layout);
    }

    @Override
    protected SceneView getScene()
    {
        return scene;
    }
}
