package com.example.asp_win_7.makemeold.model;

/**
 * An entry of the effect strips. getEffectMode tells the model what to do with it (see
 * OldifyModel's mode constants).
 */
public abstract class Effect {

    public abstract int getEffectMode(boolean hd);

    public abstract int getImageResource();

    public abstract double getPrice() throws FreeEffectException;

    /** The store key that unlocks the effect; free effects may throw. */
    public abstract String getSKU() throws FreeEffectException;

    public abstract String getTitle();

    public abstract boolean isrewarded();

    /** Short age label such as "+20", or null. */
    public abstract String getyeartext();

    public abstract boolean isFree();
}
