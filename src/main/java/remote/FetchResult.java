package remote;

/**
 * Lyric text that was fetched for a song; content is null or empty when nothing came back.
 */
public class FetchResult {

    public final String content;

    public FetchResult(String content) {
        this.content = content;
    }
}
