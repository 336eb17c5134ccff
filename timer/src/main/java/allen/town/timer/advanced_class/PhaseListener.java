/*
 * Callback told the name of a phase when its countdown ends.
 */
package allen.town.timer.advanced_class;

public interface PhaseListener {
    void onPhaseFinished(String finishedPhase);
}
