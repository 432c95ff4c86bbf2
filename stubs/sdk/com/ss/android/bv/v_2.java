// Stand-in for the Pangle SDK's internal random-access reader interface (no public name), written from com.ss.android.bv.bv.
package com.ss.android.bv;

import java.io.IOException;

public interface v_2 {
    /** Length of the source in bytes. */
    long bv() throws IOException;

    /** Closes the source. */
    void v() throws IOException;

    /** Reads up to size bytes into buffer from offset position; -1 at the end. */
    int bv(byte[] buffer, int position, int size) throws IOException;

    /** Moves the read point to offset. */
    void bv(long offset, long size) throws IOException;
}
