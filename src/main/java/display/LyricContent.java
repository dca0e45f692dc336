package display;

/**
 * What a lyric view shows in place of timed lines, built by a lyric callback for each result.
 */
public abstract class LyricContent {
}
