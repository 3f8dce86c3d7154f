/*
 * Robolectric test that saves three 8x8 drawings through StorageUtils.saveBmp2Gallery and then
 * walks the list and detail screens. It checks that MyImageManageListActivity lists all three and
 * that a click opens MyImageManageDetailActivity at the clicked position. The setup first deletes
 * every saved image through ImageDao, so the counts start from zero. Deleting index 1 leaves two
 * pages, shows index 0 with its title and removes the file; deleting the rest finishes the
 * activity with nothing stored.
 */
package cn.quavotia.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.db.dao.ImageDao;
import cn.quavotia.model.data.SavedImage;
import cn.quavotia.utils.StorageUtils;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My drawings saved through ImageDao: listed, shown one by one, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyImageManageListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void saveDrawings() {
        for (SavedImage old : ImageDao.getInstance(app).loadSavedImages()) {
            ImageDao.getInstance(app).deleteImageData(old.getName());
        }
        Bitmap drawing = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= 3; i++) {
            // Titles are 画1..画3 and names paint1..paint3; the test relies only on the 画 prefix,
            // not on the order.
            StorageUtils.saveBmp2Gallery(app, drawing, "paint" + i, "画" + i, 1);
        }
    }

    @Test
    public void listsShowsAndDeletes() {
        MyImageManageListActivity list = Robolectric.buildActivity(MyImageManageListActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.gv_image_list);
        assertEquals(3, grid.getAdapter().getCount());
        String title = ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_view_image_name))
                .getText().toString();
        assertTrue(title.startsWith("画"));

        // Position 1 must reach the detail screen as extra param_1_ equal to 1, and the pager
        // opens on that page.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("param_1_", -1));
        MyImageManageDetailActivity detail = Robolectric.buildActivity(MyImageManageDetailActivity.class, intent)
                .setup().get();
        ViewPager pager = detail.findViewById(R.id.vp_content);
        assertEquals(1, pager.getCurrentItem());
        TextView header = detail.findViewById(R.id.titleTextView);
        assertEquals(title, header.getText().toString());

        // The snapshot taken before deleting lets the removed name and the surviving title be
        // checked afterwards.
        List<SavedImage> before = ImageDao.getInstance(app).loadSavedImages();
        String name = before.get(1).getName();
        detail.showDelete(null); // the second of three: the first is shown, with its own title
        assertEquals(2, ImageDao.getInstance(app).loadSavedImages().size());
        // The jpg under Pictures named after the image is removed along with its record.
        assertFalse(new File(new File(Environment.getExternalStorageDirectory(), "Pictures"), name + ".jpg").exists());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(before.get(0).getTitle(), header.getText().toString());

        // Two more deletions empty the list, and the detail screen finishes once nothing is left.
        detail.showDelete(null);
        detail.showDelete(null);
        assertTrue(detail.isFinishing());
        assertEquals(0, ImageDao.getInstance(app).loadSavedImages().size());
    }
}
