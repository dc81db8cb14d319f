/*
 * Plain holder with a getter and a setter per field and no checks, so either value may be null or
 * any text. A new object starts with both fields null until the setters are called.
 */
package com.pellezo.myerestire.model;

/**
 * A Bluetooth device bonded with this phone: its name as shown in the list and its hardware
 * address. Both are kept as the Strings BluetoothDevice reports; the name can be null.
 */
public class BluetoothPairedDevicesModel {
    private String bluetoothName;
    private String bluetoothAddress;

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }
}
