/*
 * Plain holder for one colour scheme, filled either field by field after the empty constructor or
 * all at once in the order bar, text, background, border, accent, shadow.
 */
package allen.town.timer.model;

/** One row of color_progress_bar, colours as decimal ints in text. */
public class ColorEntry {
    public String barColor, textColor, backgroundColor, borderColor, accentColor, shadowColor;

    public ColorEntry() {
    }

    public ColorEntry(String barColor, String textColor, String backgroundColor, String borderColor,
                      String accentColor, String shadowColor) {
        this.barColor = barColor;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.accentColor = accentColor;
        this.shadowColor = shadowColor;
    }
}
