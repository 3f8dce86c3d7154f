/*
 * Plays the dress-up game against the test server. The body list dialog opens on start, and
 * picking a body stores its id in settings and builds the place buttons. A place button opens its
 * item dialog, where one item puts one part on and a second item replaces it. Choosing a body
 * again takes everything off, and a new screen shows the remembered body's name. Worn parts are
 * read from ChangeClothView's private parts list.
 */
package cn.quavotia.game.change;

import static cn.quavotia.game.common.GameTestSupport.settings;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.game.change.db.ChangePartDao;
import cn.quavotia.game.change.model.ChangePart;
import cn.quavotia.game.common.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameChangeActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
        TestEnv.serverUp();
    }

    /** Picks an item of the list in the dialog on top. */
    private static void pick(int listId, int position) {
        // Clicks a row of the topmost dialog's list, with no view and the position passed as the
        // id.
        AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(listId);
        list.performItemClick(null, position, position);
    }

    /** The parts the dress-up view wears at a place. */
    private static List<Part> worn(ChangeClothView view, int place) throws Exception {
        // Reads the private parts field by reflection and keeps the parts whose place matches.
        Field field = ChangeClothView.class.getDeclaredField("parts");
        field.setAccessible(true);
        List<Part> at = new ArrayList<>();
        for (Part part : (List<Part>) field.get(view)) {
            if (part.getPlace() == place) at.add(part);
        }
        return at;
    }

    @Test
    public void bodiesAndPartsFromTheServerAPartPutOnAndOffTheBodyRemembered() throws Exception {
        GameChangeActivity activity = Robolectric.buildActivity(GameChangeActivity.class).setup().get();
        waitFor("bodies offered", () -> ShadowDialog.getLatestDialog() instanceof OnlineBodyDialog);
        pick(R.id.lv_list_view, 0);
        // The picked body's id as saved; its model supplies the name checked on the second screen.
        int body = settings().getIntValue("KEY_GAME_LAST_BODY", 0);
        ChangePart model = ChangePartDao.getInstance(activity).getById(body);
        LinearLayout places = activity.findViewById(R.id.ll_change_buttons);
        waitFor("places of the body", () -> places.getChildCount() > 0);
        ChangeClothView view = activity.findViewById(R.id.change_view);
        // a button for each of the body's parts of layer >= 0; take a place with two items to wear
        ChangePart place = null;
        int button = -1;
        // button counts layer >= 0 parts up to and including the first part that qualifies as a
        // place (layer > 0, more than one item), giving that part's button index. For example, a
        // layer-0 part then a qualifying part takes button from -1 to 0 to 1.
        for (ChangePart p : ChangePartDao.getInstance(activity).getByParent(body)) {
            if (p.getLayer() >= 0 && place == null) button++;
            if (p.getLayer() > 0 && ChangePartDao.getInstance(activity).getByParent(p.getId()).size() > 1) place = p;
        }
        places.getChildAt(button).performClick();
        waitFor("items of the place", () -> ShadowDialog.getLatestDialog() instanceof OnlinePartDialog);
        // Picking item 0 must leave exactly one part at the place.
        pick(R.id.gv_part_list, 0);
        assertEquals("put on", 1, worn(view, place.getPlace()).size());
        Part first = worn(view, place.getPlace()).get(0);

        places.getChildAt(button).performClick();
        waitFor("items again", () -> ShadowDialog.getLatestDialog().isShowing());
        pick(R.id.gv_part_list, 1);
        // Item 1 replaces the first part: there is still one part, but a different object.
        assertEquals("the other one replaces it", 1, worn(view, place.getPlace()).size());
        assertNotSame(first, worn(view, place.getPlace()).get(0));

        // Reopens the body list; picking body 0 again must clear the place.
        activity.changeModel(null);
        pick(R.id.lv_list_view, 0);
        assertTrue("a new body takes everything off", worn(view, place.getPlace()).isEmpty());

        // A new screen shows the body stored in settings without any pick.
        GameChangeActivity again = Robolectric.buildActivity(GameChangeActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_current_model).getVisibility());
        assertEquals(model.getName(), ((TextView) again.findViewById(R.id.tv_current_name)).getText().toString());
    }
}
