package allen.town.timer.helper;

/** Ad and page-timer helper of the original app; nothing is called on it, so it does nothing. */
public class TimerHelper {
}
