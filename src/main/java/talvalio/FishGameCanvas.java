/*
 * Runs a side-scrolling eating game on a GameCanvas driven by its own thread. The constructor only
 * wires the New Game and Menu commands. loadAssets must then load the images, build the sprites
 * and start the thread. That thread's run loop moves the target left, steers the player with the
 * up and down keys, checks collisions and redraws about every 33 ms. The paused and running flags
 * are shared between that thread and the UI callbacks in the listener and midlet. resetGame
 * rewinds the score and target without restarting the thread.
 */
package talvalio;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class FishGameCanvas extends GameCanvas implements Runnable {
    // Game Değişkenleri

    public boolean paused = false;
    /**
     * Loop condition of run; every assignment in this class sets it to true.
     */
    private boolean running;

    // Ekran boyutları
    private int screenWidth;
    private int screenHeight;

    //Oyun Threadinin Gecikmesi
    private int sleepMs = 33;
    /**
     * Read during instance initialization, after the GameCanvas constructor; it is the x where
     * each new target appears, just past the right edge.
     */
    private int canvasWidth = getWidth();

    //Oyuncunun başlangıç koordinatları
    private int playerX = 5;
    private int playerY = 30;

    //Yemeğin başlangıç koordinatları
    private int targetX = canvasWidth;
    private int targetY = 100;

    // Koordinat adımları (Y- yukarı aşağı X- yakınlaşma)
    private int stepY = 1;
    private int stepX = 3;

    //Yakıt göstergesi
    private int fuel = 0;

    // Balık
    private Image fishImage;
    private Sprite playerSprite;

    // Mavi balık
    private Image fish2Image;

    // Turuncu balık
    private Image fish3Image;

    // Shark
    private Image sharkImage;
    private Sprite targetSprite;

    private Image bgImage;
    //Eat sesi
    private Player eatPlayer;
    private Sprite backgroundSprite;
    //2 tane balık türünü bu değişkenle sırayla oluşturma.
    private boolean alternate = true;
    /**
     * False while the target is a shark: touching it then ends the game, and letting it pass the
     * player swaps in a fish.
     */
    private boolean eatable = true;
    /**
     * Counts every collision, shark hits included; values 6, 15, 22 and 31 turn the next target
     * into a shark, and 50 shows the win screen.
     */
    private int eatCount = 0;
    private boolean gameOver = false;

    // Oyun Threadi
    private Thread gameThread;

    // Komutlar
    private Command newGameCommand;
    private Command menuCommand;//Ana menü butonu

    private GameMidlet midlet;
//Buton İşlemleri

    public FishGameCanvas(GameMidlet midlet) {
        // Passing true suppresses the normal key events for game keys, so movement is read only by
        // polling getKeyStates in run.
        super(true);
        this.midlet = midlet;
        // Ekran boyutları
        screenWidth = getWidth();
        screenHeight = getHeight();

        // Komutları Başlat
        this.newGameCommand = new Command("New Game", Command.BACK, 0);
        this.menuCommand = new Command("Menu", Command.SCREEN, 0);
        addCommand(this.newGameCommand);
        addCommand(this.menuCommand);
        setCommandListener(new GameCommandListener(this));

    }
//game asset

    public final void loadAssets() {
        paused = false;
        this.running = true;
        try {
            // bg
            this.bgImage = Image.createImage("/talvalio/bg.png");

            // balık1 görseli
            this.fishImage = Image.createImage("/talvalio/fish.png");

            this.fish2Image = Image.createImage("/talvalio/fish2.png");

            this.fish3Image = Image.createImage("/talvalio/fish3.png");

            this.sharkImage = Image.createImage("/talvalio/shark1.png");

            // yüklenir ama kullanılmaz
            Image.createImage("/talvalio/shark2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //arka plan
        this.backgroundSprite = new Sprite(this.bgImage, 800, 330);
        // The 330-pixel-tall background is anchored to the bottom edge, e.g. at y = 320 - 330 =
        // -10 on a 320-pixel screen.
        this.backgroundSprite.setPosition(0, this.getHeight() - 330);

        //balık
        this.playerSprite = new Sprite(this.fishImage, 60, 42);
        // Each loop iteration advances one step, so the fish shows frame 0 for four ticks, then
        // frame 1 for four.
        this.playerSprite.setFrameSequence(new int[]{0, 0, 0, 0, 1, 1, 1, 1});
        this.playerSprite.setPosition(this.playerX, this.playerY);

        //yiyecek
        this.targetSprite = new Sprite(this.fish2Image, 25, 21);
        this.targetSprite.setPosition(this.targetX, this.targetY);

        //oyun threadini başlatır
        this.gameThread = new Thread(this);
        this.gameThread.start();

        //yeme sesi

        try {
            // Any failure leaves eatPlayer null, and the game plays no sound.
            this.eatPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/talvalio/eat.wav"), "audio/x-wav");
        } catch (Exception e) {
        }
    }

// Oyunu Sıfırla
    public final void resetGame() {
        // Called from the New Game command on the UI thread while the game thread keeps looping;
        // it leaves the player's position and alternate untouched, and the new target is always
        // fish3Image.
        paused = false;
        gameOver = false;
        eatable = true;
        running = true;
        fuel = 0;
        eatCount = 0;
        this.targetY = randomTargetY();
        this.targetX = canvasWidth;

        // Hedef balığı sıfırla
        this.targetSprite = new Sprite(this.fish3Image, 25, 21);
        this.targetSprite.setPosition(this.targetX, this.targetY);
    }
//Oyunun arka planını çizdir/Beyaz Arkaplan

    private void drawBackground(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public final void run() {
        //çizim işlemleri
        Graphics graphics = getGraphics();
        // Example: on a 240-pixel-wide screen the target starts at x = 240 and, moving 5 per
        // frame, reaches -40 after 56 frames.
        if (this.screenWidth <= 240) { //narrow
            this.stepY = 5;
            this.stepX = 5;
        } else { //wide
            this.stepY = 10;
            this.stepX = 15;
        }

        System.out.println(this.sleepMs);
        while (this.running) {
            // While paused, the loop polls every 100 ms without drawing, so the last frame stays
            // on screen.
            if (paused) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            // Once the target is at -40 or less it stops moving, and the drawing branch below
            // treats it as an escaped fish.
            if (this.targetX > -40) {
                this.targetX -= this.stepX;
            }

            //klavyeye göre hareket

            int keyState = this.getKeyStates();
            // A move is allowed whenever the player is inside the bound before stepping, so with
            // step 10 from y = 10 it lands at 0.
            if ((keyState & GameCanvas.UP_PRESSED) != 0 && this.playerY > 9) {
                this.playerY -= this.stepY;
            }
            if ((keyState & GameCanvas.DOWN_PRESSED) != 0 && this.playerY < this.getHeight() - 42) {
                this.playerY += this.stepY;
            }
            this.playerSprite.setPosition(this.playerX, this.playerY);

            //çarpışma tespiti
            if (this.playerSprite.collidesWith(this.targetSprite, true)) {

                // The count rises on every pixel-level hit before the shark check, so a shark hit
                // also increments it.
                this.eatCount++;

                // A hit on a shark ends the game; eatable is set back to true so the pass-by reset
                // below does not also fire this frame.
                if (!this.eatable) {
                    this.eatable = true;
                    this.gameOver = true;
                } else {
                    // This hit still counts as food: the sound, fuel and respawn below run too,
                    // and the shark then enters from the right edge on a fresh random row.
                    if (this.eatCount == 6 ||
                            this.eatCount == 15 ||
                            this.eatCount == 22 ||
                            this.eatCount == 31) {
                        this.targetSprite = new Sprite(this.sharkImage, 70, 32);
                        this.targetSprite.setPosition(this.targetX, this.targetY);
                        this.eatable = false;
                    } else {
                        // alternate flips on every eaten target, shark spawns included, so fish
                        // targets switch between fish3Image and fish2Image.
                        if (this.alternate) {
                            this.targetSprite = new Sprite(this.fish3Image, 25, 21);
                            this.targetSprite.setPosition(this.targetX, this.targetY);

                        } else if (!this.alternate) {
                            this.targetSprite = new Sprite(this.fish2Image, 25, 21);
                            this.targetSprite.setPosition(this.targetX, this.targetY);
                        }
                    }

                    try {
                        if (this.eatPlayer != null) {
                            this.eatPlayer.start();
                        }
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }
                    // Respawn: the next target enters from the right edge at a random height,
                    // overriding the position set just above.
                    this.targetX = this.canvasWidth;
                    this.targetY = this.randomTargetY();
                    // Example: six fish eaten shows Fuel: 30.
                    this.fuel += 5;
                    this.alternate = !this.alternate;
                }
            }
            //köpekbalığı geçtiyse hedefi sıfırla
            if (this.targetX <= this.playerX && !this.eatable) {

                this.gameOver = false;
                this.eatable = true;
                this.running = true;

                this.targetY = randomTargetY();
                this.targetX = canvasWidth;

                this.targetSprite = new Sprite(this.fish3Image, 25, 21);
                this.targetSprite.setPosition(this.targetX, this.targetY);

            }
            // Applies the moved x every frame, whichever sprite is current.
            this.targetSprite.setPosition(this.targetX, this.targetY);

            //Çizim
            this.drawBackground(graphics);
            this.backgroundSprite.paint(graphics);
            // Here gameOver comes from a shark hit; the lost screen stays visible because the loop
            // then idles while paused.
            if (this.gameOver) {
                this.drawLostMessage(graphics);

                this.paused = true;
            } else if (this.targetX > -40) {
                graphics.setColor(0xFFFFFF); //beyaz
                graphics.drawString(new StringBuffer().append("Fuel: ").append(this.fuel).toString(), this.getWidth() / 2, 5, Graphics.HCENTER | Graphics.TOP);

            } else {
                // Target at -40 or less: an uneaten fish left the screen, which also loses the
                // game (a shark is replaced before it gets that far).
                this.gameOver = true;
                this.drawBackground(graphics);
                this.backgroundSprite.paint(graphics);
                this.drawLostMessage(graphics);
                this.paused = true;
            }
            if (!gameOver) {
                this.playerSprite.paint(graphics);
                this.playerSprite.nextFrame();
                this.targetSprite.paint(graphics);
            }
            // Checked after the normal frame so the win screen overwrites it; while eatCount stays
            // 50, each unpaused frame draws it and pauses again.
            if (this.eatCount == 50) {
                this.drawBackground(graphics);
                this.backgroundSprite.paint(graphics);
                this.paused = true;
                graphics.setColor(0x154e73);
                graphics.drawString("Game Completed!", this.getWidth() / 2, this.getHeight() / 3, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("Congratulations... ", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                this.paused = true;
            }
            flushGraphics();
            // Reading the key states clears latched presses, so short presses made while this
            // frame was drawn are discarded.
            this.getKeyStates();
            try {
                Thread.sleep(this.sleepMs);
            } catch (InterruptedException e) {
            }

        }

    }

    private int randomTargetY() {
        Random random = new Random();
        // Picks a row from 0 up to height - 41, e.g. 0 to 279 on a 320-pixel screen, so a target
        // up to 40 pixels tall stays on screen.
        return (int) ((getHeight() - 40) * random.nextDouble());
    }

    //ekrana oyunu kaybetme mesajı bas
    private void drawLostMessage(Graphics g) {
        // Pauses the loop as well, so the message stays drawn.
        this.paused = true;
        g.setColor(0x154e73);
        g.drawString("You Lost The Game!", this.getWidth() / 2, this.getHeight() / 3, Graphics.HCENTER | Graphics.TOP);
        g.drawString(new StringBuffer().append("Total Fuel: ").append(this.fuel).toString(), this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }

    //newGameCommand Getter
    static Command getNewGameCommand(FishGameCanvas canvas) {
        // Package-level accessors that GameCommandListener uses to compare commands and reach the
        // midlet.
        return canvas.newGameCommand;
    }

    //menuCommand Getter
    static Command getMenuCommand(FishGameCanvas canvas) {
        return canvas.menuCommand;
    }

    //midlet Getter
    static GameMidlet getMidlet(FishGameCanvas canvas) {
        return canvas.midlet;
    }
}
