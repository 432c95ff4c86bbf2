package download;

import com.google.android.exoplayer2.offline.c_2;

import java.util.Collections;
import java.util.List;

/**
 * Keys carry a content id and tag list; the second type argument pairs each key with period/track
 * index pairs.
 */
public abstract class DownloadKey implements c_2<DownloadKey, IntPair>
{
    public final String contentId;
    public final List<String> tags;

    /**
     * @param contentId  The contentId of the key.
     * @param tags list of string of the key, kept as an unmodifiable view.
     */
    protected DownloadKey(String contentId, List<String> tags)
    {
        this.contentId = contentId;
        // The list is wrapped, not copied, so later changes to the caller's list still show
        // through tags.
        this.tags = Collections.unmodifiableList(tags);
    }

}
