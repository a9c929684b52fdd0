/*
 * Covers the groups tab, the notes list and detail, and posting a note with a subject and an album
 * picture, all under Robolectric against the test server. Bimp.picBmp is a static list shared by
 * the picture screens and the publish screen. It is cleared after every test and filled by hand
 * where the picture limit is tested. Tests that show group lists turn ImageLoader network
 * downloads off, and finally blocks turn them back on even after a failure. clickRow and next move
 * from screen to screen the way a tap and the system would.
 */
package com.ralbebex.bxbwapp.main.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.DeviceHost;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.NoteInfo;
import com.ralbebex.bxbwapp.main.publish.Bimp;
import com.ralbebex.bxbwapp.main.publish.ImageInfo;
import com.ralbebex.bxbwapp.main.publish.PicFolderActivity;
import com.ralbebex.bxbwapp.main.publish.PicImageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

public class GroupNotesTest extends AppTestBase {

    @After
    public void clearPictures() {
        // The static list outlives each test. Without clearing it, pictures from one test would
        // count against the limit in the next.
        Bimp.picBmp.clear();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Idling first lets the adapter lay out its rows before a child is taken.
        shadowOf(getMainLooper()).idle();
        // Child indexes count from the first visible row. For example, position 5 with first
        // visible position 3 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // This consumes the started intent, so a second call returns the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void groupsTabShowsItsListAndTheButtonsMoveThePages() {
        // The mock groups carry outside icon addresses: keep the test off the network.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        try {
            GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
            ViewPager pager = (ViewPager) group.findViewById(R.id.groupVpr);
            // Waits until both pager pages exist and the first page's list holds 20 rows before
            // any row is read.
            waitUntil(() -> pager.getChildCount() == 2
                    && ((ListView) pager.getChildAt(0).findViewById(R.id.groupLtv)).getCount() == 20);
            ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.groupLtv);
            shadowOf(getMainLooper()).idle();
            View row = list.getChildAt(1);
            assertEquals("圈子名称1", ((TextView) row.findViewById(R.id.groupNameTxt)).getText().toString());
            assertEquals("圈友：30/帖子:15", ((TextView) row.findViewById(R.id.groupInfoTxt)).getText().toString());
            // The recommend button starts out selected, matching page 0.
            assertTrue(group.findViewById(R.id.recommendBtn).isSelected());

