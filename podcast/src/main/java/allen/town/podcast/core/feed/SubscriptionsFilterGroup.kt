/*
 * Defines the filter's groups. Each option pairs a label for display with the value string a
 * SubscriptionsFilter holds. Values are stored comma-joined, so a value must not contain a comma.
 */
package allen.town.podcast.core.feed

/** The groups of the subscriptions filter, each with one or two options. */
enum class SubscriptionsFilterGroup(vararg val options: ItemProperties) {
    COUNTER_GREATER_ZERO(ItemProperties("Unplayed episodes", "counter_greater_zero")),
    AUTO_DOWNLOAD(
        ItemProperties("Auto download", "enabled_auto_download"),
        ItemProperties("No auto download", "disabled_auto_download")
    );

    class ItemProperties(val label: String, val value: String)
}
