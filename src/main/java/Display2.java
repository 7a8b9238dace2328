/*
 * Static runtime layer for the game. It reads key=value resource packs into tables of texts,
 * colours, font specs, glyph maps, image entries, sounds and sound events. It draws text with
 * shadow or outline styles, wraps it into index ranges, and renders each image id as a generated
 * translucent box topped by a label or a heading line. It also drives MMAPI players and vibration
 * and persists settings plus a flags/tasks record in record stores. Each loading call raises the
 * loader progress by a fifth of what remains, and finishLoading sets it to 100.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class Display2 {
    public static int screenWidth = 240;
    public static int screenHeight = 320;

    private static final int SETTING_SOUND = 1;
    private static final int SETTING_VIBRATION = 2;
    private static final int SETTING_TIPS = 6;
    /**
     * A tip's text id is this base plus the tip number.
     */
    private static final int TIP_TEXT = 131200;
    private static final int SPLASH_COLOR = 40;
    /**
     * frameColumn and frameRow number cells four to a row, whatever the image's own column count.
     */
    private static final int GRID_COLUMNS = 4;
    /**
     * Bit for "a tip is showing". loadMeta and saveMeta mask it out and setFlag does not save on
     * its change, so it never persists.
     */
    private static final int FLAG_ALERT = 6;
    private static final int TIP_TIME = 5000;
    /**
     * Fallback entry. Its slots match parseEntry: width, height, frame count, columns, anchor,
     * colour, group, first id of the range, and turn flag.
     */
    private static final int[] DEFAULT_IMAGE = {16, 16, 1, 1, Graphics.HCENTER | Graphics.VCENTER, 0x808080, 0, 0, 0};
    // sin of the 16 headings (0 = up, clockwise), times 100
    private static final int[] SIN16 = {0, 38, 71, 92, 100, 92, 71, 38, 0, -38, -71, -92, -100, -92, -71, -38};

    /**
     * Each table is keyed by Integer id and filled only when loadPack runs for the matching pack
     * name.
     */
    private static Hashtable texts = new Hashtable();
    private static Hashtable colors = new Hashtable();
    private static Hashtable fontSpecs = new Hashtable();
    /**
     * Font objects built from fontSpecs; cleared whenever specs are reloaded or caches freed, then
     * rebuilt on demand.
     */
    private static Hashtable fonts = new Hashtable();
    /**
     * Per glyph font, a string whose character positions are the frame indexes of the matching
     * image.
     */
    private static Hashtable glyphs = new Hashtable();
    private static Hashtable images = new Hashtable();
    private static Hashtable imageLabels = new Hashtable();
    /**
     * Generated box images keyed by size and colour, so entries that share those share one image.
     */
    private static Hashtable boxes = new Hashtable();
    private static Hashtable soundFiles = new Hashtable();
    /**
     * Per sound, a bitmask compared with the pack argument of loadResource.
     */
    private static Hashtable soundPacks = new Hashtable();
    private static Hashtable events = new Hashtable();
    /**
     * Prefetched players per sound id, created lazily by loadSound.
     */
    private static Hashtable players = new Hashtable();

    private static Random random = new Random();
    private static int progress = 0;
    private static int volume = 100;

    /**
     * Store being written between openOutput and flushStore, or -1 when no write is pending.
     */
    private static int storeOut = -1;
    private static ByteArrayOutputStream storeBuffer = null;

    private static int flags = 0;
    /**
     * Set of finished tasks: bit n set means task n is done, for tasks 0 to 63.
     */
    private static long tasksDone = 0L;
    /**
     * Set on the first load attempt, so loadData reads the meta record at most once unless
     * openInput reloads it.
     */
    private static boolean metaLoaded = false;
    private static int alertTimer = 0;
    /**
     * Once true, hasSave writes a settings record into store 0 when none exists.
     */
    private static boolean dialogAsked = false;
    private static int pendingScreen = -1;
    private static long lastFrame = 0L;

    private Display2() {
    }

    public static void init() {
        random = new Random(System.currentTimeMillis());
        progress = 0;
        // Only the image and audio tables are read at start; texts, colours and fonts need their
        // own loadPack calls.
        loadPack("/i");
        loadPack("/a");
        lastFrame = System.currentTimeMillis();
    }

    public static InputStream openResource(String name) {
        return Display2.class.getResourceAsStream(name);
    }

    public static void loadPack(String name) {
        String all = readUtf8(name);
        if (all == null) {
            return;
        }
        int start = 0;
        int len = all.length();
        while (start < len) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = len;
            }
            String line = all.substring(start, end);
            start = end + 1;
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            int eq = line.indexOf('=');
            // Blank lines, lines starting with # and lines whose = is missing or first (an empty
            // key, as in "=x") are skipped.
            if (line.length() == 0 || line.charAt(0) == '#' || eq <= 0) {
                continue;
            }
            try {
                // The key is trimmed but the value is passed raw; colour and font values are
                // trimmed later, text values keep their spaces.
                parseEntry(name, line.substring(0, eq).trim(), line.substring(eq + 1));
            } catch (RuntimeException e) {
                // a malformed line is skipped
            }
        }
        if ("/f".equals(name)) {
            // Font specs may have changed, so cached Font objects are dropped and rebuilt by
            // getFont.
            fonts.clear();
        }
    }

    private static void parseEntry(String pack, String key, String value) {
        if ("/gt".equals(pack)) {
            texts.put(Integer.valueOf(key), unescape(value));
        } else if ("/c".equals(pack)) {
            // Colours are hex, so "ff8800" is stored as 0xFF8800.
            colors.put(Integer.valueOf(key), new Integer(Integer.parseInt(value.trim(), 16)));
        } else if ("/f".equals(pack)) {
            if (value.startsWith("glyph ")) {
                glyphs.put(Integer.valueOf(key), value.substring(6));
            } else {
                fontSpecs.put(Integer.valueOf(key), value.trim());
            }
        } else if ("/i".equals(pack)) {
            String labels = null;
            // An image value may carry labels after the first |, one per frame, split by further
            // bars.
            int bar = value.indexOf('|');
            if (bar >= 0) {
                labels = value.substring(bar + 1);
                value = value.substring(0, bar);
            }
            String[] fields = words(value);
            int dash = key.indexOf('-');
            // A key such as "10-13" registers ids 10 to 13, all sharing one info array whose
            // first-id slot is 10.
            int first = Integer.parseInt(dash < 0 ? key : key.substring(0, dash));
            int last = dash < 0 ? first : Integer.parseInt(key.substring(dash + 1));
            int[] info = new int[9];
            // Exactly seven numbers are needed, the sixth in hex; fewer fields throw, and loadPack
            // skips the line.
            for (int i = 0; i < 7; i++) {
                info[i] = i == 5 ? Integer.parseInt(fields[i], 16) : Integer.parseInt(fields[i]);
            }
            info[7] = first;
            // An eighth word "turn" marks images whose id offset from the range start selects a
            // heading in drawCell.
            info[8] = fields.length > 7 && fields[7].equals("turn") ? 1 : 0;
            for (int id = first; id <= last; id++) {
                images.put(new Integer(id), info);
                if (labels != null) {
                    // Each id gets its own freshly split label array.
                    imageLabels.put(new Integer(id), splitBar(labels));
                }
            }
        } else if ("/a".equals(pack)) {
            String[] fields = words(value);
            // Keys starting with 'e' are events: "e5=12 300" maps event 5 to sound 12 with a 300
            // ms vibration. Other keys name a sound file with an optional pack mask, where a
            // missing mask of 0 is never preloaded.
            if (key.charAt(0) == 'e') {
                events.put(Integer.valueOf(key.substring(1)),
                        new int[]{Integer.parseInt(fields[0]), fields.length > 1 ? Integer.parseInt(fields[1]) : 0});
            } else {
                soundFiles.put(Integer.valueOf(key), fields[0]);
                soundPacks.put(Integer.valueOf(key), new Integer(fields.length > 1 ? Integer.parseInt(fields[1]) : 0));
            }
        }
    }

    /**
     * Reads the whole resource and decodes UTF-8 by hand: lead bytes from 0xE0 take three bytes,
     * from 0xC0 two, and others stand alone. For example, C3 A9 gives ((0x03) << 6) | 0x29 = 0xE9.
     * A sequence cut short at the end keeps its raw byte. Returns null for a missing resource or a
     * read error, which loadPack treats as nothing to load.
     */
    private static String readUtf8(String name) {
        InputStream in = null;
        try {
            in = openResource(name);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int count;
            while ((count = in.read(buf)) > 0) {
                out.write(buf, 0, count);
            }
            byte[] bytes = out.toByteArray();
            StringBuffer sb = new StringBuffer(bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                int c = bytes[i] & 0xFF;
                if (c >= 0xE0 && i + 2 < bytes.length) {
                    c = ((c & 0x0F) << 12) | ((bytes[i + 1] & 0x3F) << 6) | (bytes[i + 2] & 0x3F);
                    i += 2;
                } else if (c >= 0xC0 && i + 1 < bytes.length) {
                    c = ((c & 0x1F) << 6) | (bytes[i + 1] & 0x3F);
                    i++;
                }
                sb.append((char) c);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * A backslash takes the next character literally, except that \n becomes a newline; a trailing
     * lone backslash is kept.
     */
    private static String unescape(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                sb.append(next == 'n' ? '\n' : next);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Splits on spaces only and drops empty words, so "  a  b " gives {"a", "b"}.
     */
    private static String[] words(String s) {
        Vector parts = new Vector();
        int i = 0;
        int len = s.length();
        while (i < len) {
            while (i < len && s.charAt(i) == ' ') {
                i++;
            }
            int j = i;
            while (j < len && s.charAt(j) != ' ') {
                j++;
            }
            if (j > i) {
                parts.addElement(s.substring(i, j));
            }
            i = j;
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Unlike words, this keeps empty parts: "a||b" gives {"a", "", "b"}, and an empty string gives
     * {""}.
     */
    private static String[] splitBar(String s) {
        Vector parts = new Vector();
        int start = 0;
        int bar;
        while ((bar = s.indexOf('|', start)) >= 0) {
            parts.addElement(s.substring(start, bar));
            start = bar + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    private static void step() {
        // Progress climbs 0, 20, 36, 48, ... and stalls at 96 once the remainder is under 5, so
        // only finishLoading reaches 100.
        progress += (100 - progress) / 5;
        HG.setLoaderProgress(progress);
    }

    /**
     * Resets the loader, ends any showing tip and stops every sound before a new screen loads.
     */
    public static void prepareScreen() {
        progress = 0;
        alertTimer = 0;
        clearFlag(FLAG_ALERT);
        stopAll();
    }

    public static void prepareFonts() {
        fonts.clear();
        for (Enumeration e = fontSpecs.keys(); e.hasMoreElements(); ) {
            // Touching each spec fills the font cache ahead of drawing.
            getFont(((Integer) e.nextElement()).intValue());
        }
        step();
    }

    public static void loadResource(int pack, boolean now) {
        if (now) {
            // With now false, only the progress advances; otherwise every sound whose mask shares
            // a bit with pack is loaded.
            for (Enumeration e = soundPacks.keys(); e.hasMoreElements(); ) {
                Integer id = (Integer) e.nextElement();
                if ((((Integer) soundPacks.get(id)).intValue() & pack) != 0) {
                    loadSound(id.intValue());
                }
            }
        }
        step();
    }

    public static void loadImage(int group) {
        // Ids in one range share an array and come up repeatedly here, but box caches by size and
        // colour, so each image is built once.
        for (Enumeration e = images.elements(); e.hasMoreElements(); ) {
            int[] img = (int[]) e.nextElement();
            if (img[6] == group) {
                box(img);
            }
        }
        step();
    }

    public static void refresh(boolean settings) {
        if (HG.instance != null) {
            javax.microedition.lcdui.Displayable current = Display.getDisplay(HG.instance).getCurrent();
            // The stored screen size changes only when the current displayable reports positive
            // dimensions.
            if (current != null && current.getWidth() > 0 && current.getHeight() > 0) {
                screenWidth = current.getWidth();
                screenHeight = current.getHeight();
            }
        }
        if (settings) {
            applySettings();
        }
        step();
    }

    public static void loadData() {
        if (!metaLoaded) {
            loadMeta();
        }
        step();
    }

    public static void finishLoading() {
        progress = 100;
        HG.setLoaderProgress(100);
        lastFrame = System.currentTimeMillis();
    }

    public static void freeResources() {
        // Box images and players are released; both are rebuilt lazily on next use.
        boxes.clear();
        stopAll();
        for (Enumeration e = players.elements(); e.hasMoreElements(); ) {
            try {
                ((Player) e.nextElement()).close();
            } catch (Exception ex) {
            }
        }
        players.clear();
    }

    /**
     * Players are kept here; only fonts and boxes are dropped.
     */
    public static void clearCache() {
        fonts.clear();
        boxes.clear();
        System.gc();
    }

    public static String getString(int id) {
        String s = (String) texts.get(new Integer(id));
        // Missing ids give an empty string rather than null.
        return s != null ? s : "";
    }

    public static String localize(String text) {
        return text.toUpperCase();
    }

    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return unescape(text);
    }

    public static int getColor(int id) {
        Integer color = (Integer) colors.get(new Integer(id));
        // Unknown colour ids fall back to white.
        return color != null ? color.intValue() : 0xFFFFFF;
    }

    public static int splashColor(int screen) {
        // Splash colours live at SPLASH_COLOR plus the screen number.
        Integer color = (Integer) colors.get(new Integer(SPLASH_COLOR + screen));
        return color != null ? color.intValue() : 0xFFFFFF;
    }

    public static Font getFont(int id) {
        Integer key = new Integer(id);
        Font font = (Font) fonts.get(key);
        if (font != null) {
            return font;
        }
        String spec = (String) fontSpecs.get(key);
        int face = Font.FACE_PROPORTIONAL;
        int style = Font.STYLE_PLAIN;
        int size = Font.SIZE_MEDIUM;
        if (spec != null) {
            // Defaults are proportional, plain and medium. Unknown words are ignored, bold and
            // italic combine, and the last face or size word wins, as in "system bold large".
            String[] parts = words(spec);
            for (int i = 0; i < parts.length; i++) {
                String s = parts[i];
                if (s.equals("system")) {
                    face = Font.FACE_SYSTEM;
                } else if (s.equals("monospace")) {
                    face = Font.FACE_MONOSPACE;
                } else if (s.equals("bold")) {
                    style |= Font.STYLE_BOLD;
                } else if (s.equals("italic")) {
                    style |= Font.STYLE_ITALIC;
                } else if (s.equals("small")) {
                    size = Font.SIZE_SMALL;
                } else if (s.equals("large")) {
                    size = Font.SIZE_LARGE;
                }
            }
        }
        font = Font.getFont(face, style, size);
        fonts.put(key, font);
        return font;
    }

    public static boolean isGlyphFont(int id) {
        return glyphs.containsKey(new Integer(id));
    }

    public static int glyphIndex(int id, char c) {
        String map = (String) glyphs.get(new Integer(id));
        if (map == null) {
            return -1;
        }
        int index = map.indexOf(c);
        // Falls back to the upper-case form, so a glyph map with only capitals still draws
        // lower-case text; -1 means the character has no frame.
        if (index < 0) {
            index = map.indexOf(Character.toUpperCase(c));
        }
        return index;
    }

    public static int getLineHeight(int id) {
        // A glyph font takes its line height from the image with the same id.
        return isGlyphFont(id) ? getImageHeight(id) : getFont(id).getHeight();
    }

    public static int stringWidth(String s, Font font) {
        return font.stringWidth(s);
    }

    private static int measure(String s, int start, int end, Font font, int glyphFont) {
        if (glyphFont >= 0) {
            // Glyph fonts are fixed width: a run of characters measures its length times the image
            // width.
            return (end - start) * getImageWidth(glyphFont);
        }
        return font.substringWidth(s, start, end - start);
    }

    /**
     * Returns [start, end) index pairs, one per line. Lines break hard at each newline and soft at
     * the last space that fits; indent narrows only the first line, and maxLines 0 means no limit.
     * A null text gives no lines.
     */
    private static Vector wrapRanges(String text, Font font, int width, int indent, int maxLines, int glyphFont) {
        Vector out = new Vector();
        if (text == null) {
            return out;
        }
        int len = text.length();
        int start = 0;
        // The <= lets a text ending in a newline produce a final empty line: "a\n" gives [0,1] and
        // [2,2].
        while (start <= len) {
            if (maxLines > 0 && out.size() >= maxLines) {
                break;
            }
            int avail = width - (out.size() == 0 ? indent : 0);
            int newline = text.indexOf('\n', start);
            int hardEnd = newline < 0 ? len : newline;
            int end = hardEnd;
            if (measure(text, start, end, font, glyphFont) > avail) {
                int fit = start + 1;
                // fit grows while one more character still fits; it starts at start + 1, so each
                // line takes at least one character even when none fits.
                while (fit < hardEnd && measure(text, start, fit + 1, font, glyphFont) <= avail) {
                    fit++;
                }
                int space = text.lastIndexOf(' ', fit);
                // If ten characters fit, "hello world again" finds the space at 5 and gives
                // "hello"; with no space after start, the word is cut at fit.
                end = space > start ? space : fit;
            }
            out.addElement(new int[]{start, end});
            if (end == hardEnd) {
                if (newline < 0) {
                    break;
                }
                start = newline + 1;
            } else {
                start = end;
                // Spaces at a soft break are skipped so the next line does not begin with them.
                while (start < hardEnd && text.charAt(start) == ' ') {
                    start++;
                }
            }
        }
        return out;
    }

    private static String[] toLines(String text, Vector ranges) {
        String[] lines = new String[ranges.size()];
        for (int i = 0; i < lines.length; i++) {
            int[] range = (int[]) ranges.elementAt(i);
            lines[i] = text.substring(range[0], range[1]);
        }
        return lines;
    }

    public static String[] wrapText(String text, Font font, int width) {
        return toLines(text, wrapRanges(text, font, width, 0, 0, -1));
    }

    public static String[] wrapTextGlyphs(String text, Font font, int width, int indent, int maxLines, int glyphFont) {
        return toLines(text, wrapRanges(text, font, width, indent, maxLines, glyphFont));
    }

    /**
     * Builds a layout array: x, y, w, h, font id, colour, shadow and line count, then a start and
     * end index per line. It wraps at the box width less 8, but never narrower than 8.
     */
    public static int[] wrapText(int[] cache, String text, int mode, int x, int y, int w, int h, int fontId, int color, int shadow) {
        Vector ranges = wrapRanges(text, getFont(fontId), Math.max(8, w - 8), 0, 0, -1);
        int[] layout = new int[8 + ranges.size() * 2];
        layout[0] = x;
        layout[1] = y;
        layout[2] = w;
        layout[3] = h;
        layout[4] = fontId;
        layout[5] = color;
        layout[6] = shadow;
        layout[7] = ranges.size();
        for (int i = 0; i < ranges.size(); i++) {
            int[] range = (int[]) ranges.elementAt(i);
            layout[8 + 2 * i] = range[0];
            layout[9 + 2 * i] = range[1];
        }
        return layout;
    }

    public static void drawWrapped(Graphics g, int[] cache, String text, int mode) {
        if (cache == null || text == null) {
            return;
        }
        int lineHeight = getLineHeight(cache[4]);
        int lineCount = cache[7];
        // Lines are centred vertically when they fit the box; a taller block starts at the top,
        // and the clip grows to its full height.
        int y = cache[1] + Math.max(0, (cache[3] - lineCount * lineHeight) / 2);
        g.setClip(cache[0], cache[1], cache[2], Math.max(cache[3], lineCount * lineHeight));
        for (int i = 0; i < lineCount; i++) {
            int start = cache[8 + 2 * i];
            // Ends are clamped to the text length, so drawing a shorter text with an older layout
            // does not throw.
            int end = Math.min(cache[9 + 2 * i], text.length());
            if (start <= end) {
                drawText(g, cache[0] + cache[2] / 2, y, text.substring(start, end), cache[4],
                        Graphics.HCENTER | Graphics.TOP, mode == 0 ? 2 : 1, cache[5], cache[6]);
            }
            y += lineHeight;
        }
    }

    public static void drawText(Graphics g, int x, int y, String text, int font, int anchor, int style, int color, int shadow) {
        if (text == null) {
            return;
        }
        boolean glyph = isGlyphFont(font);
        Font sysFont = getFont(glyph ? 1 : font);
        int w = glyph ? text.length() * getImageWidth(font) : sysFont.stringWidth(text);
        int h = glyph ? getImageHeight(font) : sysFont.getHeight();
        x = left(x, w, anchor);
        // The baseline anchor is honoured only for system fonts; glyph text is placed by its box
        // height.
        y = (anchor & Graphics.BASELINE) != 0 && !glyph ? y - sysFont.getBaselinePosition() : top(y, h, anchor);
        if (glyph) {
            int glyphWidth = getImageWidth(font);
            for (int i = 0; i < text.length(); i++) {
                int frame = glyphIndex(font, text.charAt(i));
                if (frame >= 0) {
                    // A character with no frame still advances the pen, leaving a gap.
                    drawFrame(g, x + i * glyphWidth, y, font, frame, Graphics.TOP | Graphics.LEFT);
                }
            }
            return;
        }
        g.setFont(sysFont);
        int topLeft = Graphics.TOP | Graphics.LEFT;
        // Style 1 draws the shadow once, offset by (1, 1); style 2 draws it at the four side
        // offsets as an outline; other styles draw plain text.
        if (style == 1) {
            g.setColor(shadow);
            g.drawString(text, x + 1, y + 1, topLeft);
        } else if (style == 2) {
            g.setColor(shadow);
            g.drawString(text, x - 1, y, topLeft);
            g.drawString(text, x + 1, y, topLeft);
            g.drawString(text, x, y - 1, topLeft);
            g.drawString(text, x, y + 1, topLeft);
        }
        g.setColor(color);
        g.drawString(text, x, y, topLeft);
    }

    private static int[] entry(int id) {
        int[] info = (int[]) images.get(new Integer(id));
        // Unknown ids use DEFAULT_IMAGE, so size lookups never meet null.
        return info != null ? info : DEFAULT_IMAGE;
    }

    public static boolean hasImage(int id) {
        return images.containsKey(new Integer(id));
    }

    public static int getImageWidth(int id) {
        return entry(id)[0];
    }

    public static int getImageHeight(int id) {
        return entry(id)[1];
    }

    /**
     * which 2 gives the column count capped by the frame count, and which 3 the row count rounded
     * up; anything else gives the frame count. With 10 frames in 4 columns, that is 4 columns and
     * 3 rows.
     */
    public static int getGridCount(int id, int which) {
        int[] info = entry(id);
        int cols = Math.max(1, info[3]);
        if (which == 2) {
            return Math.min(cols, info[2]);
        }
        if (which == 3) {
            return (info[2] + cols - 1) / cols;
        }
        return info[2];
    }

    /**
     * Cell 6 lies in column 2 of row 1.
     */
    public static int frameColumn(int cell) {
        return cell % GRID_COLUMNS;
    }

    public static int frameRow(int cell) {
        return cell / GRID_COLUMNS;
    }

    public static int frameHeight(int id, int frame) {
        // Frames outside the entry's frame count have no height.
        return frame >= 0 && frame < entry(id)[2] ? getImageHeight(id) : 0;
    }

    public static int offsetOf(int id, int anchor) {
        int h = getImageHeight(id);
        if ((anchor & Graphics.VCENTER) != 0) {
            return -h / 2;
        }
        return (anchor & Graphics.BOTTOM) != 0 ? -h : 0;
    }

    private static Image box(int[] info) {
        // Sides are clamped to 1..400. The fill is the colour at alpha 0x90 with an opaque border
        // at half brightness, so 0x808080 gets a 0x404040 edge.
        int w = Math.max(1, Math.min(info[0], 400));
        int h = Math.max(1, Math.min(info[1], 400));
        String key = w + "x" + h + "#" + info[5];
        Image img = (Image) boxes.get(key);
        if (img == null) {
            int[] rgb = new int[w * h];
            int fill = 0x90000000 | (info[5] & 0xFFFFFF);
            int edge = 0xFF000000 | ((info[5] >> 1) & 0x7F7F7F);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    rgb[y * w + x] = (x == 0 || y == 0 || x == w - 1 || y == h - 1) ? edge : fill;
                }
            }
            img = Image.createRGBImage(rgb, w, h, true);
            boxes.put(key, img);
        }
        return img;
    }

    private static void drawCell(Graphics g, int x, int y, int id, int frame, int anchor, int heading) {
        if (frame < 0) {
            return;
        }
        int[] info = entry(id);
        // For turn images with no heading given, the id's offset from the range start picks one of
        // the 16 headings.
        if (heading < 0 && info[8] != 0) {
            heading = (id - info[7]) & 15;
        }
        int w = info[0];
        int h = info[1];
        x = left(x, w, anchor);
        y = top(y, h, anchor);
        g.drawImage(box(info), x, y, Graphics.TOP | Graphics.LEFT);
        String[] labels = (String[]) imageLabels.get(new Integer(id));
        String mark = null;
        // A per-frame label takes priority, then a glyph font's character for that frame; failing
        // both, a heading line is drawn.
        if (labels != null && frame < labels.length) {
            mark = labels[frame];
        } else if (isGlyphFont(id)) {
            String map = (String) glyphs.get(new Integer(id));
            mark = frame < map.length() ? map.substring(frame, frame + 1) : null;
        }
        if (mark != null && mark.length() > 0) {
            Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(font);
            g.setColor(0xFFFFFF);
            g.drawString(mark, x + w / 2, y + (h - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (heading >= 0) {
            int radius = Math.min(w, h) / 2;
            int dir = heading & 15;
            int cx = x + w / 2;
            int cy = y + h / 2;
            g.setColor(0xFFFFFF);
            // The line runs from the centre to the radius, using SIN16 for x and the entry four
            // steps on (the cosine) for y. Heading 0 points up, and heading 4 gives sin 100 and
            // cos 0, pointing right.
            g.drawLine(cx, cy, cx + SIN16[dir] * radius / 100, cy - SIN16[(dir + 4) & 15] * radius / 100);
        }
    }

    public static void drawFrame(Graphics g, int x, int y, int id, int frame, int anchor) {
        drawCell(g, x, y, id, frame, anchor, -1);
    }

    public static void drawFrame(Graphics g, int x, int y, int id, int frame) {
        drawCell(g, x, y, id, frame, entry(id)[4], -1);
    }

    static int left(int x, int w, int anchor) {
        // HCENTER takes precedence over RIGHT, and no horizontal flag means the left edge.
        return (anchor & Graphics.HCENTER) != 0 ? x - w / 2 : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
    }

    static int top(int y, int h, int anchor) {
        return (anchor & Graphics.VCENTER) != 0 ? y - h / 2 : (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
    }

    public static void drawImage(Graphics g, int x, int y, int id) {
        int[] info = entry(id);
        int cols = getGridCount(id, 2);
        if (cols <= 1) {
            drawCell(g, x, y, id, 0, info[4], -1);
            return;
        }
        int rows = getGridCount(id, 3);
        // A multi-column image is anchored as one block: 10 frames of 16x16 in 4 columns form a
        // 64x48 grid.
        x = left(x, cols * info[0], info[4]);
        y = top(y, rows * info[1], info[4]);
        for (int i = 0; i < info[2]; i++) {
            drawCell(g, x + (i % cols) * info[0], y + (i / cols) * info[1], id, i, Graphics.TOP | Graphics.LEFT, -1);
        }
    }

    public static void drawSpriteFrame(Graphics g, int x, int y, int id, int rotation) {
        int frames = entry(id)[2];
        // With several frames, rotation picks a frame (a negative one draws nothing); a single
        // frame shows rotation as a heading line instead.
        drawCell(g, x, y, id, frames > 1 ? rotation % frames : 0, entry(id)[4], frames > 1 ? -1 : rotation);
    }

    public static void drawAnimFrame(Graphics g, int x, int y, int id, int frame) {
        int frames = Math.max(1, entry(id)[2]);
        // Frames wrap in both directions: frame -1 of 4 becomes 3.
        drawCell(g, x, y, id, (frame % frames + frames) % frames, Graphics.HCENTER | Graphics.VCENTER, -1);
    }

    public static void drawPanel(Graphics g, int x, int y, int w, int h, int id, int color) {
        int[] info = entry(id);
        int fillColor = color == -1 ? info[5] : color;
        // The border is a quarter of the image width, held to 1..4, so a width of 8 gives 2; a
        // color of -1 uses the image entry's colour.
        int border = Math.max(1, Math.min(4, info[0] / 4));
        g.setColor((fillColor >> 1) & 0x7F7F7F);
        g.fillRect(x, y, w, h);
        g.setColor(fillColor);
        g.fillRect(x + border, y + border, w - 2 * border, h - 2 * border);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, w - 1, h - 1);
    }

    private static void blend(Graphics g, int x, int y, int w, int h, int alpha) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] row = new int[w];
        // Fills with the current colour at the given alpha, one row at a time, reusing a single
        // row array.
        int argb = (alpha << 24) | (g.getColor() & 0xFFFFFF);
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        for (int j = 0; j < h; j++) {
            g.drawRGB(row, 0, w, x, y + j, w, 1, true);
        }
    }

    public static void drawFill(Graphics g, int x, int y, int w, int h) {
        blend(g, x, y, w, h, 0x80);
    }

    public static void shadeRect(Graphics g, int x, int y, int w, int h) {
        blend(g, x, y, w, h, 0xB0);
    }

    public static void fillBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void clearScreen(Graphics g, int color) {
        resetPaint(g);
        fillBackground(g, color);
    }

    public static void drawSplash(Graphics g, int color) {
        clearScreen(g, color);
    }

    public static void resetPaint(Graphics g) {
        // Undoes any translation and resets the clip and stroke for full-screen drawing.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setStrokeStyle(Graphics.SOLID);
    }

    public static boolean isSilent() {
        // A sound setting of 0 means silent.
        return HG.getSetting(SETTING_SOUND) == 0;
    }

    public static void loadSound(int id) {
        Integer key = new Integer(id);
        // Each id is created at most once. A failed creation stores nothing, so the next playSound
        // tries again.
        if (players.containsKey(key)) {
            return;
        }
        String file = (String) soundFiles.get(key);
        if (file == null) {
            return;
        }
        try {
            Player p = Manager.createPlayer(openResource(file), "audio/x-wav");
            p.realize();
            p.prefetch();
            setVolume(p);
            players.put(key, p);
        } catch (Throwable t) {
            // no sound on this device
        }
    }

    public static boolean soundReady(int id) {
        // Only checks that a file is registered, not that a player was created.
        return !isSilent() && soundFiles.containsKey(new Integer(id));
    }

    public static void playSound(int id) {
        if (isSilent()) {
            return;
        }
        loadSound(id);
        Player p = (Player) players.get(new Integer(id));
        if (p == null) {
            return;
        }
        try {
            // A sound already playing is stopped and rewound, so repeated triggers restart it.
            if (p.getState() == Player.STARTED) {
                p.stop();
            }
            p.setMediaTime(0);
            p.start();
        } catch (Throwable t) {
        }
    }

    public static void playCue(int id) {
        // Stops every other sound first, so only the cue plays.
        stopAll();
        playSound(id);
    }

    public static void playEvent(int event) {
        int[] cue = (int[]) events.get(new Integer(event));
        if (cue == null) {
            return;
        }
        playSound(cue[0]);
        // The vibration length comes from the event entry; vibrate still checks the vibration
        // setting.
        if (cue[1] > 0) {
            vibrate(cue[1]);
        }
    }

    public static void triggerEffect(int event) {
        // Plays the event's sound without its vibration.
        int[] cue = (int[]) events.get(new Integer(event));
        if (cue != null) {
            playSound(cue[0]);
        }
    }

    public static void vibrate(int ms) {
        if (HG.getSetting(SETTING_VIBRATION) != 0 && HG.instance != null) {
            try {
                Display.getDisplay(HG.instance).vibrate(ms);
            } catch (Throwable t) {
            }
        }
    }

    private static void stopAll() {
        for (Enumeration e = players.elements(); e.hasMoreElements(); ) {
            try {
                ((Player) e.nextElement()).stop();
            } catch (Throwable t) {
            }
        }
    }

    private static void setVolume(Player p) {
        try {
            VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
            if (vc != null) {
                // All players share the static volume; players without a volume control keep their
                // level.
                vc.setLevel(volume);
            }
        } catch (Throwable t) {
        }
    }

    public static void resetState() {
        for (Enumeration e = players.elements(); e.hasMoreElements(); ) {
            try {
                Player p = (Player) e.nextElement();
                p.stop();
                p.setMediaTime(0);
            } catch (Throwable t) {
            }
        }
    }

    public static void setOption(int step) {
        // The volume follows the sound setting, 0 or 100, and is pushed to every loaded player.
        volume = isSilent() ? 0 : 100;
        for (Enumeration e = players.elements(); e.hasMoreElements(); ) {
            setVolume((Player) e.nextElement());
        }
    }

    public static void applySettings() {
        if (isSilent()) {
            stopAll();
        }
        setOption(0);
    }

    public static void refreshSettings() {
        // Store 0 record 1 holds a count byte then one byte per setting, so setting i sits at
        // index 1 + i. Sound 16 or a 200 ms vibration fires only when that option is on now but
        // was off in the saved record.
        byte[] stored = readRecord(0, 1);
        boolean wasSound = stored != null && stored.length > 1 + SETTING_SOUND && stored[1 + SETTING_SOUND] != 0;
        boolean wasVibration = stored != null && stored.length > 1 + SETTING_VIBRATION && stored[1 + SETTING_VIBRATION] != 0;
        if (!isSilent() && !wasSound) {
            playSound(16);
        }
        if (HG.getSetting(SETTING_VIBRATION) != 0 && !wasVibration) {
            vibrate(200);
        }
    }

    public static void onPause() {
        stopAll();
    }

    public static void onResume() {
        applySettings();
        lastFrame = System.currentTimeMillis();
    }

    private static String storeName(int store) {
        // Store 0 is named "HG0" and store 1 "HG1".
        return "HG" + store;
    }

    private static byte[] readRecord(int store, int record) {
        RecordStore rs = null;
        try {
            // Opens without creating, so a missing store, a missing record or any error gives
            // null.
            rs = RecordStore.openRecordStore(storeName(store), false);
            return rs.getNumRecords() >= record ? rs.getRecord(record) : null;
        } catch (Exception e) {
            return null;
        } finally {
            close(rs);
        }
    }

    private static void writeRecord(int store, int record, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName(store), true);
            // Empty records are added until the requested id exists: in a new store, record 2 adds
            // ids 1 and 2, then overwrites 2. Failures are swallowed.
            while (rs.getNextRecordID() <= record && rs.getNumRecords() < record) {
                rs.addRecord(new byte[0], 0, 0);
            }
            rs.setRecord(record, data, 0, data.length);
        } catch (Exception e) {
        } finally {
            close(rs);
        }
    }

    private static void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    public static boolean hasStore(int store) {
        byte[] data = readRecord(store, 1);
        return data != null && data.length > 0;
    }

    public static DataInputStream openInput(int store) throws IOException {
        byte[] data = readRecord(store, 1);
        if (data == null || data.length == 0) {
            throw new IOException("no store " + store);
        }
        if (store == 1) {
            // Loading store 1 also rereads the flags and tasks record.
            loadMeta();
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Bytes collect in memory until flushStore; a second call before flushing drops the first
     * buffer.
     */
    public static DataOutputStream openOutput(int store) {
        storeOut = store;
        storeBuffer = new ByteArrayOutputStream();
        return new DataOutputStream(storeBuffer);
    }

    public static void flushStore() {
        if (storeOut < 0 || storeBuffer == null) {
            return;
        }
        // The data goes to record 1; for store 1 the meta record follows, and writing store 0
        // marks the settings dialog as answered.
        writeRecord(storeOut, 1, storeBuffer.toByteArray());
        if (storeOut == 1) {
            saveMeta();
        }
        if (storeOut == 0) {
            dialogAsked = true;
        }
        storeOut = -1;
        storeBuffer = null;
    }

    private static void loadMeta() {
        metaLoaded = true;
        byte[] data = readRecord(1, 2);
        // The record holds an int of flags and a long of tasks, 12 bytes; shorter data leaves both
        // unchanged.
        if (data == null || data.length < 12) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            flags = in.readInt() & ~(1 << FLAG_ALERT);
            tasksDone = in.readLong();
        } catch (IOException e) {
        }
    }

    private static void saveMeta() {
        // Meta is written only once store 1 has a main record.
        if (!hasStore(1)) {
            return;
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(flags & ~(1 << FLAG_ALERT));
            out.writeLong(tasksDone);
            writeRecord(1, 2, buffer.toByteArray());
        } catch (IOException e) {
        }
    }

    public static boolean hasSave() {
        if (hasStore(0)) {
            return true;
        }
        if (!dialogAsked) {
            return false;
        }
        try {
            DataOutputStream out = openOutput(0);
            // Writes a count of 9 then nine settings, each cut to its low byte. It reports true
            // even if the write failed.
            out.write(9);
            for (int i = 0; i < 9; i++) {
                out.write(HG.getSetting(i));
            }
            flushStore();
        } catch (IOException e) {
        }
        return true;
    }

    public static void openDialog(int screen) {
        dialogAsked = true;
        // The screen is pushed by the next updateFrame that finds a top scene.
        pendingScreen = screen;
    }

    public static void updateFrame() {
        long now = System.currentTimeMillis();
        // The frame step is held to 0..200 ms, so after a 5-second stall the tip timer loses only
        // 200 ms.
        int dt = (int) Math.min(200L, Math.max(0L, now - lastFrame));
        lastFrame = now;
        if (pendingScreen >= 0) {
            ScrollMenu top = HG.topScene();
            if (top != null) {
                int screen = pendingScreen;
                pendingScreen = -1;
                HG.pushScene(new ScrollMenu(screen));
            }
        }
        if (alertTimer > 0 && (alertTimer -= dt) <= 0) {
            clearFlag(FLAG_ALERT);
        }
    }

    public static boolean hasFlag(int flag) {
        return (flags & (1 << flag)) != 0;
    }

    public static void setFlag(int flag) {
        setFlag(flag, true);
    }

    public static void setFlag(int flag, boolean on) {
        int old = flags;
        flags = on ? flags | (1 << flag) : flags & ~(1 << flag);
        // Only real changes are saved, and never for the tip alert bit.
        if (old != flags && flag != FLAG_ALERT) {
            saveMeta();
        }
    }

    public static void clearFlag(int flag) {
        setFlag(flag, false);
    }

    public static boolean isTaskOpen(int task) {
        return (tasksDone & (1L << task)) == 0;
    }

    public static void completeTask(int task) {
        if (isTaskOpen(task)) {
            tasksDone |= 1L << task;
            saveMeta();
        }
    }

    public static int getMode() {
        return HG.demoMode ? 9 : 0;
    }

    public static void showTip(int tip) {
        // Each tip shows at most once and only while no other tip is up and tips are enabled. A
        // tip without text is skipped without being marked done.
        if (hasFlag(FLAG_ALERT) || !isTaskOpen(tip) || HG.getSetting(SETTING_TIPS) == 0) {
            return;
        }
        String text = (String) texts.get(new Integer(TIP_TEXT + tip));
        if (text == null) {
            return;
        }
        Glyphs.showMessage(text);
        completeTask(tip);
        setFlag(FLAG_ALERT);
        alertTimer = TIP_TIME;
    }

    public static void clearAlert() {
        alertTimer = 0;
        Glyphs.clearMessage();
    }

    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        // The range is inclusive; >>> 1 makes the draw non-negative, so min 3 and max 5 give 3
        // plus a remainder of 3.
        return min + (random.nextInt() >>> 1) % (max - min + 1);
    }

    public static int setBit(int bits, int bit) {
        return bits | (1 << bit);
    }

    public static boolean hasSide(int bits, int bit) {
        return (bits & (1 << bit)) != 0;
    }

    public static String appProperty(String key) {
        // Null when there is no MIDlet instance or no key.
        return HG.instance != null && key != null ? HG.instance.getAppProperty(key) : null;
    }

    public static String resolveUrl(String key) {
        String url = appProperty(key);
        // Blank values count as absent; others are trimmed.
        return url != null && url.trim().length() > 0 ? url.trim() : null;
    }

    public static void openUrl(String url) {
        try {
            HG.instance.platformRequest(url);
        } catch (Exception e) {
        }
    }

    public static void launchUrl(String url) {
        try {
            // platformRequest returns true when the request needs the MIDlet to exit first, so the
            // app is destroyed in that case.
            if (HG.instance.platformRequest(url)) {
                HG.instance.destroyApp(true);
            }
        } catch (Exception e) {
        }
    }
}
