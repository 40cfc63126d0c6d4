/*
 * Runs GameMidlet headless, one fresh launch per test, and checks splash, menu and fish game
 * behaviour by sending key events and commands through MicroEmulator's DisplayAccess. Tests read
 * and write private fields of the canvases by reflection to set up game states, such as the eat
 * count or the target's row, and to check results. The midlet and display fields, set before each
 * test, are shared by all helpers. The screen, loop and key work runs on other threads, so each
 * check polls with waitFor, and waitForTick waits until the game thread sleeps inside
 * FishGameCanvas code before fields are compared.
 */
package talvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Runs GameMidlet in MicroEmulator with no window, one MIDlet a test, and drives it as the phone does.
 */
public class GameMidletTest {

    /**
     * The MIDlet instance of the current test, replaced by each launch in startMidlet.
     */
    private GameMidlet midlet;
    private DisplayAccess display;

    @Before
    public void startMidlet() {
        Headless.main(new String[]{"--usesystemclassloader", "talvalio.GameMidlet"});
        // The cast holds only if the launch just made has made GameMidlet the current MIDlet.
        this.midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        this.display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Clears the running field of the midlet's gameCanvas after each test; get throws
     * AssertionError if that field is absent.
     */
    @After
    public void stopGameLoop() {
        set(get(this.midlet, "gameCanvas"), "running", false);
    }

    @Test
    public void startShowsSplashThenMenuAfterThreeSeconds() {
        waitFor(() -> current() instanceof SplashCanvas);
        // The time is taken after the poll has seen the splash, which can be up to one poll late,
        // so the 2500 ms bound below leaves room under three seconds.
        long shown = System.currentTimeMillis();
        menu();
        assertTrue(System.currentTimeMillis() - shown >= 2500);
    }

    @Test
    public void menuSelectionStopsAtFirstAndLastEntry() {
        // The menu has entries at indices 0 to 2: UP at 0 stays at 0, and the two DOWNs from 1
        // stop at 2.
        MenuCanvas menu = menu();
        press(Canvas.UP);
        assertEquals(0, get(menu, "selectedIndex"));
        press(Canvas.DOWN);
        assertEquals(1, get(menu, "selectedIndex"));
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        assertEquals(2, get(menu, "selectedIndex"));
        press(Canvas.UP);
        assertEquals(1, get(menu, "selectedIndex"));
    }

    @Test
    public void startGameShowsGameAndTargetSwims() {
        FishGameCanvas game = play();
        int x = (Integer) get(game, "targetX");
        // A falling targetX shows that the target moves left on its own.
        waitFor(() -> (Integer) get(game, "targetX") < x);
    }

    @Test
    public void moreGamesHandsLinkToPlatform() {
        // The listener may be called from another thread while waitFor streams the list, so a
        // copy-on-write list is used.
        List<String> messages = new CopyOnWriteArrayList<>();
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        MenuCanvas menu = menu();
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        waitFor(() -> messages.stream().anyMatch(m -> m.endsWith("http://moregames.example")));
        // The menu stays on screen after the link is handed over.
        assertSame(menu, current());
    }

    @Test
    public void exitDestroysMidlet() {
        menu();
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        // Index 2 is Exit; once it is handled, the emulator's launcher becomes the current MIDlet.
        press(Canvas.FIRE);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != this.midlet);
        assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }

    @Test
    public void upAndDownKeysMoveFish() throws InterruptedException {
        FishGameCanvas game = play();
        int y = (Integer) get(game, "playerY");
        // Screen y grows downward, so holding DOWN must raise playerY and holding UP must lower it
        // again.
        hold(Canvas.DOWN);
        int lower = (Integer) get(game, "playerY");
        assertTrue(lower > y);
        hold(Canvas.UP);
        assertTrue((Integer) get(game, "playerY") < lower);
    }

    @Test
    public void eatingFishAddsFiveFuel() {
        FishGameCanvas game = play();
        eat(game);
        // One eaten fish from a new game gives 5 fuel, counts once and keeps the next target
        // eatable.
        assertEquals(5, get(game, "fuel"));
        assertEquals(1, get(game, "eatCount"));
        assertEquals(true, get(game, "eatable"));
        // A phone whose sound player could not be created: the fish is still eaten.
        set(game, "eatPlayer", null);
        eat(game);
        assertEquals(10, get(game, "fuel"));
    }

