/*
 * Value pair of a period index and a track index, ordered by period and then by track; equals and
 * hashCode use both fields, and toString prints them as "period.track".
 */
package download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class IntPair implements Comparable<IntPair>
{
    public int period;
    public int track;

    @Override
    public int compareTo(@NonNull IntPair other)
    {
        // The sign of the difference gives the order; for example period 1 against 3 gives -2, and
        // only equal periods go on to compare track.
        int result = period - other.period;
        if (result == 0)
        {
            result = track - other.track;
        }
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        IntPair other = (IntPair) obj;
        return this.period == other.period && this.track == other.track;
    }

    @Override
    public int hashCode()
    {
        return 31 * period + track;
    }

    @Override
    public String toString()
    {
        return period + "." + track;
    }
}
