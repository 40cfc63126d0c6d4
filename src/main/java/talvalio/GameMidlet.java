/*
 * Creates the menu and game canvas once and switches the display between them. startApp shows a
 * new splash whose timer later calls setCurrent with MainMenu, and startGame enters the game.
 */
package talvalio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    public Display display;
    private MenuCanvas menu;
    private SplashCanvas splashScreen;
    private FishGameCanvas gameCanvas;

    public GameMidlet() {
        this.display = Display.getDisplay(this);
        menu = new MenuCanvas(this);
        gameCanvas = new FishGameCanvas(this);
    }

    public void startApp() {
        splashScreen = new SplashCanvas(this);
        splashScreen.startTimer();
        this.display.setCurrent(splashScreen);
    }

    public void startGame() {
        // A paused canvas already has its thread running, so it is only unpaused; otherwise
        // loadAssets loads the images and starts the thread.
        if (this.gameCanvas.paused) {
            this.gameCanvas.paused = false;
        } else {
            this.gameCanvas.loadAssets();
        }
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.gameCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void setCurrent(String id) {
        if (id.equalsIgnoreCase("MainMenu")) {
            this.display.setCurrent(menu);
        }
    }
}
