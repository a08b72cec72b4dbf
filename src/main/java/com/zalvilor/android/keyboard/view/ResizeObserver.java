/*
 * Callback that ResizeSubject.notifyObservers invokes on every registered item.
 */
package com.zalvilor.android.keyboard.view;

/**
 * 键盘切换大小的观察者
 */
public interface ResizeObserver {

    void updateView();

}
