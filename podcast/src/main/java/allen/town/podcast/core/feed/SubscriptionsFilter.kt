/*
 * Holds the filter's chosen values, which Prefs stores joined by commas.
 */
package allen.town.podcast.core.feed

/** The chosen values of the subscriptions filter, one per filter group at most. */
class SubscriptionsFilter(private val values: Array<String>) {
    fun getValues(): Array<String> = values
}
