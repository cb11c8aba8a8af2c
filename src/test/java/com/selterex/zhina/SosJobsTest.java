/*
 * Drives the one-key help (SOS) and emergency-contact screens under Robolectric against the test
 * backend, then checks the results both on screen and through the API. Each test logs in a fresh
 * VIP account and seeds friends or contacts through API calls. It then clicks through the screens
 * and reads the outcome back: the alarm flag in a friend list, the SMS line the server prints to
 * standard output, or the stored contact list. Countdowns run on the main looper's fake clock, so
 * the ten-second wait is crossed in controlled steps instead of real time.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.ui.activity.MainActivity;
import com.selterex.zhina.ui.activity.OneKeyHelpActivity;
import com.selterex.zhina.ui.activity.OneKeyHelpSetActivity;
import com.selterex.zhina.ui.fragment.FriendFragment;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Jobs 21-22: one-key help and emergency contacts. */
public class SosJobsTest extends AppTestBase {


    @Test
    public void oneKeyHelpCancelsOrSendsAfterCountdownOrAtOnce() throws Exception {
        String me = newMobile();
        String myToken = loginAsVip(me);
        // The befriended account's token is kept so the alarm can be read from the friend's side
        // of the friendship.
        String friendToken = account(befriend(me));
        String contact = newMobile();
        RequestBuilder2 b = new RequestBuilder2();
        b.put("token", myToken);
        b.put("mobile", contact);
        // The contact is registered straight through the API, not the settings screen, so this
        // test touches only the help screen and its countdown.
        api().setContacts(b.build()).execute();
        // The real stdout is kept so the finally block can restore it even when an assertion
        // fails; otherwise every later test would keep printing into the capture buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream texts = new ByteArrayOutputStream();     // the server's SMS log
        // Autoflush makes each line the server prints reach the buffer before the contains check
        // reads it.
        System.setOut(new PrintStream(texts, true, StandardCharsets.UTF_8));
        try (ActivityController<MainActivity> main = mainScreen()) {
            // Waits until the friend list holds exactly the one befriended account, so the help
            // press happens with that friend known to the main screen.
            waitFor("friends", () -> FriendFragment.getFriendList().size() == 1);
            View help = main.get().findViewById(R.id.one_key_help);
            help.performClick();
            // follow builds the screen the main activity just launched, and the controller closes
            // it when the block ends.
            try (ActivityController<OneKeyHelpActivity> sos = follow(main.get())) {
                sos.get().findViewById(R.id.btn_cancel_call).performClick();
                // Cancelling during the countdown must finish the screen at once.
                assertTrue(sos.get().isFinishing());
            }
            // Twelve seconds of fake time is past the ten-second countdown, which proves the
            // cancelled screen left no pending send behind.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            assertFalse(alarmSeenBy(friendToken));

            help.performClick();
            try (ActivityController<OneKeyHelpActivity> sos = follow(main.get())) {
                // A fresh press restarts the countdown at ten seconds.
                assertEquals("10s", ((TextView) sos.get().findViewById(R.id.tv_count_down)).getText().toString());
                // After nine seconds the countdown has not run out, so nothing may have reached
                // the server yet.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
                assertFalse(alarmSeenBy(friendToken));
                // Two more seconds brings the total to eleven, past the ten-second mark, which
                // starts the send; the waitFor then covers the round trip to the server.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                waitFor("alarm sent", sos.get()::isFinishing);
                assertEquals(sos.get().getString(R.string.help_success_text), lastToast());
            }
            // Once the send succeeds, the friend's list shows my alarm.
            assertTrue(alarmSeenBy(friendToken));
            // The server logs one SMS line for each contact. That line carries the contact's
            // number, then my number, after the [SMS] prefix.
            assertTrue(texts.toString(StandardCharsets.UTF_8).contains("[SMS] " + contact + " " + me));
        } finally {
            System.setOut(out);
        }

        // The roles are reversed here, so the alarm is afterwards checked from my side with
        // myToken.
        UserSettings.getInstance().setUserToken(friendToken); // the friend sends at once
        try (ActivityController<OneKeyHelpActivity> sos = Robolectric.buildActivity(OneKeyHelpActivity.class).setup()) {
            // The call-now button skips the countdown, so no clock advance is needed before the
            // screen finishes.
            sos.get().findViewById(R.id.btn_call_now).performClick();
            waitFor("alarm sent now", sos.get()::isFinishing);
        }
        assertTrue(alarmSeenBy(myToken));
    }

