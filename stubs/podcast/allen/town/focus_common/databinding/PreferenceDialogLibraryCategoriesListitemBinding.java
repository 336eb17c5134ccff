// Stands in for the maker's common library (not served): the view binding of its category row, written as
// view binding would generate it; the row's layout ships with this app (allen.town.podcast.R).
package allen.town.focus_common.databinding;

import allen.town.podcast.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PreferenceDialogLibraryCategoriesListitemBinding {
  private final LinearLayout rootView;
  public final CheckBox checkBox;
  public final ImageView dragView;
  public final TextView title;

  private PreferenceDialogLibraryCategoriesListitemBinding(LinearLayout rootView, CheckBox checkBox,
      ImageView dragView, TextView title) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.dragView = dragView;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PreferenceDialogLibraryCategoriesListitemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.preference_dialog_library_categories_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view missing from the row is left null here, whereas generated view binding code throws a
   * NullPointerException naming the missing ID.
   */
  public static PreferenceDialogLibraryCategoriesListitemBinding bind(View root) {
    return new PreferenceDialogLibraryCategoriesListitemBinding((LinearLayout) root,
        root.findViewById(R.id.checkBox), root.findViewById(R.id.dragView), root.findViewById(R.id.title));
  }
}
