package allen.town.timer;

/** Created by MyIntervals; nothing is called on it, so it does nothing. */
public class HistoryHelper {
}
