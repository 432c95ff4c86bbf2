package media.index;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import app.xml.Assertions;
import com.google.android.exoplayer2.util.Util;

/*
 * Cues and the time of each, in microseconds; both arrays share their indices.
 */
final class ChunkIndex implements Subtitle {

    /**
     * Both arrays must have the same length, since index i of timesUs is the time of chunks[i].
     */
    private final long[] timesUs;
    private final Cue[] chunks;

    public ChunkIndex(Cue[] chunks, long[] timesUs) {
        this.chunks = chunks;
        this.timesUs = timesUs;
    }

    /**
     * @param timeUs time in microseconds
     * @return the index found for timeUs, or -1 when it lies past the last time
     */
    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = Util.c(timesUs, timeUs, false, false);
        // An index equal to the array length means no later time exists, so it is reported as -1.
        return index >= timesUs.length ? -1 : index;
    }

    @Override
    public long getEventTime(int index) {
        // Valid indices run from 0 to timesUs.length - 1.
        Assertions.a(index >= 0);
        Assertions.a(index < timesUs.length);
        return timesUs[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        int index = Util.e(timesUs, timeUs, true, false);
        // no entry for this time, or an empty slot: nothing to show
        return index != -1 && chunks[index] != null
                ? Collections.singletonList(chunks[index]) : Collections.emptyList();
    }

    @Override
    public int getEventTimeCount() {
        // The count comes from timesUs alone, so chunks must be at least as long.
        return timesUs.length;
    }

}
