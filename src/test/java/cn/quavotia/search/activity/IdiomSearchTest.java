/*
 * Robolectric tests that walk the idiom screens against the server that TestEnv.serverUp starts.
 * Robolectric records a started activity without running it, so each test builds the next screen
 * from the Intent that next() takes from the shadow application. Sign-in is simulated by saving or
 * deleting the KEY_LOGIN_USER_UNION_ID setting. A user id made from System.nanoTime keeps
 * favourites saved by earlier runs out of the checks.
 */
package cn.quavotia.search.activity;

import static cn.quavotia.search.activity.SearchActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.api.IdiomInterface;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.search.model.IdiomSearchResult;
import cn.quavotia.utils.RetrofitUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Idiom categories -> types dialog -> results -> detail; favourites need sign-in; favourites list pages. */
@RunWith(RobolectricTestRunner.class)
public class IdiomSearchTest {

    /**
     * Takes the next activity the application started and asserts it targets the expected class;
     * PoemSearchTest reuses it. If nothing was started, the call fails with a NullPointerException
     * rather than an assertion.
     */
    static Intent next(Class<?> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void categoryToTypeToResultsToDetail() throws Exception {
        TestEnv.serverUp();
        SearchIdiomActivity home = Robolectric.buildActivity(SearchIdiomActivity.class).setup().get();
        ListView categories = home.findViewById(R.id.lv_idiom_category);
        assertEquals(5, categories.getAdapter().getCount());
        // Row 1 is built through the adapter, so its group grid exists whatever the ListView has
        // laid out; that grid's first item must be 动物.
        GridView groups = categories.getAdapter().getView(1, null, categories).findViewById(R.id.wcgv_find_category_data);
        assertEquals("动物", ((cn.quavotia.search.model.SearchGroup) groups.getAdapter().getItem(0)).getText());
        // Clicking a group opens a dialog listing its types instead of starting a screen.
        groups.performItemClick(null, 0, 0);

        GridView types = ShadowDialog.getLatestDialog().findViewById(R.id.wcgv_idiom_type);
        assertEquals(2, types.getAdapter().getCount());
        types.performItemClick(null, 0, 0); // priority 1 first: 龙 (302)
        Intent toResults = next(SearchIdiomResultActivity.class);
        // The chosen type's id and name are passed as the param_1_ and param_2_ extras.
        assertEquals(302, toResults.getIntExtra("param_1_", 0));
        assertEquals("龙", toResults.getStringExtra("param_2_"));

        SearchIdiomResultActivity results = Robolectric.buildActivity(SearchIdiomResultActivity.class, toResults).setup().get();
        // Results arrive asynchronously; await keeps running the main looper until data fills or
        // its time runs out.
        await(() -> !results.data.isEmpty());
        assertFalse(results.data.isEmpty());
        ((ListView) results.findViewById(R.id.lv_idiom_search_result)).performItemClick(null, 0, 0);
        Intent toDetail = next(ShowIdiomDetailActivity.class);
        // This detail screen gets the whole idiom object under param_1_, while the favourite tests
        // pass only the word as param_2_.
        IdiomSearchResult idiom = (IdiomSearchResult) toDetail.getSerializableExtra("param_1_");

        ShowIdiomDetailActivity detail = Robolectric.buildActivity(ShowIdiomDetailActivity.class, toDetail).setup().get();
        assertEquals(idiom.getIdiom(), ((TextView) detail.findViewById(R.id.tv_idiom)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_explain)).getText().toString().startsWith("[解释]："));
    }

    @Test
    public void favouriteWithoutSignInOpensLogin() throws Exception {
        TestEnv.serverUp();
        // Deleting the stored union id makes the app treat the user as signed out.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).deleteSetting("KEY_LOGIN_USER_UNION_ID");
        Intent intent = new Intent().putExtra("param_2_", SearchActivityTest.IDIOM_WORD);
        ShowIdiomDetailActivity detail = Robolectric.buildActivity(ShowIdiomDetailActivity.class, intent).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.tv_idiom)).length() > 0);
        detail.showFav(null);
        next(LoginActivity.class);

        // Opening the favourites list while signed out must also start login and close the list
        // screen.
        FavedIdiomListActivity faved = Robolectric.buildActivity(FavedIdiomListActivity.class).setup().get();
        next(LoginActivity.class);
        assertTrue(faved.isFinishing());
    }

    @Test
    public void signedInFavouriteSavesChecksDeletesAndListPages() throws Exception {
        TestEnv.serverUp();
        // A new id per run means no favourite from an earlier run marks the word as already saved.
        String user = "idiom-user-" + System.nanoTime();
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("KEY_LOGIN_USER_UNION_ID", user);
        Intent intent = new Intent().putExtra("param_2_", SearchActivityTest.IDIOM_WORD);
        ShowIdiomDetailActivity detail = Robolectric.buildActivity(ShowIdiomDetailActivity.class, intent).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.tv_idiom)).length() > 0);
        // Waits for this user's collection check and its reply, so ibFav shows the server's answer
        // before showFav toggles it; a late reply could otherwise flip the state afterwards.
        SearchActivityTest.answered("collection/check?deviceId=" + user);
        assertFalse(detail.ibFav.isSelected());
        detail.showFav(null);
        await(() -> detail.ibFav.isSelected());
        assertTrue("saved", detail.ibFav.isSelected());

        // A fresh detail screen learns the saved state only from the server's check, which proves
        // the save was stored remotely.
        ShowIdiomDetailActivity again = Robolectric.buildActivity(ShowIdiomDetailActivity.class, intent).setup().get();
        await(() -> again.ibFav.isSelected());
        assertTrue("checked on the server", again.ibFav.isSelected());
        again.showFav(null);
        await(() -> !again.ibFav.isSelected());
        assertFalse("deleted", again.ibFav.isSelected());

        // favourites list: more than a page, loaded page by page
        IdiomInterface api = RetrofitUtils.buildIdiomServer().create(IdiomInterface.class);
        // Saves six words directly through the Retrofit API; the test then requires the first page
        // to hold fewer than six, so a second page exists to load.
        for (String word : SearchActivityTest.FAV_WORDS) {
            Map<String, String> param = new HashMap<>();
            param.put("deviceId", user);
            param.put("word", word);
            api.saveFavIdiom(param).execute();
        }
        FavedIdiomListActivity faved = Robolectric.buildActivity(FavedIdiomListActivity.class).setup().get();
        GridView grid = faved.findViewById(R.id.gv_faved_item_list);
        await(() -> grid.getAdapter().getCount() > 0);
        int firstPage = grid.getAdapter().getCount();
        assertTrue(firstPage < SearchActivityTest.FAV_WORDS.length);
        ((SmartRefreshLayout) faved.findViewById(R.id.smart_refresh_layout)).autoLoadMore();
        // autoLoadMore requests the next page, and the count must grow beyond the first page.
        await(() -> grid.getAdapter().getCount() > firstPage);
        assertTrue(grid.getAdapter().getCount() > firstPage);
        grid.performItemClick(null, 0, 0);
        assertTrue(next(ShowIdiomDetailActivity.class).hasExtra("param_2_"));
        // Ends by forcing a failed load; failedLoadEnds restarts the server setup afterwards.
        SearchActivityTest.failedLoadEnds(faved.findViewById(R.id.smart_refresh_layout));
    }
}
