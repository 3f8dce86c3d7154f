/*
 * Checks WordDB's queries on the bundled character database after DrawWordsTestSupport.reset. It
 * covers a character's readings in order, lookups by id and for characters missing from the
 * database, and voice keys found by reading with a fallback by character. It also covers
 * explanations, search by characters or by pinyin prefix, paging and counts.
 */
package cn.quavotia.db;

import static cn.quavotia.activity.quiz.DrawWordsTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.quavotia.activity.quiz.DrawWordsTestSupport;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.MasterWord;

/** The look-ups of the bundled character database. */
@RunWith(RobolectricTestRunner.class)
public class WordDBTest {

    @Before
    public void setUp() {
        DrawWordsTestSupport.reset();
    }

    @Test
    public void aCharacterWithItsReadingsMostCommonFirst() {
        // 大 has two rows, dà before dài; for 龙, which is not in the database, the single lookup
        // returns null.
        List<MasterWord> words = WordDB.findWordByWord(context(), "大");
        assertEquals(2, words.size());
        assertEquals("dà", words.get(0).getSpell());
        assertEquals("dài", words.get(1).getSpell());
        assertEquals(3, words.get(0).getStroke());
        assertEquals("大", WordDB.findOneWordByWord(context(), "大").getRadical());
        assertNull("a character not in the database", WordDB.findOneWordByWord(context(), "龙"));
        assertEquals("山", WordDB.findWordById(context(), 4).getContent());
    }

    @Test
    public void voiceKeyByPinyinThenByCharacter() {
        // An unknown reading for 人 still yields its key through the character; a missing character
        // yields null.
        assertEquals("dai4", WordDB.findVoiceKey(context(), "大", "dài"));
        assertEquals("ren2", WordDB.findVoiceKey(context(), "人", "no-such-spell"));
        assertNull(WordDB.findVoiceKey(context(), "龙", "lóng"));
        assertEquals("地面上由土石构成的高耸的部分。", WordDB.findWordExplain(context(), "山"));
    }

    @Test
    public void searchByCharactersOrPinyinPrefix() {
        // Characters not in the database are dropped: 人龙山 yields two words, with 山 second.
        List<MasterWord> byChars = WordDB.searchWords(context(), "人龙山");
        assertEquals(2, byChars.size());
        assertEquals("山", byChars.get(1).getContent());
        List<MasterWord> byPinyin = WordDB.searchWords(context(), "da");
        assertEquals(1, byPinyin.size());
        assertEquals("大", byPinyin.get(0).getContent());
        // getWords returns four words here and saves 2 under key_latest_page. An empty filter
        // counts 14 words, and "da" counts one.
        assertEquals(4, WordDB.getWords(context(), 2, 5, null).size());
        assertEquals(2, SettingDao.getInstance(context()).getIntValue("key_latest_page", -1));
        assertEquals(14, WordDB.getWordsCount(context(), ""));
        assertEquals(1, WordDB.getWordsCount(context(), "da"));
    }
}
