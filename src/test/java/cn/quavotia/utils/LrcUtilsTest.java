/*
 * Checks LrcUtils on in-memory UTF-8 input. It covers encoding detection, parsing of timed lyric
 * files into lines sorted by start time, and parsing of lesson text whose entries may carry times.
 * A line's text is split on # into content, spell and description, and each [mm:ss.xx] tag gives a
 * start in milliseconds.
 */
package cn.quavotia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.quavotia.model.data.Line;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/** The lyric rules the song, poem, sentence and classics screens rest on. */
public class LrcUtilsTest {

    private static ByteArrayInputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void parsesTimedLinesWithSpellAndDescriptionInTimeOrder() throws Exception {
        // With the leading byte-order mark the detector reports UTF-8, while plain ASCII gets
        // GB2312. The second file line has two time tags and yields two entries, so there are 3
        // lines in all.
        String lrc = "\uFEFF[00:04.00]疑是地上霜#yí shì dì shàng shuāng\n[00:01.50][01:02.00]床前明月光#chuáng qián#解释\n";
        assertEquals("UTF-8", LrcUtils.getTxtEncode(in(lrc)));
        assertEquals("GB2312", LrcUtils.getTxtEncode(in("abc")));

        List<Line> lines = LrcUtils.parseLrc(in(lrc), "UTF-8");
        assertEquals(3, lines.size());
        // [00:01.50] is 1.5 s, or 1500 ms, and [01:02.00] is 62000 ms; output is sorted by start,
        // so the second file line comes first.
        assertEquals(1500, lines.get(0).getStart());
        assertEquals("床前明月光", lines.get(0).getContent());
        assertEquals("chuáng qián", lines.get(0).getSpell());
        assertEquals("解释", lines.get(0).getDescription());
        assertEquals(4000, lines.get(1).getStart());
        assertNull(lines.get(1).getDescription());
        assertEquals(62000, lines.get(2).getStart());
        assertEquals("床前明月光", lines.get(2).getContent());

        // The empty line does not end parsing, so the later [00:01.00] line is still read. 甲 at 1
        // s sorts before 乙 at 2 s, at positions 1 and 2; position 0 is not asserted.
        List<Line> gap = LrcUtils.parseLrc(in("[00:02.00]乙\n\n[00:01.00]甲\n"), "UTF-8");
        assertEquals("an empty line stops nothing", "甲", gap.get(1).getContent());
        assertEquals("乙", gap.get(2).getContent());

        // Lines without a time tag still parse, with start 0, and # still splits off the spell.
        List<Line> plain = LrcUtils.parseLrc(in("兔子跑得快\n乌龟爬得慢#wū guī\n"), "UTF-8");
        assertEquals("兔子跑得快", plain.get(0).getContent());
        assertEquals(0, plain.get(1).getStart());
        assertEquals("wū guī", plain.get(1).getSpell());
    }

    @Test
    public void parsesLessonContentWithOptionalTimes() {
        // Entries are split on #, and spells pair with them by position; an entry is time%text or
        // start-end%text. 00:01-00:07 yields two lines of 早上好, at 1000 and 7000 ms. 再见 has no time
        // and starts at 0, so the sorted starts are 0, 1000, 3000, 7000.
        List<Line> lines = LrcUtils.parseContent("00:03%你好#00:01-00:07%早上好#再见", "nǐ hǎo#zǎo shang hǎo#zài jiàn");
        assertEquals(4, lines.size());
        assertEquals("再见", lines.get(0).getContent());
        assertEquals(0, lines.get(0).getStart());
        assertEquals("早上好", lines.get(1).getContent());
        assertEquals(1000, lines.get(1).getStart());
        assertEquals("zǎo shang hǎo", lines.get(1).getSpell());
        assertEquals("你好", lines.get(2).getContent());
        assertEquals(3000, lines.get(2).getStart());
        assertEquals("早上好", lines.get(3).getContent());
        assertEquals(7000, lines.get(3).getStart());

        // With true, readLrc drops the empty line, puts two full-width spaces before each
        // remaining line and ends each with a newline.
        assertEquals("　　第一行\n　　第二行\n", LrcUtils.readLrc(in("第一行\n\n第二行\n"), true));
    }
}
