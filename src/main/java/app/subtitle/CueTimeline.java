/*
 * Maps ascending start times to cues held in a parallel array, answering index, time and
 * active-cue queries by binary search over timesUs. A null cue marks a gap where nothing is shown.
 */
package app.subtitle;

import java.util.Collections;
import java.util.List;

import app.text.Cue;
import app.text.CueLookup;

import app.xml.Assertions;
import app.xml.SearchUtil;

final class CueTimeline implements CueLookup {

    private final Cue[] cues;
    private final long[] timesUs;

    /**
     * @param cues 要包含在时间轴中的显示提示。
     * @param tearUs 每个字幕的开始时间（微秒）。
     */
    public CueTimeline(Cue[] cues,long[] tearUs) {
        // Both arrays are stored as given; they must have the same length, with the times sorted
        // for the searches.
        this.cues=cues;
        this.timesUs=tearUs;
    }

    @Override
    public int findIndex(long timeUs) {
        int index = SearchUtil.binarySearchCeil(timesUs, timeUs, false, false);
        // Returns -1 when the search result lies past the last start time.
        return index < timesUs.length ? index : -1;
    }

    @Override
    public long getTimeUs(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < timesUs.length);
        return timesUs[index];
    }

    @Override
    public List<Cue> getCuesAt(long timeUs) {
        int index = SearchUtil.binarySearchFloor(timesUs, timeUs, true, false);
        if (index == -1 || cues[index] == null) {
            // 当索引在有效范围之前或处于提示之间的间隙时，特殊情况为空列表。
            return Collections.emptyList();
        } else {
            return Collections.singletonList(cues[index]);
        }
    }

    @Override
    public int size() {
        return timesUs.length;
    }
}
