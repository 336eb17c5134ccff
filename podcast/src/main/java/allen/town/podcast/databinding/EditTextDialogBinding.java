// Written as view binding would generate it from layout/edit_text_dialog.xml.
package allen.town.podcast.databinding;

import allen.town.podcast.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Holds the one-field dialog's root and its text input.
 */
public final class EditTextDialogBinding {
  private final LinearLayout rootView;
  public final EditText input;

  private EditTextDialogBinding(LinearLayout rootView, EditText input) {
    this.rootView = rootView;
    this.input = input;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditTextDialogBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the caller decides where the root goes.
    return bind(inflater.inflate(R.layout.edit_text_dialog, null, false));
  }

  public static EditTextDialogBinding bind(View root) {
    // Throws ClassCastException when the root is not a LinearLayout. input is null when the layout
    // lacks that id.
    return new EditTextDialogBinding((LinearLayout) root, root.findViewById(R.id.input));
  }
}
