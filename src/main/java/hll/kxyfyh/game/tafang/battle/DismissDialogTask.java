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
        // Passed to TutorialSlides by showShop; goes to the menu with stage -1, not the current
        // stage.
        host.setScene(hll.kxyfyh.game.tafang.level.BattleScreen.show(host, MenuScene.enter(host, -1)));
    }
}
