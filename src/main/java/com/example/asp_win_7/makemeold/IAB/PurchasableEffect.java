package com.example.asp_win_7.makemeold.IAB;

import com.example.asp_win_7.makemeold.model.Effect;

/**
 * An effect that can be unlocked through the store by its SKU.
 */
public abstract class PurchasableEffect extends Effect {
}
