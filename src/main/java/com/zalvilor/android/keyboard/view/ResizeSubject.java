/*
 * Lazily created single registry of resize observers: register skips null and already-listed
 * observers, unregister drops one, and notifyObservers calls updateView on each in registration
 * order.
 */
package com.zalvilor.android.keyboard.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘切换大小的被观察者
 * 用于通知键盘每个 item都应该如何处理键盘大小的切换
 */
public class ResizeSubject {
    private List<ResizeObserver> observerList = new ArrayList<>();

    private static ResizeSubject instance;

    private ResizeSubject(){
        // 私有化构造函数
    }

    public static ResizeSubject getInstance() {
        if (instance == null) {
            instance = new ResizeSubject();
        }
        return instance;
    }

    public void register(ResizeObserver observer) {
        if (observerList.contains(observer) || observer == null) {
            return;
        }
        observerList.add(observer);
    }

    public void unregister(ResizeObserver observer) {
        if (observerList.contains(observer)) {
            observerList.remove(observer);
        }
    }

    public void notifyObservers() {
        // Observers must not register or unregister inside updateView, since changing the list
        // mid-loop makes this iterator throw ConcurrentModificationException.
        for (ResizeObserver observer : observerList) {
            observer.updateView();
        }
    }
}
