package talvalio;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private Image splashImage;

    private GameMidlet midlet;

    /**
     * Read by SplashTask through getTimer so the task can cancel it.
     */
    private Timer timer;

    public SplashCanvas(GameMidlet midlet) {
        // ekran tam boyutlu yapma
        this.setFullScreenMode(true);

        this.midlet = midlet;
        try {
            // Açılış görselini yükleme
            this.splashImage = Image.createImage("/talvalio/splash.png");
        } catch (IOException ex) {
        }
        this.startTimer();
    }
//Zamanlayıcı

    public final void startTimer() {
        // SplashTask nesnesiyle Timer yaklaşımını başlatır.
        SplashTask task = new SplashTask(this);

        // Timer nesnesi initialize etme
        this.timer = new Timer();

        // After 3000 ms SplashTask cancels this timer and switches to the main menu.
        this.timer.schedule(task, 3000L);
    }

    // Açılış ekranını ekranın ortasında göstermek
    public final void paint(Graphics g) {
        // Beyaz arka plan rengi
        g.setColor(0xFFFFFF);

        // Beyaz arka planı ekrana basma
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        // Centring assumes a 95x48 image. On a 240x320 screen it is drawn at (72, 136).
        g.drawImage(this.splashImage, (this.getWidth() - 95) / 2, (this.getHeight() - 48) / 2, Graphics.TOP | Graphics.LEFT);
    }

    //Zamanlayıcı
    static Timer getTimer(SplashCanvas splash) {
        return splash.timer;
    }

    //Midlet
    static GameMidlet getMidlet(SplashCanvas splash) {
        return splash.midlet;
    }
}
