/*
 * Fills one list of paired devices once in onCreate, and another through discovery broadcasts
 * after the scan button is pressed. Each row's text is "name\naddress", and a tap parses the
 * address back out of that text rather than using the row's position. The broadcast receiver lives
 * from onCreate to onDestroy, where discovery is also stopped. Rows without a valid address, such
 * as the placeholders shown when no device is paired or found, leave the result as cancelled.
 */
package com.milevan.NoghteKhat.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.milevan.NoghteKhat.R;

import java.util.Set;

/**
 * Device picker for a Bluetooth game: lists the paired devices and, after a scan, the devices
 * found. Tapping a device returns RESULT_OK with its address under EXTRA_DEVICE_ADDRESS.
 */
public class BluetoothDevicesList extends MasterActivity {
    /**
     * The key under which the result Intent carries the chosen device's address.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter bluetoothAdapter;
    /**
     * A field because the broadcast receiver adds found devices to it.
     */
    private ArrayAdapter<String> newDevicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_devices_list);
        // Leaving without a choice returns RESULT_CANCELED
        setResult(Activity.RESULT_CANCELED);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Button btnScan = (Button) findViewById(R.id.button_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scan();
                // The button hides itself, so this screen starts at most one scan from it.
                v.setVisibility(View.GONE);
            }
        });

        // Each row is "name\naddress"
        ArrayAdapter<String> pairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        newDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

        ListView lstPairedDevices = (ListView) findViewById(R.id.paired_devices);
        lstPairedDevices.setAdapter(pairedDevicesAdapter);
        // Both lists share one listener, which reads the tapped row's text and ignores its
        // position.
        lstPairedDevices.setOnItemClickListener(deviceClickListener);
        ListView lstNewDevices = (ListView) findViewById(R.id.new_devices);
        lstNewDevices.setAdapter(newDevicesAdapter);
        lstNewDevices.setOnItemClickListener(deviceClickListener);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before any scan can start, so no ACTION_FOUND broadcast is missed. It is
        // unregistered in onDestroy.
        registerReceiver(receiver, filter);

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            // The paired-devices title is made visible only when at least one paired device
            // exists.
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            pairedDevicesAdapter.add(getString(R.string.none_paired));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery belongs to the adapter, not to this screen, so it is stopped explicitly when
        // the screen goes.
        bluetoothAdapter.cancelDiscovery();
        unregisterReceiver(receiver);
    }

    private void scan() {
        setTitle(R.string.scanning);
        findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
        // A scan that is already running is cancelled and then restarted.
        if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.startDiscovery();
    }

    private final AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String row = ((TextView) view).getText().toString();
            // Takes the text after the last newline. "Friend\n00:11:22:33:44:55" gives
            // "00:11:22:33:44:55", while a placeholder row without a newline gives its whole text,
            // which fails the address check.
            String address = row.substring(row.lastIndexOf('\n') + 1);
            // none_paired and none_found rows hold no address
            if (!BluetoothAdapter.checkBluetoothAddress(address)) return;

            // Discovery is stopped before returning, because the caller connects to the chosen
            // device next.
            bluetoothAdapter.cancelDiscovery();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Paired devices are listed already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                setTitle(R.string.select_device);
                // The placeholder is added only when the scan found nothing.
                if (newDevicesAdapter.getCount() == 0) {
                    newDevicesAdapter.add(getString(R.string.none_found));
                }
            }
        }
    };
}
