/*
 * Exercises the saved-places tab, the place editor and the map search screen under Robolectric.
 * The device position is injected through LocationService, and results are checked both on screen
 * and by reading the account's places and switches back through the API. Tests open MainActivity,
 * switch tabs with tab() and follow intents into EditAddressActivity or MapSearchActivity. A
 * map-search result is passed back to the editor with receiveResult, as pickPlace does. rows() and
 * row() read only laid-out RecyclerView children, which is why the class asks for a 1500dp tall
 * screen. Login and friend setup must come before the main screen so its lists load that account.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selterex.zhina.adapter.SwitchAdapter;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.MyAddress;
import com.selterex.zhina.entity.SwitchBean;
import com.selterex.zhina.holder.ItemViewHolder;
import com.selterex.zhina.ui.activity.EditAddressActivity;
import com.selterex.zhina.ui.activity.MainActivity;
import com.selterex.zhina.ui.activity.MapSearchActivity;
import com.selterex.zhina.ui.activity.NewRechargeActivity;
import com.selterex.zhina.ui.fragment.FriendFragment;
import com.selterex.zhina.ui.service.LocationService;
import com.selterex.zhina.ui.view.MessageDialog;
import com.warkiz.widget.IndicatorSeekBar;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 18-20: saved places, editing a place, map search. A tall screen shows every row. */
@Config(qualifiers = "h1500dp")
public class PlacesJobsTest extends AppTestBase {
    // 天安门广场 and 故宫博物院 in the map-search replacement's places
    private static final LatLng SQUARE = new LatLng(39.903740, 116.397827), PALACE = new LatLng(39.916345, 116.397155);
    /**
     * The area text the map search is expected to give for both SQUARE and PALACE; it is compared
     * with the editor's label and with the saved address.
     */
    private static final String AREA = "北京市东城区东华门街道";


    @Test
    public void savedPlacesShowPlaceholdersThenServerListAndOpenWithVip() throws Exception {
        // Before any login the list shows three placeholders in 家, 公司, 学校 order, each with the
        // not-set text.
        try (ActivityController<MainActivity> main = mainScreen()) {
            RecyclerView list = tab(main, R.id.action_address, "address").findViewById(R.id.recycler_view);
            assertEquals("家|公司|学校|", rows(list));
            assertEquals("未设置地址", text(row(list, 0), R.id.addressText));

            String me = newMobile();
            loginAs(me);
            // Opening the friend tab and waiting for one friend fills FriendFragment's list before
            // the address tab is shown again.
            befriend(me);
            tab(main, R.id.action_friend, "friend");
            waitFor("friends", () -> FriendFragment.getFriendList().size() == 1);
            tab(main, R.id.action_address, "address");
            // Once loaded from the server the order becomes 家, 学校, 公司, so row 1 below is 学校.
            waitFor("server's places", () -> rows(list).equals("家|学校|公司|"));

            // Without VIP, a row opens the recharge page instead of the editor.
            row(list, 1).performClick();
            assertEquals(NewRechargeActivity.class.getName(), next(main.get()).getComponent().getClassName());
            // The looper runs before the same row is tapped again after buying VIP.
            idle();
            buyVip();
            row(list, 1).performClick();
            Intent edit = next(main.get());
            assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
            // The editor receives the chosen place as the Serializable "address" extra.
            assertEquals("学校", ((MyAddress) edit.getSerializableExtra("address")).getName());
            idle();
        }
    }

    @Test
    public void addingPlaceWithoutFriendsShowsTip() throws Exception {
        // A VIP account with no friends, so the friend list stays empty.
        loginAsVip(newMobile());
        try (ActivityController<MainActivity> main = mainScreen()) {
            View tab = tab(main, R.id.action_address, "address");
            waitFor("server's places", () -> rows(tab.findViewById(R.id.recycler_view)).equals("家|学校|公司|"));
            // The started-activity queue is cleared so the null check below sees only what the add
            // button started.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            tab.findViewById(R.id.btn_add_address).performClick();
            idle();
            Dialog tip = ShadowDialog.getLatestDialog();
            // With no friends, the add button shows a MessageDialog tip instead of opening the
            // editor.
            assertTrue(tip instanceof MessageDialog && tip.isShowing());
            assertEquals("请先添加好友，再设置地点提醒", ((TextView) tip.findViewById(R.id.message)).getText().toString());
            assertNull(next(main.get()));
        }
    }

