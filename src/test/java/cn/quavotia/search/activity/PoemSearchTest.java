/*
 * Robolectric test that follows one poem from its category grid through paged results and the
 * detail screen to the favourites list. It reuses next, await, answered and failedLoadEnds from
 * the idiom and search tests. A new signed-in user is saved first, so the favourite save is
 * allowed and the user's list starts empty.
 */
package cn.quavotia.search.activity;

import static cn.quavotia.search.activity.IdiomSearchTest.next;
import static cn.quavotia.search.activity.SearchActivityTest.await;
import static cn.quavotia.search.activity.SearchActivityTest.failedLoadEnds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.search.model.SearchGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Poem categories -> paged results -> detail tabs -> favourite (signed in) -> favourites list. */
@RunWith(RobolectricTestRunner.class)
public class PoemSearchTest {

    @Test
    public void categoryToPagedResultsToDetailToFavourites() throws Exception {
        TestEnv.serverUp();
        String user = "poem-user-" + System.nanoTime();
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("KEY_LOGIN_USER_UNION_ID", user);

        SearchPoemActivity home = Robolectric.buildActivity(SearchPoemActivity.class).setup().get();
        ListView categories = home.findViewById(R.id.lv_poem_category);
        assertEquals(4, categories.getAdapter().getCount());
        GridView dynasties = categories.getAdapter().getView(0, null, categories).findViewById(R.id.wcgv_find_category_data);
        // Item 2 in the first category row's grid is 唐代; clicking it starts the results screen
        // with "chaodai" as param_1_.
        assertEquals("唐代", ((SearchGroup) dynasties.getAdapter().getItem(2)).getText());
        dynasties.performItemClick(null, 2, 2);
        Intent toResults = next(SearchPoemResultActivity.class);
        assertEquals("chaodai", toResults.getStringExtra("param_1_"));

        SearchPoemResultActivity results = Robolectric.buildActivity(SearchPoemResultActivity.class, toResults).setup().get();
        await(() -> !results.data.isEmpty());
        int firstPage = results.data.size();
        assertTrue(firstPage > 0);
        ((SmartRefreshLayout) results.findViewById(R.id.smart_refresh_layout)).autoLoadMore();
        // autoLoadMore fetches the next page, which must add results to data.
        await(() -> results.data.size() > firstPage);
        assertTrue("second page", results.data.size() > firstPage);
        // failedLoadEnds restarts the server setup in its finally block, so the detail screen
        // opened next can still load.
        failedLoadEnds(results.findViewById(R.id.smart_refresh_layout));
        ((ListView) results.findViewById(R.id.lv_idiom_search_result)).performItemClick(null, 0, 0);
        Intent toDetail = next(ShowPoemDetailActivity.class);
        // The detail screen gets the first result's id as param_1_, and its title must equal that
        // result's mingcheng.
        assertEquals(results.data.get(0).getId(), toDetail.getStringExtra("param_1_"));

        ShowPoemDetailActivity detail = Robolectric.buildActivity(ShowPoemDetailActivity.class, toDetail).setup().get();
        TextView name = detail.findViewById(R.id.tv_poem_name);
        TextView content = detail.findViewById(R.id.tv_poem_content);
        await(() -> name.length() > 0);
        assertEquals(results.data.get(0).getMingcheng(), name.getText().toString());
        String original = content.getText().toString();
        // showYiwen replaces the content and selects its tab; showZhengwen must restore exactly
        // the original text.
        detail.showYiwen(null);
        assertFalse(content.getText().toString().equals(original));
        assertTrue(detail.findViewById(R.id.iv_yiwen).isSelected());
        detail.showZhengwen(null);
        assertEquals(original, content.getText().toString());
        // Tapping the content hides the rl_poem_detail_type bar.
        detail.clickContent(null);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_poem_detail_type).getVisibility());

        // Waiting for this user's collection check makes the unselected state the server's answer
        // rather than the screen's initial state.
        SearchActivityTest.answered("collection/check?deviceId=" + user);
        assertFalse(detail.ibFav.isSelected());
        detail.showFav(null);
        await(() -> detail.ibFav.isSelected());
        assertTrue("saved", detail.ibFav.isSelected());

        FavedPoemListActivity faved = Robolectric.buildActivity(FavedPoemListActivity.class).setup().get();
        ListView list = faved.findViewById(R.id.lv_faved_item_list);
        await(() -> list.getAdapter().getCount() > 0);
        // Only the poem just saved appears, because the user is new to this run.
        assertEquals(1, list.getAdapter().getCount());
        failedLoadEnds(faved.findViewById(R.id.smart_refresh_layout));
        list.performItemClick(null, 0, 0);
        // Opening the favourite must pass the same poem id as the detail that was opened from
        // search.
        assertEquals(toDetail.getStringExtra("param_1_"), next(ShowPoemDetailActivity.class).getStringExtra("param_1_"));
    }
}