            group.findViewById(R.id.mineBtn).performClick();
            // The mine button turns the pager to index 1 and moves the selection there.
            assertEquals(1, pager.getCurrentItem());
            assertTrue(group.findViewById(R.id.mineBtn).isSelected());
            assertFalse(group.findViewById(R.id.recommendBtn).isSelected());
        } finally {
            // Stops the loader's pending tasks before downloads are allowed again.
            ImageLoader.getInstance().stop();
            ImageLoader.getInstance().denyNetworkDownloads(false);
        }
    }

    @Test
    public void groupListRefreshesOnAPullAndComesBackWhenTheScreenIsRecreated() throws Exception {
        ImageLoader.getInstance().denyNetworkDownloads(true);
        try {
            ActivityController<GroupActivity> controller = Robolectric.buildActivity(GroupActivity.class).setup();
            ViewPager pager = (ViewPager) controller.get().findViewById(R.id.groupVpr);
            waitUntil(() -> pager.getChildCount() == 2
                    && ((ListView) pager.getChildAt(0).findViewById(R.id.groupLtv)).getCount() == 20);
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) pager.getChildAt(0).findViewById(R.id.refreshLayout);
            // The refresh listener is a private support-library field. Calling it directly does
            // what a pull gesture would. If the field is renamed, this throws
            // NoSuchFieldException.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            // The listener turns refreshing on at once, and the test then waits for the reload to
            // end.
            assertTrue(refresh.isRefreshing());
            waitUntil(() -> !refresh.isRefreshing());
            assertEquals(20, ((ListView) pager.getChildAt(0).findViewById(R.id.groupLtv)).getCount());

            // A rotation: Android makes the fragments again through their no-argument constructor.
            controller.recreate();
            // After recreate, the old views belong to the destroyed activity, so the pager is
            // looked up again.
            ViewPager again = (ViewPager) controller.get().findViewById(R.id.groupVpr);
            waitUntil(() -> again.getChildCount() == 2
                    && ((ListView) again.getChildAt(0).findViewById(R.id.groupLtv)).getCount() == 20);
        } finally {
            ImageLoader.getInstance().stop();
            ImageLoader.getInstance().denyNetworkDownloads(false);
        }
    }

    @Test
    public void noteDetailOpensAndItsDeleteClosesIt() {
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class).setup().get();
        ListView list = (ListView) notes.findViewById(R.id.notesLtv);
        waitUntil(() -> list.getCount() == 21);
        clickRow(list, 2);
        NoteDetailActivity detail = next(notes, NoteDetailActivity.class);
        // The detail screen must show the note the clicked row passed as the data extra.
        NoteInfo note = (NoteInfo) detail.getIntent().getSerializableExtra("data");
        assertEquals(note.getContent(), ((TextView) detail.findViewById(R.id.contentTxt)).getText().toString());
        assertTrue(note.getContent().endsWith("1"));

        detail.findViewById(R.id.deleteLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.definiteBtn).performClick();
        waitUntil(detail::isFinishing);
        // The result carries the deleted note's id under note_id. The default of -1 would mean the
        // extra is missing.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(note.getId(), shadowOf(detail).getResultIntent().getIntExtra("note_id", -1));
    }

    @Test
    public void noteWithTextSubjectAndAlbumPictureIsPosted() throws Exception {
        signUpAndLogin("15100012001", "123456");
        // Registers the host's MediaStore provider so that album queries return the files added to
        // FILES.
        Robolectric.setupContentProvider(DeviceHost.MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (int i = 1; i <= 2; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            // Widths are 40 * i, so 40 and 80 pixels at a height of 30, which lets a picked
            // picture be told apart by its width.
            ImageIO.write(new BufferedImage(40 * i, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            DeviceHost.MediaStoreProvider.FILES.add(photo);
        }
        BxbwApplication.isSDCardExistBoolean = true; // the phone's storage is mounted
        Intent start = new Intent().putExtra("operate_type", NotePublishActivity.NOTE_OPERATE_ADD)
                .putExtra("note_info", new NoteInfo());
        ActivityController<NotePublishActivity> controller = Robolectric.buildActivity(NotePublishActivity.class, start).setup();
        NotePublishActivity publish = controller.get();
        ((EditText) publish.findViewById(R.id.contentEdt)).setText("牛顿第二定律 F=ma");

        publish.findViewById(R.id.subjectLayout).performClick();
        IntentForResult subject = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(SubjectActivity.class.getName(), subject.intent.getComponent().getClassName());
        assertTrue(subject.intent.getBooleanExtra("is_publish", false));
        // Feeds back the subject screen's reply with result code 1, carrying the chosen id and
        // name.
        shadowOf(publish).receiveResult(subject.intent, 1,
                new Intent().putExtra("subject_id", "S120").putExtra("subject_name", "大学物理"));
        assertEquals("大学物理", ((TextView) publish.findViewById(R.id.subjectTxt)).getText().toString());

        AdapterView<?> picGrv = (AdapterView<?>) publish.findViewById(R.id.picGrv);
        // Before any picture is picked the grid has one cell. After one is picked it has two.
        assertEquals(1, picGrv.getCount());
        clickRow(picGrv, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albumBtn).performClick();
        PicFolderActivity folders = next(publish, PicFolderActivity.class);
        AdapterView<?> folderGrv = (AdapterView<?>) folders.findViewById(R.id.picGrv);
        assertEquals(1, folderGrv.getCount());
        shadowOf(getMainLooper()).idle();
        // Both photos fall into a single folder named Camera, with a count of 2.
        assertEquals("Camera", ((TextView) folderGrv.getChildAt(0).findViewById(R.id.folderName)).getText().toString());
        assertEquals("2", ((TextView) folderGrv.getChildAt(0).findViewById(R.id.picCount)).getText().toString());
        clickRow(folderGrv, 0);
        // Choosing a folder finishes the folder screen and starts the image screen.
        assertTrue(folders.isFinishing());
        PicImageActivity images = next(folders, PicImageActivity.class);
        AdapterView<?> imageGrv = (AdapterView<?>) images.findViewById(R.id.picGrv);
        clickRow(imageGrv, 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(imageGrv.getChildAt(1).findViewById(R.id.pressedIgv).isSelected());
        images.findViewById(R.id.definiteBtn).performClick();
        assertTrue(images.isFinishing());
        assertEquals(1, Bimp.picBmp.size());
        // 80 = 40 * 2, the second photo, which confirms that position 1 was the one ticked.
        assertEquals(80, Bimp.picBmp.get(0).getWidth());

        // The grid count is checked only after the screen returns through pause, stop, restart,
        // start and resume, as happens when the picker screens close.
        controller.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, picGrv.getCount());
        assertEquals(View.VISIBLE, picGrv.getChildAt(0).findViewById(R.id.deleteIgv).getVisibility());

        publish.findViewById(R.id.publishBtn).performClick();
        // The progress dialog shows first; the "发布完成" dialog follows the server's reply.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The last note the server holds is the one just posted.
        Map<String, Object> note = server.notes().get(server.notes().size() - 1);
        assertEquals("牛顿第二定律 F=ma", note.get("content"));
        assertEquals("S120", note.get("subjectCode"));
        String code = (String) note.get("imageCode");
        assertFalse(code.isEmpty() || code.contains(";"));
        // Fetches the uploaded picture from the server by its code and checks that it decodes as
        // an image.
        HttpURLConnection picture = (HttpURLConnection) new URL(server.baseUrl() + "/images/" + code).openConnection();
        assertEquals(200, picture.getResponseCode());
        assertNotNull(ImageIO.read(picture.getInputStream()));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming the completion dialog closes the publish screen.
        assertTrue(publish.isFinishing());
    }

    @Test
    public void noteWithoutTextIsNotPosted() {
        signUpAndLogin("15100012002", "123456");
        NotePublishActivity publish = Robolectric.buildActivity(NotePublishActivity.class).setup().get();
        int before = server.notes().size();
        ((EditText) publish.findViewById(R.id.contentEdt)).setText("   ");
        publish.findViewById(R.id.publishBtn).performClick();
        assertEquals("请输入笔记内容！", ShadowToast.getTextOfLatestToast());
        // The server's note count is unchanged, so nothing was sent.
        assertEquals(before, server.notes().size());
    }

    @Test
    public void albumTicksStopAtThePictureLimitInAll() {
        // Two pictures are already picked before the image screen opens.
        Bimp.picBmp.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Bimp.picBmp.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ArrayList<ImageInfo> folder = new ArrayList<ImageInfo>();
        for (int i = 0; i < 2; i++) {
            folder.add(new ImageInfo());
            // These paths name files that do not exist, and the test only ticks them.
            folder.get(i).imagePath = "/sdcard/DCIM/missing" + i + ".jpg";
        }
        Intent intent = new Intent().putExtra(PicFolderActivity.EXTRA_IMAGE_LIST, folder);
        PicImageActivity images = Robolectric.buildActivity(PicImageActivity.class, intent).setup().get();
        AdapterView<?> imageGrv = (AdapterView<?>) images.findViewById(R.id.picGrv);
        clickRow(imageGrv, 0);
        // With 2 already picked, the first tick makes 3, the limit the toast names. The second
        // tick is therefore refused and stays unselected.
        clickRow(imageGrv, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(imageGrv.getChildAt(0).findViewById(R.id.pressedIgv).isSelected());
        assertFalse(imageGrv.getChildAt(1).findViewById(R.id.pressedIgv).isSelected());
    }
}
