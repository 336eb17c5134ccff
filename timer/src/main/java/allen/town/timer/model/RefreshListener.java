package allen.town.timer.model;

/** Told by the saved-timer adapters after a timer was deleted. */
public interface RefreshListener {
    void refreshAfterChange();
}