    @Test
    public void newPlaceIsSavedWithSwitchesThenDeleted() throws Exception {
        String me = newMobile();
        String token = loginAsVip(me);
        String friend = befriend(me);
        // The device position is set before the screens start, so map search begins at SQUARE.
        here(SQUARE);
        try (ActivityController<MainActivity> main = mainScreen()) {
            waitFor("friends", () -> FriendFragment.getFriendList().size() == 1);
            View tab = tab(main, R.id.action_address, "address");
            tab.findViewById(R.id.btn_add_address).performClick();
            try (ActivityController<EditAddressActivity> edit = follow(main.get())) {
                EditAddressActivity page = edit.get();
                RecyclerView switches = page.findViewById(R.id.ct_recycler_view);
                // A new place lists one switch row per friend, here only the befriended number.
                assertEquals(friend + "|", rows(switches));
                ((TextView) page.findViewById(R.id.et_remark)).setText("外婆家");
                pickPlace(page, null);
                assertEquals(AREA, text(page, R.id.tv_selected_address));
                row(switches, 0).findViewById(R.id.offSwitch).performClick(); // no "leave" alert for this friend
                page.findViewById(R.id.btn_save).performClick();
                // Saving finishes the editor, and the save toast follows.
                waitFor("saved", page::isFinishing);
                assertEquals(page.getString(R.string.address_save_success), lastToast());
            }
            MyAddress saved = place(token, "外婆家");
            // The custom place is stored with type 4, the area text, SQUARE's coordinates within
            // 1e-9 degrees and range 300, which the test never changed.
            assertEquals(4, saved.getType());
            assertEquals(AREA, saved.getAddress());
            assertEquals(SQUARE.latitude, saved.getLocation().getLatitude(), 1e-9);
            assertEquals(SQUARE.longitude, saved.getLocation().getLongitude(), 1e-9);
            assertEquals(300, saved.getRange());
            SwitchBean sw = switchOf(token, saved.getId());
            assertEquals(friend, sw.getMobile());
            // The saved switch reflects the single tap: entry stays 1 and leave becomes 0.
            assertEquals(1, sw.getEntry());
            assertEquals(0, sw.getLeave());

            RecyclerView list = tab.findViewById(R.id.recycler_view);
            // The new place is appended after the three fixed ones, at position 3.
            waitFor("list reloaded", () -> rows(list).equals("家|学校|公司|外婆家|"));
            row(list, 3).performClick();
            try (ActivityController<EditAddressActivity> edit = follow(main.get())) {
                edit.get().findViewById(R.id.btn_delete).performClick();
                // Deleting asks for confirmation; the positive button goes ahead.
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                waitFor("deleted", edit.get()::isFinishing);
                assertEquals(edit.get().getString(R.string.address_delete_success), lastToast());
            }
            // place() returns null once no place of that name remains.
            assertNull(place(token, "外婆家"));
        }
    }

    /** A switch row scrolled onto another friend leaves the first friend's flags as they were. */
    @Test
    public void recycledSwitchRowKeepsEachFriendsFlags() {
        // The adapter is driven directly, with no RecyclerView, so one holder can be bound to two
        // items in turn.
        SwitchAdapter adapter = new SwitchAdapter(RuntimeEnvironment.getApplication());
        SwitchBean on = new SwitchBean(), off = new SwitchBean();     // both flags start on
        off.setEntry(0);
        off.setLeave(0);
        adapter.addItems(List.of(on, off));
        ItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        // Binding the same holder to the off item after the on item must leave the on bean's flags
        // at 1.
        adapter.onBindViewHolder(row, 1);
        assertEquals(1, on.getEntry());
        assertEquals(1, on.getLeave());
    }

    @Test
    public void placeWithoutNameOrLocationIsNotSaved() throws Exception {
        // Neither a name nor a location is given; each save attempt is rejected with its own
        // toast.
        String token = loginAsVip(newMobile());
        try (ActivityController<EditAddressActivity> edit = Robolectric.buildActivity(EditAddressActivity.class).setup()) {
            View save = edit.get().findViewById(R.id.btn_save);
            save.performClick();
            assertEquals(edit.get().getString(R.string.please_input_address_name), lastToast());
            idle();
            ((TextView) edit.get().findViewById(R.id.et_remark)).setText(" 外婆家 ");
            save.performClick();
            assertEquals(edit.get().getString(R.string.please_select_address_detail), lastToast());
            idle();
            // Neither attempt finishes the editor, and afterwards the server has no such place.
            assertFalse(edit.get().isFinishing());
        }
        assertNull(place(token, "外婆家"));
    }

