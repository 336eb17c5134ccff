/*
 * A single callback carrying all six picked values; implementers must match them by position.
 */
package allen.town.timer.model;

/** Receives the values picked in ValuePickerDialog; note the order: rest time first. */
public interface TimerValuesListener {
    void setTimerValues(long restTime, long workTime, long prepTime, long restCyclesTime, int rounds, int cycles);
}
