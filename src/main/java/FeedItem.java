/**
 * One feed: its title and the url of its RSS.
 */
public final class FeedItem {
    private String title, url;

    public FeedItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }
}
