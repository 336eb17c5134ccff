/*
 * Callback given the milliseconds left and the phase name on each tick.
 */
package allen.town.timer.advanced_class;

public interface TickListener {
    void onTick(long timeRemainingMillis, String phase);
}
