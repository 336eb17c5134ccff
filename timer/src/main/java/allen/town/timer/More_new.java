/*
 * Shows a list of extra actions and runs the one the user taps: opening the app's store page,
 * sharing the store link to one chosen app, or composing an email. onCreateView builds the item
 * list and hands it to a MoreListAdapter, leaving out the two store-related items when Myapp
 * reports the store as hidden. The click listener reads the tapped item's id from that same list.
 * The tell-a-friend and feedback items both open showFeedbackDialog, which collects a message and
 * passes a mailto intent to a chooser.
 */
package allen.town.timer;

import allen.town.timer.adapter.MoreListAdapter;
import allen.town.timer.advanced_class.DeviceInfo;
import allen.town.timer.image.loader.Myapp;
import allen.town.timer.model.MoreItem;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class More_new extends Fragment {
    ListView moreList;
    /**
     * Backing list for the adapter. A click position is used directly as an index into it, so the
     * list and the adapter must hold the same items in the same order.
     */
    ArrayList<MoreItem> items;
    MoreListAdapter adapter;

    /**
     * Shares plain text only to the app whose package is packageName, through a chooser titled title.
     */
    public void shareToApp(String msg_text, String packageName, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg_text);
        sendIntent.setType("text/plain");
        // Limits the send to the single named app instead of every app that accepts text. The
        // chooser still shows, with title as its heading.
        sendIntent.setPackage(packageName);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.startActivity(Intent.createChooser(sendIntent, title));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    ImageButton menuButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root element are not
        // applied.
        View rootView = inflater.inflate(R.layout.more,null);
        menuButton = rootView.findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        moreList = rootView.findViewById(R.id.more_list);
        items = new ArrayList<>();
        // With the store hidden, the list has two items: tell a friend at position 0 and send
        // feedback at 1. Otherwise the share item comes first and the rate item last, four items
        // in all.
        if(!Myapp.getInstance().isStoreHidden()) {
            items.add(new MoreItem("Share on Facebook", "facebook"));
        }
        items.add(new MoreItem("Tell a friend", "tell_friend"));
        items.add(new MoreItem("Send feedback", "send_feedback"));
        if(!Myapp.getInstance().isStoreHidden()) {
            items.add(new MoreItem("Rate Us", "rate_app"));
        }
        adapter = new MoreListAdapter(getContext(),R.layout.item_more,items);
        moreList.setAdapter(adapter);
        moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Each id is tested in turn. Since the listed ids are distinct, at most one branch
                // runs for a tap.
                if(items.get(position).id.equals("rate_app")){

                    try
                    {
                        // The store URL is built from this app's own package name. If no installed
                        // app can open it, the exception is caught and a short toast is shown
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getContext().getPackageName())));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        Toast.makeText(getContext(), "Could not launch Play Store!", Toast.LENGTH_SHORT).show();

                    }
                }
                if(items.get(position).id.equals("yoga"))
                {
                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.timer")));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        Toast.makeText(getContext(), "Could not launch Play Store!", Toast.LENGTH_SHORT).show();

                    }
                }
                if(items.get(position).id.equals("facebook"))
                {
                    try
                    {
                        // Shares the same store link to one app with an empty chooser title. A
                        // failure to start it is swallowed silently.
                        shareToApp("http://play.google.com/store/apps/details?id="+getContext().getPackageName(),"com.facebook.katana","");
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                    }
                }
                if(items.get(position).id.equals("twitter"))
                {
                    try
                    {
                        shareToApp("http://play.google.com/store/apps/details?id="+getContext().getPackageName(),"com.twitter.android",getContext().getResources().getString(R.string.twitter));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                    }
                }
                if(items.get(position).id.equals("send_feedback"))
                {
                    try
                    {

                        // Any requestType other than 1 takes the feedback branch, so the empty
                        // email and title are not used there. The empty text adds nothing before
                        // the typed message; only chooserTitle matters.
                        showFeedbackDialog(2, "", "", "", getContext().getResources().getString(R.string.send_feedback));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                    }
                }
                if(items.get(position).id.equals("tell_friend"))
                {
                    try
                    {

                        // requestType 1 takes the share branch. "Cool App" becomes the subject,
                        // and the store link, on a line of its own, is put before whatever the
                        // user types.
                        showFeedbackDialog(1, "", "Cool App", "http://play.google.com/store/apps/details?id="+getContext().getPackageName() + "\n", getContext().getResources().getString(R.string.tell_friend));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                    }
                }
                if(items.get(position).id.equals("ic_googleplay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getContext(), "Could not launch Play Store!", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens a fresh message dialog on each call. With requestType 1, the email goes to useremail
     * with title as its subject. Any other value sends to a fixed feedback address with a fixed
     * subject and the device details appended. In both cases, text is put before the typed
     * message.
     */
    public void showFeedbackDialog(final int requestType, final String useremail, String title, final String text, final String chooserTitle) {
        final Dialog send = new Dialog(getContext(), R.style.ActivityDialog);
        // Clears the window's default background so only the dialog layout's own drawing shows.
        send.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        send.setContentView(R.layout.dialog_send_message);
        // Back presses and outside taps are ignored, so only the two buttons below can close the
        // dialog.
        send.setCanceledOnTouchOutside(false);
        send.setCancelable(false);
        final DeviceInfo deviceInfo = new DeviceInfo(getContext());
        final EditText message = send.findViewById(R.id.message);
        final Button ok_exit = send.findViewById(R.id.ok_exit);
        ok_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Extra guard alongside the button's enabled state. With an empty field, the click
                // does nothing and the dialog stays open.
                if (message.getText().toString().length() > 0) {
                    // For tell a friend, typing "hi" gives the store link, a newline, then "hi".
                    String msg = text + message.getText().toString();
                    if (requestType == 1) {
                        Intent email = new Intent(Intent.ACTION_SENDTO);
                        email.setData(Uri.parse("mailto: " + useremail));
                        email.putExtra(Intent.EXTRA_SUBJECT, title);
                        email.putExtra(Intent.EXTRA_TEXT, msg);
                        startActivity(Intent.createChooser(email, chooserTitle));
                    } else {
                        // Device details from DeviceInfo follow the message on a new line, and the
                        // whole body is sent with a fixed greeting in front.
                        String body = msg + "\n" + deviceInfo.getInfo();
                        Intent email = new Intent(Intent.ACTION_SENDTO);
                        email.setData(Uri.parse("mailto: feedback@timer.example"));
                        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                        email.putExtra(Intent.EXTRA_TEXT, "Dear ...," + body);
                        startActivity(Intent.createChooser(email, chooserTitle));
                    }
                    // Closed only after the chooser is started, so a click with no text leaves the
                    // dialog open.
                    send.dismiss();
                }
            }
        });
        // Starts disabled because the field starts empty. The watcher below turns the button on
        // and off as the text changes.
        ok_exit.setEnabled(false);
        message.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a message of only spaces or newlines keeps the button
                // disabled.
                if (message.getText().toString().trim().length() > 0)
                    ok_exit.setEnabled(true);
                else
                    ok_exit.setEnabled(false);
            }
        });
        Button cancel_exit = send.findViewById(R.id.cancel_exit);
        cancel_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                send.dismiss();
            }
        });
        send.show();

    }

}
