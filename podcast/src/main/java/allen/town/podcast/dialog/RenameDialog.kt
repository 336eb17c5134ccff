/*
 * Shows a text-input dialog that renames either a feed, by setting its custom title, or a tag
 * shared by several feeds. Each constructor sets one of the two targets, and show() checks which
 * field is non-null to pick the starting text and the dialog title. On OK, the same check decides
 * whether handleRenameConfirm saves the feed or passes the text to renameTag. The activity is held
 * weakly, so show() does nothing once the activity has been collected.
 */
package allen.town.podcast.dialog

import allen.town.focus_common.views.AccentMaterialDialog
import allen.town.podcast.R
import allen.town.podcast.core.storage.DBWriter
import allen.town.podcast.core.storage.NavDrawerData.DrawerItem
import allen.town.podcast.core.storage.NavDrawerData.FeedDrawerItem
import allen.town.podcast.core.storage.NavDrawerData.TagDrawerItem
import allen.town.podcast.databinding.EditTextDialogBinding
import allen.town.podcast.model.feed.Feed
import allen.town.podcast.model.feed.FeedPreferences
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import java.lang.ref.WeakReference

class RenameDialog {
    /**
     * Weak so this object does not keep the activity alive; show() checks get() for null before
     * building any view.
     */
    private val activityRef: WeakReference<Activity?>
    private var drawerItem: DrawerItem? = null
    private var feed: Feed? = null


    constructor(activity: Activity, drawerItem: DrawerItem?) {
        activityRef = WeakReference<Activity?>(activity)
        this.drawerItem = drawerItem
    }

    constructor(activity: Activity, feed: Feed?) {
        activityRef = WeakReference<Activity?>(activity)
        this.feed = feed
    }

    private fun handleRenameConfirm(
        binding: EditTextDialogBinding,
        dialog: DialogInterface?,
        which: Int
    ) {
        val newTitle: String = binding.input.getText().toString()
        // A non-null feed means the feed constructor was used, so drawerItem is null on this path
        // and renameTag would fail on its !!.
        if (feed != null) {
            feed!!.customTitle = newTitle
            DBWriter.saveFeed(feed)
        } else {
            renameTag(newTitle)
        }
    }

    private fun setResetText(
        binding: EditTextDialogBinding,
        originalTitle: String?,
        v: View?
    ) {
        binding.input.setText(originalTitle)
    }

    private fun renameTag(newTag: String?) {
        // Drawer items that are not tags are ignored. Example: renaming "news" to "daily" on feeds
        // A and B removes "news" from each feed's tags, adds "daily", and saves each feed's
        // preferences separately.
        if (DrawerItem.Type.TAG == drawerItem!!.type) {
            val prefsToUpdate: MutableList<FeedPreferences> = ArrayList<FeedPreferences>()

            for (feedItem in (drawerItem as TagDrawerItem).feeds) {
                val feedPrefs: FeedPreferences = (feedItem as FeedDrawerItem).feed.preferences
                prefsToUpdate.add(feedPrefs)
            }

            for (prefs in prefsToUpdate) {
                prefs.tags.remove(drawerItem!!.name)
                prefs.tags.add(newTag)
                DBWriter.saveFeedPreferences(prefs)
            }
        }
    }

    fun show() {
        val activity: Activity? = activityRef.get()
        if (activity == null) {
            return
        }

        val content: View = View.inflate(activity, R.layout.edit_text_dialog, null)

        val binding: EditTextDialogBinding = EditTextDialogBinding.bind(content)
        val originalTitle: String? = if (feed != null) feed!!.title else drawerItem!!.name
        binding.input.setText(originalTitle)

        // The neutral button gets its listener after show(), set directly on the button, which
        // replaces the dialog's own dismissing handler: Reset restores originalTitle and keeps the
        // dialog open.
        AccentMaterialDialog(activity, R.style.MaterialAlertDialogTheme)
            .setView(content)
            .setTitle(if (feed != null) R.string.rename_feed_label else R.string.rename_tag_label)
            .setPositiveButton(android.R.string.ok,
                DialogInterface.OnClickListener { dialog, which -> handleRenameConfirm(binding, dialog, which) })
            .setNeutralButton(R.string.reset, null)
            .setNegativeButton(R.string.cancel_label, null)
            .show()
            .getButton(DialogInterface.BUTTON_NEUTRAL)
            .setOnClickListener(View.OnClickListener { v -> setResetText(binding, originalTitle, v) })
    }
}
