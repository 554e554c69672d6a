/*
 * Helpers over java.util.regex results. The public methods delegate to private ones that wrap a
 * successful find or full match in a RegexMatchImpl over the input, or return null, and that turn
 * match or group bounds into IndexRange values.
 */
package text.util;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import ranges.IndexRange;
import ranges.RangeUtils;

public abstract class RegexUtils {

    // Returns null when no match is found starting at the given index
    private static final RegexMatch findFrom(Matcher matcher, int from, CharSequence input) {
        // find(from) resets the matcher and searches from that index, and it throws
        // IndexOutOfBoundsException when from is negative or past the input length.
        return !matcher.find(from) ? null : new RegexMatchImpl(matcher, input);
    }

    // Returns null when the whole input does not match
    private static final RegexMatch matchFull(Matcher matcher, CharSequence input) {
        // matches() succeeds only if the entire region matches, not just a prefix.
        return !matcher.matches() ? null : new RegexMatchImpl(matcher, input);
    }

    private static final IndexRange rangeOf(MatchResult result) {
        // Matcher end offsets are exclusive; matching "bc" in "abc" gives start 1 and end 3, so
        // the call is until(1, 3).
        return RangeUtils.until(result.start(), result.end());
    }

    private static final IndexRange groupRangeOf(MatchResult result, int group) {
        // For a group that took no part in the match, both bounds are -1 and are passed to
        // RangeUtils.until unchanged.
        return RangeUtils.until(result.start(group), result.end(group));
    }

    public static final RegexMatch findMatch(Matcher matcher, int from, CharSequence input) {
        return findFrom(matcher, from, input);
    }

    public static final RegexMatch matchEntire(Matcher matcher, CharSequence input) {
        return matchFull(matcher, input);
    }

    public static final IndexRange matchRange(MatchResult result) {
        return rangeOf(result);
    }

    public static final IndexRange groupRange(MatchResult result, int group) {
        return groupRangeOf(result, group);
    }
}
