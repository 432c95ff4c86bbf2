package app.timeline;

import java.util.Collections;
import java.util.List;

import app.text.Cue;
import app.text.Subtitle;
import app.xml.Assertions;

/**
 * A {@link Subtitle} with one event time at 0 that shows the same cues from then on.
 */
final class SingleCueIndex implements Subtitle {

    private final List<Cue> cues;

    public SingleCueIndex(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        // Only index 0 exists because getEventTimeCount always returns 1.
        Assertions.checkArgument(index == 0);
        return 0;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // The cues apply at every non-negative time, and nothing is shown before time 0.
        return timeUs >= 0 ? cues : Collections.<Cue>emptyList();
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Index 0 is the only event, so it is next only for negative times; -1 means no event
        // follows.
        return timeUs < 0 ? 0 : -1;
    }
}
