/*
 * Sets up Robolectric tests of the game. Before each test it resets Global and the sound player's
 * static pool, then sets fixed colours, difficulty 0, a zero deviceDelayTime, empty remembered
 * names and sound on. The helpers start MainActivity and open the screens it starts from the
 * intents it fires. They also touch views or the middle of a board line, look up the board's own
 * Line objects, read and write private fields by reflection, and run the main looper, which the
 * Bluetooth threads post to.
 */
package com.milevan.NoghteKhat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.milevan.NoghteKhat.activities.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the app's tests: a fresh app state (the statics outlive a test), starting the
 * app and the screens it opens, touches, and the main looper's time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    @Before
    public void freshApp() throws Exception {
        // The values below are set after reset, so each test starts from the same settings
        // whatever an earlier test left.
        Global.reset();
        Global.person1Color = Color.RED;
        Global.person2Color = Color.rgb(65, 105, 225);
        Global.gameDifficultyType = 0;
        Global.deviceDelayTime = 0;
        Global.historyOnePlayerPersonName = "";
        Global.historyTwoPlayerPerson1Name = "";
        Global.historyTwoPlayerPerson2Name = "";
        Global.soundStatus = true;
        // Clears the static pool, so one made for an earlier test's app is not reused.
        setField(SoundPlayer.class, null, "soundPool", null);
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static MainActivity startMain() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // This takes the most recent started intent off the queue. The screen is built from that
        // same intent, so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void touch(View view, int action) {
        // The pointer sits at (1, 1) in the view's own coordinates, which is enough for a button.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** A finger down and up on a button. */
    protected static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    protected static void tap(Activity activity, int viewId) {
        tap(activity.findViewById(viewId));
    }

    /** A finger down and up on the board, in the middle of the line's touch box. */
    protected static void tapLine(Activity game, Line line) {
        int[] origin = new int[2];
        Global.drawView.getLocationInWindow(origin);
        // The centre of the touch box, moved into window coordinates because the event goes
        // through the activity. For example, a box from x 100 to 140 on a board at window x 20
        // gives 140.
        float x = origin[0] + (line.getStartPaddingX() + line.getEndPaddingX()) / 2;
        float y = origin[1] + (line.getStartPaddingY() + line.getEndPaddingY()) / 2;
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static Line boardLine(int colNo, int rowNo, int typeId) {
        // The new Line is only a key for indexOf. The returned object is the board's own, so tests
        // see its owner and colour as they change.
        return Global.totalLines.get(Global.totalLines.indexOf(new Line((byte) colNo, (byte) rowNo, (byte) typeId)));
    }

    protected static Line firstFreeLine() {
        for (Line line : Global.totalLines) {
            // A personId of -1 is taken as undrawn.
            if (line.getPersonId() == -1) return line;
        }
        // null when every line is drawn.
        return null;
    }

    protected static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then, such as
        // one posted with a 3000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; background threads post to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. The sleep lets background threads post,
        // and idle() runs what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static SoundPool soundPool() throws Exception {
        // A static field, so the owner is null.
        return (SoundPool) getField(SoundPlayer.class, null, "soundPool");
    }

    protected static Object getField(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
