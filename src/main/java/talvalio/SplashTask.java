package talvalio;

import java.util.TimerTask;

//Zamanlayıcı için Açılış ekranı geçiş
//SplashTask Sınıfı
final class SplashTask extends TimerTask {

    /**
     * run() fires once on the splash timer thread. It cancels that timer, then shows the main
     * menu.
     */
    private final SplashCanvas owner;

    //SplashTask Constructor
    SplashTask(SplashCanvas owner) {
        this.owner = owner;
    }

    //Menu gösterimi
    public final void run() {
        //zamanlayıcı işlemlerinin yükünü alır.
        SplashCanvas.getTimer(this.owner).cancel();

        //Ana Menüyü gösterir.
        SplashCanvas.getMidlet(this.owner).setCurrent("MainMenu");
    }
}
