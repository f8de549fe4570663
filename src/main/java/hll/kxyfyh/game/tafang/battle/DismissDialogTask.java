package hll.kxyfyh.game.tafang.battle;

import com.valritia.tool.GameHost;

import hll.kxyfyh.game.tafang.level.MenuScene;

final class DismissDialogTask implements Runnable {
    final BattleScreen battle;
    private final GameHost host;

    DismissDialogTask(BattleScreen battle, GameHost host) {
        this.battle = battle;
        this.host = host;
    }

    @Override
    public final void run() {
        // Passed to TutorialSlides by showHelp; goes back to the battle scene with stage -1, so the
        // battle is paused, not reloaded.
        host.setScene(hll.kxyfyh.game.tafang.level.BattleScreen.show(host, MenuScene.enter(host, -1)));
    }
}
