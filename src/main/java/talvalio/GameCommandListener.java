/*
 * Routes the game canvas's soft-key commands: New Game rewinds the game in place, and Menu pauses
 * the loop before calling startApp to show the splash again.
 */
package talvalio;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class GameCommandListener implements CommandListener {

    private final FishGameCanvas owner;

    GameCommandListener(FishGameCanvas owner) {
        this.owner = owner;
    }

    public final void commandAction(Command comd, Displayable disp) {
        if (comd == FishGameCanvas.getNewGameCommand(this.owner)) {
            this.owner.resetGame();
        } else if (comd == FishGameCanvas.getMenuCommand(this.owner)) {
            this.owner.paused = true;
            // The paused flag lets startGame resume the loop later instead of loading everything
            // again.
            FishGameCanvas.getMidlet(this.owner).startApp();
        }
    }
}
