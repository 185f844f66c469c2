// Stand-in for the Qupai SDK's Observable: a plain list of observers.
package com.duanqu.qupai.utils;

import java.util.ArrayList;
import java.util.List;

public class Observable {

    private final List<Observer> _Observers = new ArrayList<Observer>();

    public void addObserver(Observer observer) {
        _Observers.add(observer);
    }
}
