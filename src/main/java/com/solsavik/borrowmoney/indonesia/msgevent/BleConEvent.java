/*
 * Carries one connection flag, set at construction and changeable afterwards, as an event object.
 */
package com.solsavik.borrowmoney.indonesia.msgevent;

public class BleConEvent {
    private boolean bleLinked;

    public BleConEvent(boolean bleLinked) {
        this.bleLinked = bleLinked;
    }

    public boolean isBleLinked() {
        return bleLinked;
    }

    public void setBleLinked(boolean bleLinked) {
        this.bleLinked = bleLinked;
    }
}
