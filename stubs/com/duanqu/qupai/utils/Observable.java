// Stand-in for the Qupai SDK's Observable: its only subclass here (RecorderBinding) never changes, so observers are never notified.
package com.duanqu.qupai.utils;

public class Observable {

    public void addObserver(Observer observer) {
    }
}