    @Test
    public void mapSearchPansSuggestsSetsRadiusAndReturnsPlace() throws Exception {
        here(SQUARE);
        try (ActivityController<EditAddressActivity> edit = Robolectric.buildActivity(EditAddressActivity.class).setup()) {
            // The search request is taken from the editor's started intents and used to build
            // MapSearchActivity by hand, so its result can be fed back to the same request.
            edit.get().findViewById(R.id.rl_search_address).performClick();
            Intent request = next(edit.get());
            idle();
            try (ActivityController<MapSearchActivity> search = Robolectric.buildActivity(MapSearchActivity.class, request).setup()) {
                MapSearchActivity page = search.get();
                AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
                RecyclerView pois = page.findViewById(R.id.recyclerView);
                // The list of nearby places fills asynchronously around the map centre; the radius
                // circle is centred on the device position.
                waitFor("places near me", () -> rows(pois).startsWith("天安门广场|"));
                assertPosition(SQUARE, map.getCircles().get(0).getCenter());

                // Moving the camera stands in for a drag: both the list and the circle follow the
                // new centre.
                map.moveCamera(CameraUpdateFactory.newLatLng(PALACE)); // the user pans
                waitFor("places near the pan", () -> rows(pois).startsWith("故宫博物院|"));
                assertPosition(PALACE, map.getCircles().get(0).getCenter());

                AutoCompleteTextView keyword = page.findViewById(R.id.search_keyword);
                // Typing a keyword fills the autocomplete adapter with tips; choosing the first
                // one through its listener recentres the list on it.
                keyword.setText("公园");
                waitFor("tips", () -> keyword.getAdapter() != null && keyword.getAdapter().getCount() > 0);
                assertEquals("天坛公园", keyword.getAdapter().getItem(0));
                keyword.getOnItemClickListener().onItemClick(null, null, 0, 0);
                waitFor("places near the tip", () -> rows(pois).startsWith("天坛公园|"));

                // The my-location button returns the centre to the injected device position.
                page.findViewById(R.id.iv_my_location).performClick();
                waitFor("places near me again", () -> rows(pois).startsWith("天安门广场|"));

                IndicatorSeekBar seek = page.findViewById(R.id.seek_bar);
                touch(seek, MotionEvent.ACTION_DOWN, 0.45f);
                touch(seek, MotionEvent.ACTION_UP, 0.45f);     // released between two stops: snaps to 40
                // The test expects progress 40 to give a 200 m radius, both in the label and on
                // the map circle.
                assertEquals(40, seek.getProgress());
                assertEquals("200米", text(page, R.id.tv_area_mi));
                assertEquals(200, map.getCircles().get(0).getRadius(), 0);

                // Row 1 is chosen rather than the first, so the returned place must be the tapped
                // one.
                View second = row(pois, 1);
                String chosen = text(second, R.id.titleText);
                second.performClick();
                idle();
                page.findViewById(R.id.tv_done).performClick();
                idle();
                assertTrue(page.isFinishing());
                // The screen ends with result code 1001 and the place in the "address" extra,
                // carrying the chosen title and range 200; feeding them back updates the editor's
                // label.
                assertEquals(1001, shadowOf(page).getResultCode());
                Intent result = shadowOf(page).getResultIntent();
                MyAddress place = (MyAddress) result.getSerializableExtra("address");
                assertEquals(chosen, place.getAddress());
                assertEquals(200, place.getRange());
                shadowOf(edit.get()).receiveResult(request, 1001, result);
                assertEquals(chosen, text(edit.get(), R.id.tv_selected_address));
            }
        }
    }

    /** A fixed place: name locked, no delete; saved under its own id with nested location and switches, which load back. */
    @Test
    public void fixedPlaceIsSavedInPlaceAndItsSwitchesLoadBack() throws Exception {
        String me = newMobile();
        String token = loginAsVip(me);
        String friend = befriend(me);
        here(SQUARE);
        try (ActivityController<MainActivity> main = mainScreen()) {
            waitFor("friends", () -> FriendFragment.getFriendList().size() == 1);
            RecyclerView list = tab(main, R.id.action_address, "address").findViewById(R.id.recycler_view);
            waitFor("server's places", () -> rows(list).equals("家|学校|公司|"));
            row(list, 0).performClick();
            try (ActivityController<EditAddressActivity> edit = follow(main.get())) {
                EditAddressActivity page = edit.get();
                // For a fixed place the name field is disabled and delete is hidden.
                assertFalse(page.findViewById(R.id.et_remark).isEnabled());
                assertEquals(View.GONE, page.findViewById(R.id.btn_delete).getVisibility());
                RecyclerView switches = page.findViewById(R.id.ct_recycler_view);
                // The switches load from the server, so they are waited for.
                waitFor("switches", () -> rows(switches).equals(friend + "|"));
                // Tapping onSwitch turns entry off while leave stays on, saved as 0 and 1.
                row(switches, 0).findViewById(R.id.onSwitch).performClick();
                // The pan to PALACE stores PALACE's coordinates, while the area text stays AREA.
                pickPlace(page, PALACE);
                page.findViewById(R.id.btn_save).performClick();
                waitFor("saved", page::isFinishing);
            }
            // The fixed place keeps its name and its row: it is updated rather than added.
            MyAddress home = place(token, "家");
            assertEquals(PALACE.latitude, home.getLocation().getLatitude(), 1e-9);
            assertEquals(AREA, home.getAddress());
            SwitchBean sw = switchOf(token, home.getId());
            assertEquals(0, sw.getEntry());
            assertEquals(1, sw.getLeave());

            // The list reloads with the new area on row 0 and still shows the same three rows.
            waitFor("list reloaded", () -> AREA.equals(text(row(list, 0), R.id.addressText)));
            assertEquals("家|学校|公司|", rows(list));
            row(list, 0).performClick();
            try (ActivityController<EditAddressActivity> edit = follow(main.get())) {
                RecyclerView switches = edit.get().findViewById(R.id.ct_recycler_view);
                // Reopening loads the saved switches: onSwitch off and offSwitch on.
                waitFor("saved switches", () -> rows(switches).equals(friend + "|")
                        && !((Checkable) row(switches, 0).findViewById(R.id.onSwitch)).isChecked());
                assertTrue(((Checkable) row(switches, 0).findViewById(R.id.offSwitch)).isChecked());
            }
        }
    }