    @Test
    public void emergencyContactsAddedFromFriendsAndByNumberAndRemoved() throws Exception {
        String me = newMobile();
        String token = loginAsVip(me);
        String friend = befriend(me);
        String typed = newMobile();
        try (ActivityController<MainActivity> main = mainScreen()) {
            waitFor("friends", () -> FriendFragment.getFriendList().size() == 1);
            ((BottomNavigationView) main.get().findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.action_mine);
            idle();
            main.get().findViewById(R.id.rl_one_key_set).performClick();
            try (ActivityController<OneKeyHelpSetActivity> set = follow(main.get())) {
                Activity page = set.get();
                RecyclerView list = page.findViewById(R.id.recycler_view);
                View add = page.findViewById(R.id.btn_add_one_key_people);
                // With no contacts stored yet, the empty placeholder is visible.
                assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());

                add.performClick();
                // The add button opens a chooser dialog. choose_friend then opens a second dialog,
                // so getLatestDialog is called again to reach the friend list.
                click(ShadowDialog.getLatestDialog(), R.id.choose_friend);
                RecyclerView friends = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
                // Idling lets the friend dialog's list bind and lay out, so the view holder at
                // position 0 exists before it is clicked.
                idle();
                friends.findViewHolderForAdapterPosition(0).itemView.performClick();
                // rows ends each shown number with a bar, so a list holding only the friend reads
                // as friend + "|".
                waitFor("friend added", () -> rows(list).equals(friend + "|"));
                // The placeholder must hide once the first contact exists.
                assertEquals(page.getString(R.string.notice_add_contact_ok), lastToast());
                assertEquals(View.GONE, page.findViewById(R.id.ll_empty).getVisibility());

                add.performClick();
                // The second way in: input_number opens a dialog with a text field and a confirm
                // button.
                click(ShadowDialog.getLatestDialog(), R.id.input_number);
                Dialog input = ShadowDialog.getLatestDialog();
                ((TextView) input.findViewById(R.id.number_input)).setText(typed);
                click(input, R.id.input_confirm);
                // New contacts are appended, so the friend stays first and the typed number comes
                // second.
                waitFor("number added", () -> rows(list).equals(friend + "|" + typed + "|"));

                // The button on the friend's row starts the removal, and the positive button of
                // the AlertDialog that follows confirms it.
                list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.callButton).performClick();
                idle();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Only the typed number remains on screen.
                waitFor("friend removed", () -> rows(list).equals(typed + "|"));
                assertEquals(page.getString(R.string.notice_remove_contact_ok), lastToast());
            }
        }
        RequestBuilder2 b = new RequestBuilder2();
        b.put("token", token);
        // The server must agree with the screen and hold just the typed number.
        java.util.List<Friend> contacts = api().getContacts(b.build()).execute().body().getData().getContacts();
        assertEquals(1, contacts.size());
        assertEquals(typed, contacts.get(0).getMobile());
    }

    @Test
    public void sixthEmergencyContactIsRefused() throws Exception {
        String token = loginAsVip(newMobile());
        // Five contacts are stored through the API so the settings screen opens already at its
        // limit.
        for (int i = 0; i < 5; i++) {
            RequestBuilder2 b = new RequestBuilder2();
            b.put("token", token);
            b.put("mobile", newMobile());
            api().setContacts(b.build()).execute();
        }
        try (ActivityController<OneKeyHelpSetActivity> set = Robolectric.buildActivity(OneKeyHelpSetActivity.class).setup()) {
            RecyclerView list = set.get().findViewById(R.id.recycler_view);
            // The list loads from the server, so the test waits until the adapter holds all five.
            waitFor("five contacts", () -> list.getAdapter().getItemCount() == 5);
            set.get().findViewById(R.id.btn_add_one_key_people).performClick();
            idle();
            // At the limit, add shows the maximum warning toast instead of the chooser.
            assertEquals(set.get().getString(R.string.warn_one_key_people_max), lastToast());
            // No dialog at all may open when the limit is reached.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    /** Whether the viewer's friend list shows its (only) friend's SOS flag. */
    private static boolean alarmSeenBy(String viewerToken) throws Exception {
        // Asks the server for the isAlarm flag of the entry at index 1 in the viewer's friend
        // list. The answer reflects what the backend recorded, not what any screen shows.
        RequestBuilder2 b = new RequestBuilder2();
        b.put("token", viewerToken);
        return api().getFriends(b.build()).execute().body().getData().getFriendlist().get(1).isAlarm();
    }

    private static void click(Dialog dialog, int id) {
        // Idling after the click lets any dialog it opens appear before the caller fetches the
        // latest one.
        dialog.findViewById(id).performClick();
        idle();
    }

    /** The number on each row shown: "a|b|". */
    private static String rows(RecyclerView list) {
        // Idles first so the list has bound its rows. Only attached child views are read, so the
        // string covers the rows currently laid out. For example, rows "a" and "b" give "a|b|",
        // and an empty list gives "".
        idle();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(((TextView) list.getChildAt(i).findViewById(R.id.contentText)).getText()).append('|');
        }
        return s.toString();
    }
}
