/*
 * Observable whose one-argument notifyObservers sets the changed flag itself before delegating.
 */
package com.valravia.apk.db.base;

import java.util.Observable;

/**
 * 默认调用setChanged，即每次调用notifyObservers都会通知到所有注册了该ovservable的对象<br>
 */
public class DataObservable extends Observable {

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

}
