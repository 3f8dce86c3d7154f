/*
 * Stores a course type with a URL, then opens the web game screen with an id in "param_1_". It
 * checks that the WebView loaded that URL with extra query parameters and has JavaScript on. An id
 * with no stored entry, or -1, must make the activity finish.
 */
package cn.quavotia.game.online;

import static cn.quavotia.game.common.GameTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.quavotia.R;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.model.data.CourseType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebGameActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    private static WebGameActivity open(int category) {
        return Robolectric.buildActivity(WebGameActivity.class,
                new Intent(context(), WebGameActivity.class).putExtra("param_1_", category)).setup().get();
    }

    @Test
    public void aCategoryWithAUrlOpensItsGameAndOthersClose() {
        CourseType game = new CourseType();
        game.setId(3001);
        game.setName("连连看");
        game.setUrl("http://games.example/link/index.html?level=1");
        CourseDao.getInstance(context()).saveOrUpdate(game);

        WebGameActivity activity = open(3001);
        WebView web = activity.findViewById(R.id.wv_online_help);
        String url = shadowOf(web).getLastLoadedUrl();
        // The stored URL already has a query, so the added parameters start with "&"; the value
        // after "app=" is not checked.
        assertTrue(url, url.startsWith("http://games.example/link/index.html?level=1&src=app&app="));
        assertTrue(web.getSettings().getJavaScriptEnabled());

        assertTrue("unknown category", open(3999).isFinishing());
        assertTrue("no category", open(-1).isFinishing());
        // The first screen stays open while the other two close.
        assertEquals(false, activity.isFinishing());
    }
}
