package com.rensarix.datareport;

/**
 * Entry point for the hand-written R$* constant classes of this module. Its fields are static
 * members read through a type, so R.id.firstId resolves to R$id.firstId.
 */
public final class R {
    public static final R$id id = null;

    private R() {
    }
}
