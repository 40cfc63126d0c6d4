package talvalio;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// MenuCanvas
public final class MenuCanvas extends Canvas {

    private GameMidlet midlet;
    private Image backgroundImage;
    private Image markerImage;
    /**
     * Index into the label and target arrays of the current layout. keyReleased keeps it within 0
     * to length-1.
     */
    private int selectedIndex = 0;
    // Ekran boyutları
    private int screenWidth = getWidth();
    /**
     * Both sizes are read at construction, after full-screen mode is set. The wide layout is used
     * only when width > 200 and height > 220; otherwise the narrow one.
     */
    private int screenHeight = getHeight();
    //wide
    private String[] labelsWide = {"Start Game", "More Games", "Exit"}; //wide
    /**
     * Labels and targets match by index. activateSelection treats index 0 as start and the last
     * index as exit, so their order matters.
     */
    private String[] labelsNarrow = {"Start Game", "More Games", "Exit"}; //narrow 
    private String[] targetsWide = {"inapp://start", "http://moregames.example", "inapp://exit"}; //wide
    private String[] targetsNarrow = {"inapp://start", "http://moregames.example", "inapp://exit"}; //narrow 

// MenuCanvas Constructor
    public MenuCanvas(GameMidlet midlet) {
// ekran tam boyutlu yapma- Fullscreen

        this.setFullScreenMode(true);
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();

        this.midlet = midlet;
        try {
// Buton işaretcisini yükleme
            this.markerImage = Image.createImage("/talvalio/menu_isaretcisi.png");

            this.backgroundImage = Image.createImage("/talvalio/menubg.png");

        } catch (Exception ex) {
        }
    }

// ekran çizimi
    protected final void paint(Graphics g) {
        g.setColor(0xFAFAFA);
        g.fillRect(2, 2, getWidth(), getHeight());
        // The background is drawn after the fill and covers it. Labels and the marker are drawn on
        // top.
        g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);

        // Ekran Büyükse
        if (this.screenWidth > 200 && this.screenHeight > 220) { //wide
// Menü Butonlarını ekrana çizdir.
            for (int index = 0; index < this.labelsWide.length; index++) {
// Buton ekran konum
                int y = 40 + 10 + g.getFont().getHeight() * index;
// Buton Yazılarını Çizdir
                g.drawString(this.labelsWide[index], 20 + this.markerImage.getWidth(), y, Graphics.TOP | Graphics.LEFT);
// Buton İşaretcisinin konumu
                if (this.selectedIndex == index) {
// İşaretciyi çizdir
                    g.drawImage(this.markerImage, 10, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else { //narrow
            // Narrow rows start 3px higher than wide ones. With a 15px font they sit at y 47, 62
            // and 77, against 50, 65 and 80 when wide.
            for (int index = 0; index < this.labelsNarrow.length; index++) {
// Menü Butonlarını ekrana çizdir.
// Buton ekran konum
                int y = 40 + 7 + g.getFont().getHeight() * index;
// Buton Yazılarını Çizdir
                g.drawString(this.labelsNarrow[index], 20 + this.markerImage.getWidth(), y, Graphics.TOP | Graphics.LEFT);
// Buton İşaretcisinin konumu
                if (this.selectedIndex == index) {
                    // İşaretciyi çizdir
                    g.drawImage(this.markerImage, 7, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

//--Klavyeden giden vs. tihne göre menu işlemleri---
    private void activateSelection() throws ConnectionNotFoundException {
        // The http check comes before the index rules. A link at index 0 would open the link
        // instead of starting the game. Middle entries without http do nothing.
        if (this.screenWidth > 200 && this.screenHeight > 220) { //wide
            String selectedTarget = this.targetsWide[this.selectedIndex];
//yeni bir dış bağlantı isteği oluşturma.
            if (selectedTarget.startsWith("http://")) {
//yeni bir dış bağlantı isteği oluşturma.

                this.midlet.platformRequest(selectedTarget); // dış linke gönder

            } else if (this.selectedIndex == 0) {
                this.midlet.startGame(); // oyunu başlat

            } else if (this.selectedIndex == this.labelsWide.length - 1) {
                this.midlet.destroyApp(true); // Uygulamayı kapat
            }
        } else { //narrow
            String selectedTarget = this.targetsNarrow[this.selectedIndex]; // narrow arrayında hedef id lerini arar
//yeni bir dış bağlantı isteği oluşturma.
            if (selectedTarget.startsWith("http://")) { // siteyi açar

                this.midlet.platformRequest(selectedTarget);

            } else if (this.selectedIndex == 0) { // yazısı üzerindeyken
                this.midlet.startGame();

            } else if (this.selectedIndex == this.labelsNarrow.length - 1) { // yazısı üzerindeyken
                this.midlet.destroyApp(true); // Uygulamayı kapat
            }
        }
    }

//--Klavye kullanımı-- 
    protected final void keyReleased(int keyCode) {
        // getGameAction maps device keys to UP, DOWN and FIRE, so arrow keys and mapped keypad
        // keys act the same.
        int oyunKontrol = getGameAction(keyCode);
        if (this.screenWidth > 200 && this.screenHeight > 220) { //wide
// Klavyenin hareketleri
            switch (oyunKontrol) {
//yukarı
                case Canvas.UP:
                    // The selection stops at the first and last item instead of wrapping. Repaint
                    // happens only when the index changes.
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                        this.repaint();
                    }
                    break;

//aşağı
                case Canvas.DOWN:
                    if (this.selectedIndex < this.labelsWide.length - 1) {
                        this.selectedIndex++;
                        this.repaint();
                    }
                    break;
//gitti
                case Canvas.FIRE:
                    try {
                        this.activateSelection();
                    } catch (ConnectionNotFoundException ex) {
                        // A link the platform cannot open is ignored. This return also skips
                        // super.keyReleased.
                        return;
                    }
                    break;
            }
            super.keyReleased(keyCode);

        } else { //narrow
// Klavyenin hareketleri
            switch (oyunKontrol) {
//yukarı
                case Canvas.UP:
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                        this.repaint();
                    }
                    break;

//aşağı
                case Canvas.DOWN:
                    if (this.selectedIndex < this.labelsNarrow.length - 1) {
                        this.selectedIndex++;
                        this.repaint();
                    }
                    break;
//gitti
                case Canvas.FIRE:
                    try {
                        this.activateSelection();
                    } catch (ConnectionNotFoundException ex) {
                        return;
                    }
                    break;
            }
            super.keyReleased(keyCode);

        }
    }
}