    /** Picks the map's centre (after an optional pan) in MapSearchActivity, opened from the edit page, and hands it back. */
    private static void pickPlace(EditAddressActivity page, LatLng pan) {
        page.findViewById(R.id.rl_search_address).performClick();
        Intent request = next(page);
        idle();
        try (ActivityController<MapSearchActivity> search = Robolectric.buildActivity(MapSearchActivity.class, request).setup()) {
            RecyclerView pois = search.get().findViewById(R.id.recyclerView);
            // Waits for the first list of places before any pan, so done returns a loaded place.
            waitFor("places", () -> pois.getAdapter().getItemCount() > 0);
            // With pan null the centre stays at the device position.
            if (pan != null) {
                ((MapView) search.get().findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLng(pan));
                idle();
            }
            search.get().findViewById(R.id.tv_done).performClick();
            idle();
            // The search screen's own result code and intent are replayed into the editor through
            // the original request, as the system would deliver them.
            shadowOf(page).receiveResult(request, shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());
        }
    }

    private static View tab(ActivityController<MainActivity> main, int item, String tag) {
        ((BottomNavigationView) main.get().findViewById(R.id.bottom_nav_view)).setSelectedItemId(item);
        idle();
        // The fragment is found by the tag it was added with; if that tab never loaded, this
        // throws NullPointerException.
        return main.get().getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static View row(RecyclerView list, int position) {
        idle();
        // idle() first lets pending layout run; a holder is found only for a row that has been
        // laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object in, int id) {
        // Takes an Activity or a View; anything else fails the cast.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The first text of each row shown: "a|b|". */
    private static String rows(RecyclerView list) {
        // Only attached children are read, so rows scrolled off screen are left out. Place rows
        // carry titleText and switch rows carry switchNameText, so the second id is tried when the
        // first is absent; rows 家, 学校, 公司 give "家|学校|公司|".
        idle();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(R.id.titleText);
            if (v == null) v = list.getChildAt(i).findViewById(R.id.switchNameText);
            s.append(v.getText()).append('|');
        }
        return s.toString();
    }

    /** A touch at this fraction of the seek bar's track. */
    private static void touch(View v, int action, float at) {
        // Maps the fraction onto the track inside the paddings: with width 1000 and 20 padding on
        // each side, 0.45 gives 20 + 0.45 × 960 = 452.
        float x = v.getPaddingLeft() + at * (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight());
        // Down and up events both use time 0, the vertical middle and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0));
    }

    /** The device's position, as LocationService keeps it. */
    private static void here(LatLng at) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        // A new LocationService receives the fix through onLocationChanged, the same entry a real
        // update would use; idle() then lets its work run.
        Robolectric.buildService(LocationService.class).create().get().onLocationChanged(fix);
        idle();
    }

    private static MyAddress place(String token, String name) throws Exception {
        RequestBuilder2 b = new RequestBuilder2();
        b.put("token", token);
        // Reads the account's whole list and returns the first place whose name matches exactly,
        // or null.
        for (MyAddress a : api().getAddressList(b.build()).execute().body().getData().getLocations()) {
            if (a.getName().equals(name)) return a;
        }
        return null;
    }

    private static SwitchBean switchOf(String token, int lid) throws Exception {
        RequestBuilder2 b = new RequestBuilder2();
        b.put("token", token);
        b.put("location_id", lid);
        // Only the first switch for the place is returned, which covers the single friend these
        // tests add.
        return api().getSwitches(b.build()).execute().body().getData().getSwitches().get(0);
    }
}
