/*
 * Robolectric tests of the More tab's rows. They cover the feedback and tell-a-friend dialogs and
 * the mail intents these build, and the store rows' intents and their failure toast. They also
 * check that the store rows can be hidden. Each test starts the home activity and opens the More
 * tab with the fourth drawer button.
 */
package allen.town.timer;

import static allen.town.timer.HomeActivityTest.openTab;
import static allen.town.timer.HomeActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allen.town.timer.image.loader.Myapp;
import allen.town.timer.model.MoreItem;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private static final String STORE_LINK = "http://play.google.com/store/apps/details?id=allen.town.timer";

    private static HomeActivity openMore() {
        HomeActivity home = start();
        openTab(home, R.id.b4);
        return home;
    }

    /**
     * Rows are found by title because hiding the store rows shifts positions. performItemClick
     * needs a real row view, so one is built from the adapter. A missing title fails the test.
     */
    private static void clickRow(HomeActivity home, String title) {
        ListView list = home.findViewById(R.id.more_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((MoreItem) list.getItemAtPosition(i)).title.equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void feedbackIsMailedWithDeviceInfoOnlyForText() {
        HomeActivity home = openMore();
        clickRow(home, "Send feedback");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText message = dialog.findViewById(R.id.message);
        Button send = dialog.findViewById(R.id.ok_exit);
        // Send stays disabled for empty and whitespace-only text and turns on once the text has a
        // non-blank character.
        assertFalse(send.isEnabled());
        message.setText("   ");
        assertFalse(send.isEnabled());
        message.setText("Great timer");
        assertTrue(send.isEnabled());
        send.performClick();

        // The mail intent is wrapped in a chooser and travels as its EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto: feedback@timer.example", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the typed message, a newline and the device line, and it ends with the app
        // version line.
        assertTrue(body.contains("Great timer\nDevice: "));
        assertTrue(body.endsWith("\nApp version: 1.0"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tellAFriendMailsTheStoreLinkAndCancelCloses() {
        HomeActivity home = openMore();
        clickRow(home, "Tell a friend");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("Try this");
        dialog.findViewById(R.id.ok_exit).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Cool App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the store link, a newline and the typed message.
        assertEquals(STORE_LINK + "\nTry this", mail.getStringExtra(Intent.EXTRA_TEXT));

        clickRow(home, "Tell a friend");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_exit).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity removes each intent it returns, so null here means cancel started
        // nothing new.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void storeRowsOpenStorePageAndShareLink() {
        HomeActivity home = openMore();
        clickRow(home, "Rate Us");
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE_LINK, view.getDataString());

        clickRow(home, "Share on Facebook");
        // The share intent is also wrapped in a chooser, addressed to one package and carrying the
        // store link.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which drives the row into its failure toast.
        shadowOf(home.getApplication()).checkActivities(true);
        clickRow(home, "Rate Us");
        assertEquals("Could not launch Play Store!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenStoreHidesTwoRows() {
        // Set before the tab opens, so the list is built with the flag already on.
        Myapp.getInstance().storeHidden = true;
        HomeActivity home = openMore();
        ListView list = home.findViewById(R.id.more_list);
        // Only the two mail rows remain, in this order.
        assertEquals(2, list.getCount());
        assertEquals("Tell a friend", ((MoreItem) list.getItemAtPosition(0)).title);
        assertEquals("Send feedback", ((MoreItem) list.getItemAtPosition(1)).title);
    }
}
