/*
 * Holds two view id constants; the private constructor blocks instantiation.
 */
package com.rensarix.datareport;

public final class R$id {
    public static final int firstId = 0x7f08067b;
    public static final int secondId = 0x7f08067c;

    private R$id() {
    }
}
