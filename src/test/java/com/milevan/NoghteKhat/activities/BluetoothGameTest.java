/*
 * Drives the Bluetooth game with Robolectric's shadow adapter and sockets. Each game starts from
 * the main screen and reaches the Bluetooth game screen. From there a fake device either connects
 * to the listening service or is picked from BluetoothDevicesList. The tests speak for the other
 * device by writing move strings into a socket shadow's input feeder and reading what this device
 * sent from its output sink, waiting on the main looper because the service's threads post there.
 * Service states are checked by number: 0 stopped, 1 listening, 3 connected.
 */
package com.milevan.NoghteKhat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.milevan.NoghteKhat.BluetoothGameService;
import com.milevan.NoghteKhat.GameTestBase;
import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.Line;
import com.milevan.NoghteKhat.R;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

public class BluetoothGameTest extends GameTestBase {
    private static final String FRIEND_ADDRESS = "00:11:22:33:44:55";

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private static BluetoothDevice friend() {
        BluetoothDevice device = adapter().getRemoteDevice(FRIEND_ADDRESS);
        // The connected toast ends with this name.
        shadowOf(device).setName("Friend");
        return device;
    }

    private static GameActivity startBluetoothGame() {
        MainActivity main = startMain();
        // Each screen is built from the intent the previous one fired.
        tap(main, R.id.btnMulti);
        MultiPlayerActivity multi = opened(main, MultiPlayerActivity.class);
        tap(multi, R.id.btnPlayBluetooth);
        return opened(multi, GameActivity.class);
    }

    private static BluetoothGameService service(GameActivity game) throws Exception {
        // The private gameService field of GameActivity, read by reflection.
        return (BluetoothGameService) getField(GameActivity.class, game, "gameService");
    }

    /** The other device connects to this one, which listens; returns the other device's end. */
    private static ShadowBluetoothSocket connectAsHost(GameActivity game) throws Exception {
        BluetoothGameService service = service(game);
        // Waits until the service reports listening, so that acceptThread has been created.
        waitFor(() -> service.getState() == 1);
        Object acceptThread = getField(BluetoothGameService.class, service, "acceptThread");
        BluetoothServerSocket[] server = new BluetoothServerSocket[1];
        // The accept thread sets serverSocket only once it runs, so the field is polled until it
        // is non-null.
        waitFor(() -> (server[0] = serverSocket(acceptThread)) != null);
        // deviceConnected hands the blocked accept() a socket from Friend. Its shadow's feeder and
        // sink act as the other device.
        BluetoothSocket socket = Shadow.<ShadowBluetoothServerSocket>extract(server[0]).deviceConnected(friend());
        // Both must hold: connected state, and the toast built from the device-name message.
        waitFor(() -> service.getState() == 3 && toast().equals(str(R.string.connected) + "Friend"));
        return Shadow.extract(socket);
    }