    @Test
    public void sharkFollowsSixthFishAndTouchingItLoses() {
        // With eatCount at 5, the next target caught is the sixth fish.
        FishGameCanvas game = play();
        set(game, "eatCount", 5);
        // The sixth fish is caught only as it passes the player's x.
        escape(game);
        waitFor(() -> (Integer) get(game, "targetX") <= 5);
        eat(game);
        // After the sixth fish the new target is not eatable, and fuel stays at 5.
        assertEquals(false, get(game, "eatable"));
        assertEquals(5, get(game, "fuel"));
        eat(game);
        // Touching that target ends the game without changing fuel.
        assertLost(game);
        assertEquals(5, get(game, "fuel"));
    }

    @Test
    public void sharkComesOnlyAfterItsCounts() {
        FishGameCanvas game = play();
        for (int count : new int[]{15, 22, 31, 16}) {
            // Each round starts a new game, so only the count set below decides the outcome.
            this.display.commandAction(FishGameCanvas.getNewGameCommand(game), game);
            set(game, "eatCount", count - 1);
            eat(game);
            // Example: after fish 15, 22 or 31 eatable must be false, after 16 it must stay true.
            assertEquals("after fish " + count, count == 16, get(game, "eatable"));
        }
    }

    @Test
    public void fishThatGetsAwayLoses() {
        FishGameCanvas game = play();
        escape(game);
        // A target that swims past without being eaten ends the game.
        assertLost(game);
    }

    @Test
    public void dodgedSharkIsReplacedByFish() {
        FishGameCanvas game = play();
        set(game, "eatCount", 5);
        eat(game);
        escape(game);
        // Either a new eatable target or a pause ends the wait, and the checks below tell the two
        // apart.
        waitFor(() -> get(game, "eatable").equals(true) || game.paused);
        assertEquals(false, get(game, "gameOver"));
        // Dodging the target that follows fish six neither loses nor adds to eatCount.
        assertEquals(6, get(game, "eatCount"));
    }

    @Test
    public void fiftiethFishCompletesGame() {
        FishGameCanvas game = play();
        set(game, "eatCount", 49);
        // Eating fish 50 pauses the game while gameOver stays false.
        eat(game);
        waitFor(() -> game.paused);
        assertEquals(50, get(game, "eatCount"));
        assertEquals(false, get(game, "gameOver"));
    }

    @Test
    public void newGameAfterLossStartsAgain() {
        FishGameCanvas game = play();
        eat(game);
        escape(game);
        assertLost(game);
        this.display.commandAction(FishGameCanvas.getNewGameCommand(game), game);
        assertEquals(0, get(game, "fuel"));
        assertEquals(false, get(game, "gameOver"));
        int width = (Integer) get(game, "canvasWidth");
        // The new target starts within 20 pixels of the right edge and must then move inside the
        // width.
        assertTrue((Integer) get(game, "targetX") > width - 20);
        waitFor(() -> (Integer) get(game, "targetX") < width);
        assertFalse(game.paused);
    }

    @Test
    public void menuCommandPausesAndStartGameResumesSameGame() {
        FishGameCanvas game = play();
        eat(game);
        // Kept so the check below can show that resuming reuses the same loop thread.
        Object loop = get(game, "gameThread");
        this.display.commandAction(FishGameCanvas.getMenuCommand(game), game);
        assertTrue(game.paused);
        waitFor(() -> current() instanceof SplashCanvas);
        menu();
        // FIRE at index 0 starts the game, which must resume with its fuel of 5.
        press(Canvas.FIRE);
        waitFor(() -> current() == game);
        assertFalse(game.paused);
        assertEquals(5, get(game, "fuel"));
        assertSame(loop, get(game, "gameThread"));
    }

    @Test
    public void menuLayoutFollowsScreenSizeAtConstruction() {
        MenuCanvas narrow = menu();
        // The paintable area is changed to 240 by 300 only while the wide menu is built, then
        // restored so later code sees the real size.
        Rectangle screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayPaintable();
        int width = screen.width;
        int height = screen.height;
        screen.width = 240;
        screen.height = 300;
        MenuCanvas wide = new MenuCanvas(this.midlet);
        screen.width = width;
        screen.height = height;
        int row = Font.getDefaultFont().getHeight();
        // Example: the narrow layout puts the marker at 7, 47 and the wide one at 10, 50.
        assertTrue(marked(narrow, 7, 40 + 7));
        assertTrue(marked(wide, 10, 40 + 10));
        int down = wide.getKeyCode(Canvas.DOWN);
        for (int i = 0; i < 3; i++) {
            // Keys go straight to the canvas here, so each release is handled before the next.
            wide.keyReleased(down);
        }
        // Three DOWNs stop at index 2, two rows of the default font below the first entry.
        assertTrue(marked(wide, 10, 40 + 10 + 2 * row));
    }

