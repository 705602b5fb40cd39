package com.example.asp_win_7.makemeold.model;

/**
 * Thrown by an effect's store details (price, SKU) when the effect is free.
 */
public class FreeEffectException extends Exception {
}