    private static BluetoothServerSocket serverSocket(Object acceptThread) {
        try {
            return (BluetoothServerSocket) getField(acceptThread.getClass(), acceptThread, "serverSocket");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String sent(ShadowBluetoothSocket other) throws IOException {
        PipedInputStream sink = other.getOutputStreamSink();
        // Reading drains the sink, so each call sees only what was sent since the last one. With
        // nothing pending it reads zero bytes and returns "".
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    private static void receive(ShadowBluetoothSocket other, String message) throws IOException {
        other.getInputStreamFeeder().write(message.getBytes());
        // Flushed so the service's reading thread can see the bytes.
        other.getInputStreamFeeder().flush();
    }

    private static String move(Line line, String finished) {
        // For example, column 1, row 1, type 0 and not the last line gives "cn:1,rn:1,tid:0,f:n".
        return "cn:" + line.getColNo() + ",rn:" + line.getRowNo() + ",tid:" + line.getTypeId() + ",f:" + finished;
    }

    @Test
    public void withoutBluetoothTheGameCloses() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        GameActivity game = startBluetoothGame();
        // Without Bluetooth the screen shows no_bluetooth and finishes before any board line
        // exists.
        assertEquals(str(R.string.no_bluetooth), toast());
        assertTrue(game.isFinishing());
        assertEquals(0, Global.totalLines.size());

        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        game = startBluetoothGame();
        ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // Refusing the request to turn Bluetooth on also ends the game without a board.
        shadowOf(game).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(str(R.string.bt_not_enabled_leaving), toast());
        assertTrue(game.isFinishing());
        assertEquals(0, Global.totalLines.size());
    }

    @Test
    public void hostingAGame() throws Exception {
        shadowOf(adapter()).setEnabled(true);
        GameActivity game = startBluetoothGame();
        // Runs tasks already posted on the main looper, among them the one that shows
        // not_connected.
        idle(0);
        assertEquals(str(R.string.not_connected), toast());
        ShadowBluetoothSocket other = connectAsHost(game);

        // the other device moves first, in its colour
        receive(other, "cn:3,rn:5,tid:1,f:n");
        // The move is read on the service thread and applied on the main looper, so it must be
        // waited for. The host plays as person 2, so the other device's move is person 1's, and
        // afterwards it is person 2's turn.
        waitFor(() -> boardLine(3, 5, 1).getPersonId() == 1);
        assertEquals(Global.person1Color, boardLine(3, 5, 1).getColorId());
        assertEquals(2, Global.currentPersonId);

        tapLine(game, boardLine(1, 1, 0));
        assertEquals(Global.person2Color, boardLine(1, 1, 0).getColorId());
        assertEquals("cn:1,rn:1,tid:0,f:n", sent(other));

        // the other's turn: a tap does nothing
        tapLine(game, boardLine(2, 1, 0));
        assertEquals(-1, boardLine(2, 1, 0).getPersonId());
        assertEquals("", sent(other));

        // this device's turn, but the connection dropped: a tap draws nothing
        receive(other, "cn:4,rn:5,tid:1,f:n");
        waitFor(() -> Global.currentPersonId == 2);
        // Closing the feeder ends the stream. The reading thread treats that as a lost connection,
        // and the service goes back to listening.
        other.getInputStreamFeeder().close();
        BluetoothGameService service = service(game);
        waitFor(() -> service.getState() == 1);
        tapLine(game, boardLine(2, 1, 0));
        assertEquals(-1, boardLine(2, 1, 0).getPersonId());
        assertEquals(2, Global.currentPersonId);
    }

    @Test
    public void joiningAGameFromTheDeviceList() throws Exception {
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(Collections.singleton(friend()));
        GameActivity game = startBluetoothGame();
        BluetoothGameService service = service(game);
        waitFor(() -> service.getState() == 1);

        shadowOf(game).clickMenuItem(R.id.btnMenuDiscoverable);
        Intent discoverable = shadowOf(game).getNextStartedActivity();
        // While not connected, the discoverable menu item asks the system to make the device
        // discoverable.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());

        shadowOf(game).clickMenuItem(R.id.btnMenuScan);
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        // Cleared so that the assertNull further on sees only intents fired after this point.
        shadowOf(game).clearNextStartedActivities();
        BluetoothDevicesList list = Robolectric.buildActivity(BluetoothDevicesList.class, pick.intent).setup().get();
        // Row 0 is Friend, the only paired device.
        shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
        assertTrue(list.isFinishing());
        // Hands the list's result back as the system would. The game then connects to the chosen
        // address.
        shadowOf(game).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> service.getState() == 3 && toast().equals(str(R.string.connected) + "Friend"));
        // The joining device plays as person 1 and moves first.
        assertEquals(1, Global.thisDevicePersonId);
        assertEquals(1, Global.currentPersonId);

        Object connectedThread = getField(BluetoothGameService.class, service, "connectedThread");
        // When joining there is no server socket, so the socket is read from the reading thread
        // instead.
        BluetoothSocket socket = (BluetoothSocket) getField(connectedThread.getClass(), connectedThread, "socket");
        tapLine(game, boardLine(1, 1, 0));
        assertEquals("cn:1,rn:1,tid:0,f:n", sent(Shadow.extract(socket)));

        shadowOf(game).clickMenuItem(R.id.btnMenuScan);
        // Once connected, both menu items only show a toast and start no screen.
        assertEquals(str(R.string.no_need_connect), toast());
        shadowOf(game).clickMenuItem(R.id.btnMenuDiscoverable);
        assertEquals(str(R.string.no_need_discoverable), toast());
        assertNull(shadowOf(game).getNextStartedActivity());

        // cancelling the game ends the connection too
        shadowOf(game).clickMenuItem(R.id.btnMenuCancel);
        // The positive button confirms the cancellation; state 0 means the service was stopped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.isFinishing());
        assertEquals(0, service.getState());
    }

    /**
     * Plays a whole game over the connection, both sides drawing free lines in the order that
     * the seed gives, and returns whether this device drew the last line.
     */
    private static boolean playToTheLastLine(GameActivity game, ShadowBluetoothSocket other, long seed)
            throws Exception {
        List<Line> order = new ArrayList<>(Global.totalLines);
        // Each board line is drawn exactly once, so the game ends on the last line in the shuffled
        // order.
        Collections.shuffle(order, new Random(seed));
        for (int i = 0; i < order.size(); i++) {
            Line line = order.get(i);
            // Only the last move carries "f:y".
            String message = move(line, i == order.size() - 1 ? "y" : "n");
            // On this device's turn the line is tapped and the exact string sent is checked.
            // Otherwise the move is fed in and the loop waits until the line is drawn.
            if (Global.currentPersonId == Global.thisDevicePersonId) {
                tapLine(game, line);
                assertEquals(message, sent(other));
            } else {
                receive(other, message);
                waitFor(() -> line.getPersonId() != -1);
            }
        }
        // A drawn line's personId is the player who drew it.
        return order.get(order.size() - 1).getPersonId() == Global.thisDevicePersonId;
    }

    @Test
    public void aFinishingMoveEndsTheGameOnBothSides() throws Exception {
        // with seed 2 the other device draws the last line, with seed 3 this one
        for (long seed = 2; seed <= 3; seed++) {
            // @Before runs once per test method, but this loop plays two games, so the fresh state
            // is set up again by hand.
            freshApp();
            shadowOf(adapter()).setEnabled(true);
            GameActivity game = startBluetoothGame();
            ShadowBluetoothSocket other = connectAsHost(game);
            boolean drewTheLastLine = playToTheLastLine(game, other, seed);
            assertEquals(seed == 3, drewTheLastLine);

            // The host is person 2, so a higher person2Score means this device won.
            int message = Global.person2Score > Global.person1Score ? R.string.current_device_winning_message
                    : Global.person2Score < Global.person1Score ? R.string.opponent_device_winning_message
                    : R.string.equality_message;
            int best = Math.max(Global.person1Score, Global.person2Score);
            // The message's [score] placeholder holds the higher of the two scores.
            assertEquals(str(message).replace("[score]", "" + best), toast());
            // Three seconds after the result, the game screen is finishing and the service is
            // stopped.
            idle(3000);
            assertTrue(game.isFinishing());
            assertEquals(0, service(game).getState());
        }
    }

    @Test
    public void brokenMessagesAndDroppedConnections() throws Exception {
        shadowOf(adapter()).setEnabled(true);
        GameActivity game = startBluetoothGame();
        ShadowBluetoothSocket other = connectAsHost(game);

        other.getInputStreamFeeder().close();
        waitFor(() -> ShadowToast.showedToast(str(R.string.device_connection_was_lost)));
        BluetoothGameService service = service(game);
        waitFor(() -> service.getState() == 1);

        // After the lost connection, the same service, now listening again, accepts a second
        // connection.
        other = connectAsHost(game);
        receive(other, "hello");
        idle(100);
        // A move with a non-numeric column ends the game with unexpected_error, with no line
        // drawn.
        receive(other, "cn:x,rn:5,tid:1,f:n");
        waitFor(() -> str(R.string.unexpected_error).equals(toast()));
        assertTrue(game.isFinishing());
        for (Line line : Global.totalLines) assertEquals(-1, line.getPersonId());
    }

    @Test
    public void theDeviceListListsPairedAndFoundDevices() {
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(Collections.singleton(friend()));
        BluetoothDevicesList list = Robolectric.buildActivity(BluetoothDevicesList.class).setup().get();
        ListView paired = (ListView) list.findViewById(R.id.paired_devices);
        // A row's text is "name\naddress".
        assertEquals("Friend\n" + FRIEND_ADDRESS, paired.getAdapter().getItem(0));

        list.findViewById(R.id.button_scan).performClick();
        assertEquals(str(R.string.scanning), list.getTitle().toString());
        assertTrue(adapter().isDiscovering());
        BluetoothDevice phone = adapter().getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(phone).setName("Phone");
        // Phone is not bonded, so the receiver adds it. Friend is bonded and would be skipped.
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Runs the main looper so the receiver gets the broadcasts sent just before.
        idle(0);
        assertEquals(str(R.string.select_device), list.getTitle().toString());
        ListView found = (ListView) list.findViewById(R.id.new_devices);
        // Phone is the only row; the none_found placeholder is not added when a device was found.
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("66:77:88:99:AA:BB", shadowOf(list).getResultIntent().getStringExtra(BluetoothDevicesList.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void theDeviceListSaysWhenNoDeviceIsThere() {
        shadowOf(adapter()).setEnabled(true);
        BluetoothDevicesList list = Robolectric.buildActivity(BluetoothDevicesList.class).setup().get();
        ListView paired = (ListView) list.findViewById(R.id.paired_devices);
        // With no paired device, the list shows the none_paired placeholder.
        assertEquals(str(R.string.none_paired), paired.getAdapter().getItem(0));
        list.findViewById(R.id.button_scan).performClick();
        list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle(0);
        ListView found = (ListView) list.findViewById(R.id.new_devices);
        // A scan that finds nothing shows the none_found placeholder.
        assertEquals(str(R.string.none_found), found.getAdapter().getItem(0));
        // a row without a device returns nothing
        shadowOf(paired).performItemClick(0);
        // The placeholder row holds no address, so the RESULT_CANCELED set in onCreate stays.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }
}
