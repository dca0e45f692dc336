package search;

/**
 * A result row of the search screen: a song or a set.
 */
public abstract class SearchItem {

    public abstract boolean isMusic();

    /** Whether the row answers the lower-cased, non-empty query. */
    abstract boolean matches(String query);

    static boolean contains(String text, String query) {
        return text != null && text.toLowerCase().contains(query);
    }
}
