/*
 * Exercises the profile editor. Each field is changed through its popup or chooser chain and
 * saved, then checked against the server copy from serverUser, the in-memory
 * BxbwApplication.userInfo and, where it applies, the own page. choose() runs a chooser chain by
 * hand: it starts the province list for a result, then the city or school list, and passes each
 * result back up because Robolectric does not return results itself. save() waits for the editor
 * to finish, so it serves only saves expected to succeed; the refusal test taps save directly.
 * mEdit is shared by open(), choose() and save().
 */
package com.ralbebex.bxbwapp.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.DeviceHost;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.School;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.popup.DatePickerPop;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class UserInfoEditTest extends AppTestBase {

    private UserInfoEditActivity mEdit;

    /**
     * Built without an intent; the editor reads the logged-in user from BxbwApplication.userInfo.
     */
    private UserInfoEditActivity open() {
        mEdit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        return mEdit;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Assumes a popup is showing and holds a view with that id.
     */
    private void popupClick(int id) {
        latestPopup().getContentView().findViewById(id).performClick();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user as the server holds it, read through userInfo.html. */
    private static UserInfo serverUser(int userId) {
        // Passing the same id as myUserId and userId reads the user as seen by themself;
        // parseLogin with false parses that reply.
        HashMap<String, Object> post = new HashMap<String, Object>();
        post.put("myUserId", userId);
        post.put("userId", userId);
        String reply = HttpConnUtil.doPost("http://203.0.113.10/bxbw/userInfo.html", post);
        return (UserInfo) new UserConstructor().parseLogin(reply, false).getResult();
    }

    /**
     * Reads the adapter rather than the child views, so rows not laid out are listed too; every
     * item is cast to School, and the province, city and school lists all go through here.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((School) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps row `name` of a chooser list; returns the result it sets. */
    private static Intent pick(Activity chooser, int listId, String name) {
        ListView list = (ListView) chooser.findViewById(listId);
        // The tap goes to the row whose name matches, wherever it sits in the adapter.
        int i = names(list).indexOf(name);
        // The position and id passed are both i; the chooser sets its result in response.
        list.performItemClick(list.getChildAt(i), i, i);
        return shadowOf(chooser).getResultIntent();
    }

    /** Taps the hometown or school row, then a province and an item; returns the second list's names. */
    private List<String> choose(int row, String province, String item) {
        mEdit.findViewById(row).performClick();
        // The row starts the province chooser for a result, and that recorded intent is used to
        // answer the editor at the end.
        IntentForResult toProvince = shadowOf(mEdit).getNextStartedActivityForResult();
        ChooseProvinceActivity provinces = Robolectric.buildActivity(ChooseProvinceActivity.class,
                toProvince.intent).setup().get();
        pick(provinces, R.id.provinceLtv, province);
        IntentForResult toList = shadowOf(provinces).getNextStartedActivityForResult();
        // The hometown row leads to the city list; any other row leads to the school list.
        boolean city = row == R.id.hometownLayout;
        Class<? extends Activity> cls = city ? ChooseCityActivity.class : ChooseSchoolActivity.class;
        assertEquals(cls.getName(), toList.intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(cls, toList.intent).setup().get();
        int listId = city ? R.id.cityLtv : R.id.schoolLtv;
        // Names are read before the tap so the caller can check what the second list offered.
        List<String> names = names((ListView) list.findViewById(listId));
        // The province chooser receives the list's result first; only then is its own result read
        // and handed to the editor.
        shadowOf(provinces).receiveResult(toList.intent, Activity.RESULT_OK, pick(list, listId, item));
        shadowOf(mEdit).receiveResult(toProvince.intent, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
        return names;
    }

    private void save() {
        mEdit.findViewById(R.id.saveBtn).performClick();
        // Save posts to the server; the editor finishes only once the reply is handled.
        waitUntil(() -> mEdit.isFinishing());
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndShownOnOwnPage() {
        signUpAndLogin("15000010001", "123456");
        // Kept as a controller so the own page can be paused and stopped now and brought back
        // after the save.
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        mine.get().findViewById(R.id.editBtn).performClick();
        Intent toEdit = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), toEdit.getComponent().getClassName());
        // Stopped as if the editor covered it, so resuming later shows whether the page reloads
        // the edited user.
        mine.pause().stop();
        mEdit = Robolectric.buildActivity(UserInfoEditActivity.class, toEdit).setup().get();

        ((EditText) mEdit.findViewById(R.id.nicknameEdt)).setText("小雨同学");
        mEdit.findViewById(R.id.sexLayout).performClick();
        popupClick(R.id.womenBtn);
        assertEquals("女", text(mEdit, R.id.sexTxt));

        mEdit.findViewById(R.id.birthdayLayout).performClick();
        DatePickerPop date = (DatePickerPop) latestPopup();
        NumberPicker year = (NumberPicker) date.getContentView().findViewById(R.id.yearNpr);
        NumberPicker day = (NumberPicker) date.getContentView().findViewById(R.id.dayNpr);
        // NumberPicker.setValue does not call the change listener, so each change is also passed
        // to the popup's onValueChange by hand.
        year.setValue(102);
        date.onValueChange(year, 0, 102);
        day.setValue(19);
        date.onValueChange(day, 0, 19);
        popupClick(R.id.definiteBtn);
        String birthday = text(mEdit, R.id.birthdayTxt);
        // The month is left as the popup opened it, so any two digits pass; the year and day
        // follow from the values set above.
        assertTrue(birthday, birthday.matches("2002年\\d\\d月20日"));

        choose(R.id.schoolLayout, "湖北省", "武汉大学");
        assertEquals("武汉大学", text(mEdit, R.id.schoolTxt));

        mEdit.findViewById(R.id.userTypeLayout).performClick();
        popupClick(R.id.teacherBtn);
        assertEquals("老师", text(mEdit, R.id.userTypeTxt));
        save();

        UserInfo held = serverUser(BxbwApplication.userInfo.getUserId());
        assertEquals("小雨同学", held.getNickname());
        assertEquals(UserInfo.USER_SEX_WOMAN, held.getSex());
        assertEquals(birthday, held.getBirthday());
        // The university id comes from the catalogue entry picked in the school list.
        assertEquals("10486", held.getUniversityId());
        assertEquals("武汉大学", held.getUniversity());
        assertEquals(UserInfo.OCCUPATION_TEACHER, held.getOccupationId());
        assertEquals("小雨同学", BxbwApplication.userInfo.getNickname());

        // Bringing the own page back shows the new nickname and school without rebuilding it.
        mine.restart().start().resume();
        assertEquals("小雨同学", text(mine.get(), R.id.nicknameTxt));
        assertEquals("武汉大学", text(mine.get(), R.id.schoolTxt));
    }

    @Test
    public void avatarCroppedFromAlbumIsUploadedAndLoadedFromImages() throws Exception {
        Robolectric.setupContentProvider(DeviceHost.MediaStoreProvider.class, MediaStore.AUTHORITY);
        signUpAndLogin("15000010002", "123456");
        open().findViewById(R.id.iconLayout).performClick();
        popupClick(R.id.albumBtn);
        // DeviceHost answers the album pick with a 300 by 300 crop.
        DeviceHost.pickFromAlbumAndCrop(mEdit, 300, 300);
        save();

        // After upload, iconUrl holds a code rather than an address, and the path type says the
        // icon is on the server.
        String code = BxbwApplication.userInfo.getIconUrl();
        assertFalse(code.isEmpty());
        assertEquals(UserInfo.ICON_PATH_INTERNET, BxbwApplication.userInfo.getIconPath());
        assertEquals(code, serverUser(BxbwApplication.userInfo.getUserId()).getIconUrl());
        // The server serves the upload under /images/ followed by the code and .jpg; a non-empty
        // read proves the bytes were stored.
        try (InputStream in = new URL(server.baseUrl() + "/images/" + code + ".jpg").openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        ImageView icon = (ImageView) mine.findViewById(R.id.iconIgv);
        // getIconUrlByCode turns the stored code into the address the image loader fetches.
        String url = UserInfo.getIconUrlByCode(code);
        assertTrue(url.contains("/images/"));
        // The avatar shown is the one the image loader fetched from that address.
        waitForImageFrom(icon, url);
    }

    @Test
    public void choosingAProvinceListsOnlyItsCities() {
        signUpAndLogin("15000010003", "123456");
        open();
        // Only Guangdong's three cities are offered, in adapter order.
        assertEquals(List.of("广州市", "深圳市", "珠海市"), choose(R.id.hometownLayout, "广东省", "深圳市"));
        // The hometown text joins province and city with a space.
        assertEquals("广东省 深圳市", text(mEdit, R.id.hometownTxt));
        save();
        assertEquals("4403", serverUser(BxbwApplication.userInfo.getUserId()).getCityId());
        assertEquals("深圳市", BxbwApplication.userInfo.getCity());
    }

    @Test
    public void entryDateIsKeptAcrossARestart() {
        signUpAndLogin("15000010005", "123456");
        // Confirming without moving the pickers keeps their starting value, so only the year-month
        // format is checked.
        open().findViewById(R.id.startingDataLayout).performClick();
        popupClick(R.id.definiteBtn);
        String entry = text(mEdit, R.id.startingDataTxt);
        assertTrue(entry, entry.matches("\\d{4}年\\d\\d月"));
        save();
        assertEquals(entry, serverUser(BxbwApplication.userInfo.getUserId()).getStartData());
        // The next start restores the user from the stored login, as BxbwApplication does.
        BxbwApplication.userInfo.setStartData("");
        new UserInfoShared(RuntimeEnvironment.getApplication()).getAllUserInfo();
        assertEquals(entry, text(open(), R.id.startingDataTxt));
    }

    @Test
    public void serverRefusalIsShownAndThePageStays() {
        signUpAndLogin("15000010004", "123456");
        open();
        // The account is gone on the server side.
        BxbwApplication.userInfo.setUserId(987654);
        mEdit.findViewById(R.id.saveBtn).performClick();
        // The refusal comes back as a toast, and the editor stays open so the edits are not lost.
        waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mEdit.isFinishing());
    }
}
