/*
 * Shows the bluetooth_settings layout with MasterActivity's base behaviour and no logic of its
 * own.
 */
package com.milevan.NoghteKhat.activities;

import android.os.Bundle;

import com.milevan.NoghteKhat.R;

public class BluetoothSettings extends MasterActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_settings);
	}
}
