/*
 * Turns lyric text into sorted lists of Line objects, and reads lyric streams into plain strings.
 * getTxtEncode guesses an encoding name from a stream's first bytes, and that name can be passed
 * as the encode argument of parseLrc. parseContent and parseLrc each build Line objects that hold
 * an optional start time, the text, a spelling and sometimes a description, then sort them by
 * Line's natural ordering. isTime checks whether a string is integers separated by colons or dots.
 * readLrc returns the non-blank lines unchanged.
 */
package cn.quavotia.utils;

import cn.quavotia.model.data.Line;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 歌词工具类
 */
public class LrcUtils {

    /**
     * 获得txt文档的编码类型.
     *
     * @param inputStream 输入流
     * @return 编码方式
     * @throws java.io.IOException 读取输入流出错
     */
    public static String getTxtEncode(InputStream inputStream) throws IOException {
        // Asks for three bytes; any the stream does not supply stay zero, no mark matches, and the
        // GB2312 default is returned. The read consumes these bytes, so the same stream is left
        // past them for later readers.
        byte[] head = new byte[3];
        String coding = "GB2312";
        inputStream.read(head);
        // Checks the two UTF-16 byte-order marks and the three-byte UTF-8 mark; the "Unicode"
        // result of the second check is mapped to UTF-16 below, so both UTF-16 orders report the
        // same name.
        if (head[0] == -1 && head[1] == -2) {
            coding = "UTF-16";
        }
        if (head[0] == -2 && head[1] == -1) {
            coding = "Unicode";
        }
        if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
            coding = "UTF-8";
        }
        if ("Unicode".equals(coding)) {
            coding = "UTF-16";
        }
        return coding;
    }


    /**
     * Both strings are split on '#' and paired by index, so pinyinContent needs at least as many
     * segments as content. Each segment is "time%text", "t1-t2-...%text" or plain text. For
     * example, content "a-b%hi#x" with pinyin "h#y" gives two Lines with text "hi" and spelling
     * "h", started at a and b, plus an untimed Line "x" with spelling "y".
     */
    public static List<Line> parseContent(String content, String pinyinContent) {
        List<Line> lrcLines = new ArrayList<>();
        String[] contentStr = content.split("#");
        String[] pinyinContentStr = pinyinContent.split("#");
        for (int contentIndex = 0; contentIndex < contentStr.length; contentIndex++) {
            String str = contentStr[contentIndex];
            if (str.contains("%")) {
                String[] temp = str.split("%");
                if (temp[0] != null && temp[0].contains("-")) {
                    // Each dash-separated time makes its own Line with the same text and spelling,
                    // so repeated words appear once per time.
                    String[] startStr = temp[0].split("-");
                    //多次出现的词语,或短句
                    for (String s : startStr) {
                        Line line = new Line();
                        line.setSpell(pinyinContentStr[contentIndex]);
                        line.setStart(DateUtils.convertTimeToMilliseconds(s));
                        line.setContent(temp[1]);
                        lrcLines.add(line);
                    }

                } else {
                    int start;
                    Line line = new Line();
                    line.setSpell(pinyinContentStr[contentIndex]);
                    start = DateUtils.convertTimeToMilliseconds(temp[0]);
                    line.setStart(start);
                    line.setContent(temp[1]);
                    lrcLines.add(line);
                }
            } else {
                // Segments without '%' get no start time and keep the whole segment as text.
                Line line = new Line();
                line.setSpell(pinyinContentStr[contentIndex]);
                line.setContent(str);
                lrcLines.add(line);
            }
        }
        Collections.sort(lrcLines);//保证新的时间点的歌词在上一句的下面显示
        return lrcLines;
    }

    /**
     * 得到解析了的歌词行
     *
     * @param inputStream Inputstream
     * @param encode      编码方式
     * @return 歌词行集合
     */
    public static List<Line> parseLrc(InputStream inputStream, String encode) {
        List<Line> lrcLines = new ArrayList<>();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, encode);
            reader = new BufferedReader(inputStreamReader);
            String line;
            // Each physical line may carry several "[time]" tags before its text.
            while ((line = reader.readLine()) != null) {
                String chars = line.trim();
                // 去掉开头的BOM
                if (chars.length() > 0 && chars.charAt(0) == 65279 && line.length() > 1) {
                    line = line.substring(1);
                }

                // Splitting "[t1][t2]text#spell#desc" on ']' gives "[t1]", "[t2]" and
                // "text#spell#desc". A line with no ']' yields a single piece and becomes one
                // untimed Line.
                String[] linkArr = line.split("\\]");
                if (linkArr.length <= 1) {
                    String content = linkArr[0];
                    Line lrcLine = new Line();
                    // Pieces after '#' are the spelling and then an optional description, so a '#'
                    // is expected to be followed by a spelling.
                    if (content.contains("#")) {
                        String[] splits = content.split("#");
                        lrcLine.setContent(splits[0]);
                        lrcLine.setSpell(splits[1]);
                        if (splits.length >= 3) {
                            lrcLine.setDescription(splits[2]);
                        }
                    } else {
                        lrcLine.setContent(content);
                    }
                    lrcLines.add(lrcLine);
                } else {
                    // Stops before the last piece because that piece is the text. Each tag, with
                    // its '[' removed, becomes the start of a separate Line that shares this text.
                    for (int i = 0; i < linkArr.length - 1; i++) {
                        int startPosition = DateUtils.convertTimeToMilliseconds(linkArr[i].replaceAll("\\[", ""));
                        Line lrcLine = new Line();
                        lrcLine.setStart(startPosition);
                        String content = linkArr[linkArr.length - 1];
                        if (content.contains("#")) {
                            String[] splits = content.split("#");
                            lrcLine.setContent(splits[0]);
                            lrcLine.setSpell(splits[1]);
                            if (splits.length >= 3) {
                                lrcLine.setDescription(splits[2]);
                            }
                        } else {
                            lrcLine.setContent(content);
                        }
                        lrcLines.add(lrcLine);
                    }
                }
            }
            //将得到的lrc对象按先后关系排序
            Collections.sort(lrcLines);
        } catch (FileNotFoundException e) {
            // Errors are only printed. The Lines gathered so far are still returned, in file order
            // if the failure came before sorting.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the InputStreamReader also closes the caller's inputStream, so the stream
            // cannot be reused afterwards.
            try {
                if (inputStreamReader != null)
                    inputStreamReader.close();
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return lrcLines;
    }


    /**
     * 判断是否是时间
     *
     * @param array 待判断的字符串
     * @return 是否为时间
     */
    public static boolean isTime(String array) {
        // "01:23.45" splits into three parseable parts and returns true. "abc" gives one part and
        // returns false, and "1:x" fails in parseInt and returns false.
        String[] times = array.split(":|\\.");
        if (times.length < 2) {
            return false;
        }
        try {
            for (String time : times) {
                Integer.parseInt(time);
            }
        } catch (NumberFormatException e) {
            Logger.e("LRC", "isTime exception：" + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 读取歌词.
     *
     * @param inputStream 输入流
     * @return 歌词
     */
    public static String readLrc(InputStream inputStream) {
        return readLrc(inputStream, false);
    }

    /**
     * 读取歌词.
     *
     * @param inputStream 输入流
     * @param isNeedBlank 是否需要空格
     * @return 歌词
     */
    public static String readLrc(InputStream inputStream, boolean isNeedBlank) {
        // Always decodes as UTF-8, whatever getTxtEncode would report.
        StringBuffer buffer = new StringBuffer();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream,
                    "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines that are empty after trimming are dropped. All other lines are kept
                // untrimmed.
                if (StringUtils.isEmpty(line.trim())) {
                    continue;
                }
                if (isNeedBlank) {
                    // When requested, a two-character indent is put before each kept line.
                    buffer.append("　　");
                }
                // Every kept line, including the last, ends with "\n". An empty stream returns "".
                buffer.append(line);
                // 默认换行符
                buffer.append("\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStreamReader != null)
                    inputStreamReader.close();
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }
}
