/*
 * Gives read-only random access to one file through a RandomAccessFile opened in the constructor,
 * exposing length, reads, seeking and closing.
 */
package com.ss.android.bv;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class bv implements v_2 {
    private final RandomAccessFile bv;

    public bv(File file) throws FileNotFoundException {
        this.bv = new RandomAccessFile(file, "r");
    }

    @Override
    public long bv() throws IOException {
        return this.bv.length();
    }

    @Override
    public void v() throws IOException {
        this.bv.close();
    }

    @Override
    public int bv(byte[] buffer, int position, int size) throws IOException {
        // position is an offset into buffer, not into the file. The read starts at the current
        // seek point and returns the byte count, or -1 at end of file.
        return this.bv.read(buffer, position, size);
    }

    // only the offset is used; the second argument is ignored
    @Override
    public void bv(long offset, long size) throws IOException {
        this.bv.seek(offset);
    }
}
