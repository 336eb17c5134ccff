/*
 * Finds a resource id by comparing each listed colour resource's current value with the given int.
 */
package allen.town.timer.model;

import allen.town.timer.R;

import android.content.Context;

/** The colour resource (usable as a background drawable) that has the given colour value. */
public class ColorResolver {
    private static final int[] COLORS = {R.color.work, R.color.rest, R.color.prepare, R.color.relax, R.color.cycles};

    public int resolve(int color, Context context) {
        for (int id : COLORS) {
            // The first match in array order wins, and any unlisted value, custom colours
            // included, gets grey.
            if (context.getResources().getColor(id) == color) {
                return id;
            }
        }
        return R.color.grey;
    }
}
