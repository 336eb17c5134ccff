/*
 * Holds a feed's id and titles together with its one FeedPreferences object, which lives as long
 * as the feed does. setId also writes the id into those preferences, and
 * DBWriter.saveFeedPreferences uses that id to find the row.
 */
package allen.town.podcast.model.feed;

/** A subscribed feed: its title, the title the user gave it, and its preferences. */
public class Feed {
    private long id;
    private String title;
    private String customTitle;
    /**
     * Final and created here, so every Feed has preferences and getPreferences never returns null.
     */
    private final FeedPreferences preferences = new FeedPreferences();

    public Feed(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
        preferences.setFeedId(id);
    }

    public String getTitle() {
        return title;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public FeedPreferences getPreferences() {
        return preferences;
    }

    /** Every feed of this app plays audio, so each can take its own audio effects. */
    public boolean supportsFeedEffect() {
        return true;
    }
}
