/*
 * Empty color resource holder with only a private constructor.
 */
package com.rensarix.datareport;

public final class R$color {
    private R$color() {
    }
}
