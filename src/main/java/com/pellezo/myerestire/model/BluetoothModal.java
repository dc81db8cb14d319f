/*
 * Pairs a device name with its status text. Both are set once in the constructor, and this class
 * has no getters for them.
 */
package com.pellezo.myerestire.model;

/**
 * A Bluetooth device name with its pairing status text, e.g. "PP0616036025" and "Paired". Both
 * values are fixed when the object is built.
 */
public class BluetoothModal {
    private String name;
    private String status;

    public BluetoothModal(String name, String status) {
        this.name = name;
        this.status = status;
    }
}
