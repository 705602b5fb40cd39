package com.example.asp_win_7.makemeold.Listner;

/**
 * One callback with two values, e.g. the tapped view and its position.
 */
public interface SingleCallback<P, R> {
    void onSingleCallback(P param, R result);
}
