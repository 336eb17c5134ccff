package allen.town.podcast.event

/** Posted on the default EventBus once a new subscriptions filter is stored. */
class SubscriptionsFilterChangedEvent
