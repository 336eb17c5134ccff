/*
 * Carries a feed's settings between Feed, DBWriter and FeedStorage: the owning feed's id, a set of
 * tag names, and four audio switches that all start off. Every new instance already holds "#root",
 * so a new feed shows at the drawer's top level until that tag is removed. FeedStorage clears the
 * set before it loads the stored tags.
 */
package allen.town.podcast.model.feed;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** A feed's own settings: its tags ("#root" puts it at the top level) and its audio effects. */
public class FeedPreferences implements Serializable {
    public static final String TAG_ROOT = "#root";
    private long feedId;
    /**
     * A set, so a tag added twice is kept only once. getTags hands out this same set, and callers
     * change the tags through it.
     */
    private final Set<String> tags = new HashSet<>();
    private boolean feedEffectEnabled;
    private boolean skipSilence;
    private boolean stereoToMono;
    private boolean vocalEnhancement;

    public FeedPreferences() {
        tags.add(TAG_ROOT);
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean isFeedEffectEnabled() {
        return feedEffectEnabled;
    }

    public void setFeedEffectEnabled(boolean feedEffectEnabled) {
        this.feedEffectEnabled = feedEffectEnabled;
    }

    public boolean isSkipSilence() {
        return skipSilence;
    }

    public void setSkipSilence(boolean skipSilence) {
        this.skipSilence = skipSilence;
    }

    public boolean isStereoToMono() {
        return stereoToMono;
    }

    public void setStereoToMono(boolean stereoToMono) {
        this.stereoToMono = stereoToMono;
    }

    public boolean isVocalEnhancement() {
        return vocalEnhancement;
    }

    public void setVocalEnhancement(boolean vocalEnhancement) {
        this.vocalEnhancement = vocalEnhancement;
    }
}
