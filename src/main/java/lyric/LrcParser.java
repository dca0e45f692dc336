/*
 * Turns LRC lyric text, read line by line from a BufferedReader, into a list of LyricLine entries
 * sorted by time. parseReader sorts each input line into skipped metadata, an offset tag, timed
 * lines parsed by parseLyricLine, or untimed text. Untimed text either continues the previous
 * timed line or joins one block placed at time -1. After reading, it shifts times by the offset,
 * sorts, merges equal times and returns a status code with the list. mTempList is scratch space
 * for parseLyricLine while reading and then becomes the result list.
 */
package lyric;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lyricmodel.LyricLine;

import number.NumberUtil;

import source.LyricSource;

import app.util.AppDebug;
import app.util.ValueUtils;
import app.util.IoUtil;

public class LrcParser implements LyricParser {

    /**
     * Searches only [start, min(end, length)). An end of -1, as passed when no ] was found, makes
     * the search empty and returns -1.
     */
    private int indexOf(char c, String line, int start, int end) {
        int length = line.length();
        end = Math.min(end, length);
        for (int i = start; i < end; i++) {
            if (c == line.charAt(i)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasTimeTag(String line) {
        // Needs at least seven characters, the size of [mm:ss], and a second character that
        // NumberUtil.toDigit does not map to -1.
        return line.length() >= 7 && line.charAt(0) == '[' && NumberUtil.toDigit(line.charAt(1)) != -1;
    }

    /**
     * These tags match anywhere in the line, so a lyric line whose text contains [ar: is skipped
     * too.
     */
    private boolean hasMetadataTag(String line) {
        // [ti:] 标题
        // [ar:] 歌手
        // [al:] 专辑
        // [by:] 歌词作者
        return line.contains("[ti:") || line.contains("[ar:") || line.contains("[al:") || line.contains("[by:");
    }

    private boolean isOffsetTag(String line) {
        return line.startsWith("[offset:");
    }

    /**
     * Reads the run of bracket tags at the start of the line. For [01:02.5][01:30.25]Hello the
     * fraction scales by its length, 5 to 500 ms and 25 to 250 ms, which gives 62500 and 90250,
     * and both entries get the text Hello. A fraction longer than three digits adds nothing, and
     * tags without a colon are consumed but ignored. An exception keeps the entries already
     * parsed.
     */
    private boolean parseLyricLine(List<LyricLine> lineTimes, String line) {
        lineTimes.clear();
        int length = line.length();
        int i = 0;
        try {
            while (i < length && '[' == line.charAt(i)) {
                int closeIndex = indexOf(']', line, i, length);
                int colonIndex = indexOf(':', line, i, closeIndex);
                int dotIndex = indexOf('.', line, i, closeIndex);
                if (colonIndex != -1) {
                    if (dotIndex != -1) {
                        String minuteText = line.substring(i + 1, colonIndex);
                        String secondText = line.substring(colonIndex + 1, dotIndex);
                        String fractionText = line.substring(dotIndex + 1, closeIndex);
                        int minute = NumberUtil.toInt(minuteText);
                        int second = NumberUtil.toInt(secondText);
                        int fraction = NumberUtil.toInt(fractionText);
                        if (minute >= 0 && second >= 0 && fraction >= 0) {
                            long time = minute * 60000L + second * 1000L;
                            if (fractionText.length() == 1) {
                                time += fraction * 100L;
                            } else if (fractionText.length() == 2) {
                                time += fraction * 10L;
                            } else if (fractionText.length() == 3) {
                                time += fraction;
                            }
                            lineTimes.add(new LyricLine(time));
                        }
                    } else {
                        String minuteText = line.substring(i + 1, colonIndex);
                        String secondText = line.substring(colonIndex + 1, closeIndex);
                        int minute = NumberUtil.toInt(minuteText);
                        int second = NumberUtil.toInt(secondText);
                        if (minute >= 0 && second >= 0) {
                            lineTimes.add(new LyricLine(minute * 60000L + second * 1000L));
                        }
                    }
                }
                // With no ']', closeIndex is -1 and this still advances by one, so the loop always
                // makes progress.
                i = Math.max(i + 1, closeIndex + 1);
            }
        } catch (Exception e) {
            AppDebug.logError(getClass().getSimpleName(), e);
        }
        if (!lineTimes.isEmpty()) {
            // The text is whatever follows the last consumed tag, or empty when tags fill the
            // line. A false result sends the line to parseReader's untimed branch.
            String lyric = i < length ? line.substring(i) : "";
            for (LyricLine lineTime : lineTimes) {
                lineTime.setText(lyric);
            }
            return true;
        }
        return false;
    }

    private int parseOffset(String line) {
        // Reads from index 8, just past [offset:, up to the closing ]. [offset:500] gives 500, and
        // a line without ] gives -1, which parseReader treats as no offset.
        int index = indexOf(']', line, 8, line.length());
        if (index >= 0) {
            return NumberUtil.toInt(line.substring(8, index));
        }
        return -1;
    }

    @Override
    public LyricResult parse(LyricSource lyricSource) {
        BufferedReader reader = null;
        try {
            reader = lyricSource.openReader();
            return parseReader(reader);
        } catch (Exception e) {
            AppDebug.logError(getClass().getSimpleName(), e);
            // A failure opening or reading the source returns status 3, and the reader is closed
            // either way.
            return new LyricResult(3);
        } finally {
            IoUtil.closeQuietly(reader);
        }
    }

    public LyricResult parseReader(BufferedReader reader) throws IOException {
        int offset = 0;
        String line;
        List<LyricLine> allLines = new ArrayList<>();
        List<LyricLine> mTempList = new ArrayList<>();
        StringBuilder noTimeLines = new StringBuilder();
        // 在利用一次循环遍历歌词中的所有行，并把有时间标签的和没有时间标签的记录下来备用
        // 有时间的放入时间排序的List中备用，没有时间标签的则判断是否为纯歌词还是无用的数据
        while ((line = reader.readLine()) != null) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // Overlong lines are cut to 512 characters plus " ...", so a 600 character line
            // becomes 516.
            if (line.length() > 512) {
                line = line.substring(0, 512) + " ...";
            }
            if (hasMetadataTag(line)) {
                // 判断是否为元数据，元数据不进行处理
                continue;

            } else if (isOffsetTag(line)) {
                // 提前整个歌词的偏移量
                offset = parseOffset(line);
            } else if (hasTimeTag(line) && parseLyricLine(mTempList, line)) {
                // 记录该行的所有时间标签
                allLines.addAll(mTempList);
            } else {
                // 没有可识别的时间标签的行
                if (!allLines.isEmpty()) {
                    // 接在上一句歌词后面
                    LyricLine lastLine = allLines.get(allLines.size() - 1);
                    lastLine.setText(lastLine.getText() + "\n" + line);
                } else {
                    // 没有时间轴的歌词
                    noTimeLines.append(line).append("\n");
                }


            }
        }

        // 到这里可能是两种情况：  1. 存在有时间轴的歌词   2.纯文本歌词文件
        String text = noTimeLines.toString();
        if (allLines.isEmpty() && TextUtils.isEmpty(text)) {
            // Status 4 is returned when no timed or untimed text was read.
            return new LyricResult(4);
        }
        // The untimed block is added even when empty. In a fully timed file it becomes an empty
        // entry at -1, which the blank-first-line rule below removes.
        allLines.add(new LyricLine(-1, text));

        // 第一遍解析结束，需要对解析到的数据做进一步的处理
        // 首先歌词提前，统一偏移
        // The untimed block at -1 only moves down, so it stays before every timed line.
        if (offset != 0 && offset != -1) {
            for (LyricLine lineTime : allLines) {
                // Timed lines always move by -offset, the untimed block only when offset is
                // positive. With offset 500, a line at 62500 becomes 62000 and the block goes to
                // -501.
                if (lineTime.getTime() != -1 || offset > 0) lineTime.setTime(lineTime.getTime() - offset);
            }
        }
        // 根据歌词时间轴进行排序
        Collections.sort(allLines, (o1, o2) -> (int) (o1.getTime() - o2.getTime()));
        // 将排序后的歌词进行检测，歌词串联，并获取总的歌词时长
        long sum = 0;
        mTempList.clear();
        LyricLine last = null;
        for (LyricLine time : allLines) {
            // sum ends as the largest time and is used only to choose the status.
            if (sum < time.getTime()) {
                sum = time.getTime();
            }

            if (last != null && last.getTime() == time.getTime()) {
                // 相同时间的歌词换行连接
                last.setText(last.getText() + "\n" + time.getText());
                continue;
            }
            // This check runs before each new distinct time, so consecutive blank leading entries
            // are dropped one after another.
            if (mTempList.size() == 1 && ValueUtils.isBlank(mTempList.get(0).getText())) {
                // 丢弃空白的首行
                mTempList.clear();
            }
            mTempList.add(time);
            last = time;
        }
        // A purely untimed file keeps only its block at -1, so sum stays 0 and status 5 is
        // returned with that text; timed lyrics give status 0.
        return new LyricResult(sum <= 0 ? 5 : 0, mTempList);
    }

}