    /** Whether the 8x8 marker is painted with its top left corner at x, y. */
    private static boolean marked(MenuCanvas menu, int x, int y) {
        // The 240 by 320 image holds both layouts.
        Image image = Image.createImage(240, 320);
        menu.paint(image.getGraphics());
        int[] corners = new int[2];
        image.getRGB(corners, 0, 1, x, y, 1, 1);
        image.getRGB(corners, 1, 1, x + 7, y + 7, 1, 1);
        // Alpha is masked off; both the top left and bottom right pixels of the 8 by 8 box must
        // match 0xFFD700.
        return (corners[0] & 0xFFFFFF) == 0xFFD700 && (corners[1] & 0xFFFFFF) == 0xFFD700;
    }

    private void assertLost(FishGameCanvas game) {
        waitFor(() -> game.paused);
        // gameOver is read only after the tick that paused the game has finished.
        waitForTick(game);
        assertEquals(true, get(game, "gameOver"));
    }

    /** Keeps the target on the player's row until it is eaten. */
    private void eat(FishGameCanvas game) {
        int count = (Integer) get(game, "eatCount");
        waitFor(() -> {
            set(game, "targetY", get(game, "playerY"));
            return (Integer) get(game, "eatCount") > count;
        });
        // Fields are checked after the tick that ate the fish has finished.
        waitForTick(game);
    }

    /** Waits until the game loop sleeps in run(), so that the tick under way has done all its work. */
    private static void waitForTick(FishGameCanvas game) {
        Thread loop = (Thread) get(game, "gameThread");
        waitFor(() -> {
            StackTraceElement[] stack = loop.getStackTrace();
            int i = 0;
            // Skips frames of Thread itself, such as sleep, at the top of the stack.
            while (i < stack.length && stack[i].getClassName().equals(Thread.class.getName())) {
                i++;
            }
            // Example: frames Thread.sleep, FishGameCanvas.run give i of 1 and true; a thread
            // running other code gives i of 0 and false.
            return i > 0 && i < stack.length && stack[i].getClassName().equals(FishGameCanvas.class.getName());
        });
    }

    /** Moves the target below the player so that it swims past. */
    private void escape(FishGameCanvas game) {
        set(game, "targetY", game.getHeight() - 25);
    }

    private FishGameCanvas play() {
        menu();
        // FIRE picks the first menu entry, which starts the game.
        press(Canvas.FIRE);
        waitFor(() -> current() instanceof FishGameCanvas);
        return (FishGameCanvas) current();
    }

    private MenuCanvas menu() {
        waitFor(() -> current() instanceof MenuCanvas);
        return (MenuCanvas) current();
    }

    private Displayable current() {
        return Display.getDisplay(this.midlet).getCurrent();
    }

    private void press(int action) {
        // Each canvas maps the game action to its own key code.
        int key = ((Canvas) current()).getKeyCode(action);
        this.display.keyPressed(key);
        this.display.keyReleased(key);
        // Menu keys are queued on the event thread: wait until it has handled them, or Exit has
        // ended the MIDlet and its thread.
        CountDownLatch handled = new CountDownLatch(1);
        Display.getDisplay(this.midlet).callSerially(handled::countDown);
        // A pending callSerially may never run once the MIDlet is gone, so the MIDlet change also
        // ends the wait.
        waitFor(() -> handled.getCount() == 0 || MIDletBridge.getCurrentMIDlet() != this.midlet);
    }

    private void hold(int action) throws InterruptedException {
        int key = ((Canvas) current()).getKeyCode(action);
        this.display.keyPressed(key);
        // Unlike press, the key stays down for 300 ms so the game has time to move the fish.
        Thread.sleep(300);
        this.display.keyReleased(key);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 6 seconds, then fails with "timed out"; an interrupt also
        // fails the test.
        long end = System.currentTimeMillis() + 6000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        // Only fields declared by the object's own runtime class are found, not inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
