// Written as view binding would generate it from layout/edit_tags_dialog_layout.xml.
package allen.town.podcast.databinding;

import allen.town.podcast.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the tag dialog's views, each found once by id. Callers reach the input field, the add
 * button and the tag list without doing their own lookups.
 */
public final class EditTagsDialogLayoutBinding {
  private final LinearLayout rootView;
  public final Button addTagButton;
  public final EditText tagInput;
  public final RecyclerView tagRecycler;

  /**
   * Only bind creates instances, and it does so after the views have been found.
   */
  private EditTagsDialogLayoutBinding(LinearLayout rootView, Button addTagButton, EditText tagInput,
      RecyclerView tagRecycler) {
    this.rootView = rootView;
    this.addTagButton = addTagButton;
    this.tagInput = tagInput;
    this.tagRecycler = tagRecycler;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditTagsDialogLayoutBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params; the caller attaches it, for
    // example as a dialog's view.
    return bind(inflater.inflate(R.layout.edit_tags_dialog_layout, null, false));
  }

  public static EditTagsDialogLayoutBinding bind(View root) {
    // The root must be a LinearLayout or the cast throws. A missing id yields a null field here
    // rather than an error.
    return new EditTagsDialogLayoutBinding((LinearLayout) root, root.findViewById(R.id.addTagButton),
        root.findViewById(R.id.tagInput), root.findViewById(R.id.tagRecycler));
  }
}
