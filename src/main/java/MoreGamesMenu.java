/*
 * Builds a "more games" screen from key=value entries decoded as UTF-8 from the `/mi` resource,
 * where an application property with the same key replaces the file value. `layout` picks a page
 * for `gameIndex` (a size message, a game page or the operator page), loads its image and wraps
 * its description into `lines`. `linkFor` and `openLink` map an index to a link. `properties`
 * starts as null, so a `Hashtable` must be assigned before `loadProperties`, `layout` or `lookup`
 * is used.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class MoreGamesMenu {
    public String title;
    public String url;
    public int selected = -1;
    public int count = 0;
    public Hashtable properties = null;
    public Image icon = null;
    public Image gameImage = null;
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int bottomY = 0;
    public int scroll = 0;
    public int scrollTarget = 0;
    public String[] lines = null;
    public int iconW = 0;
    public int iconH = 0;
    public int gameIndex = 1;
    public boolean loaded = false;
    public boolean platformRequest = true;
    public boolean busy = false;
    public boolean dirty = false;
    public int[] colors = new int[6];
    public String lastKey;
    public String lastValue;
    public boolean hookImages = false;
    public String visitText = null;
    public String backText = null;
    public boolean hasExitText = false;

    public final void openLink(int index) {
        String link;
        // A missing or empty link opens nothing.
        if ((link = this.linkFor(index)) != null && !link.equals("")) {
            Display2.openUrl(link);
        }
    }

    public final void layout() {
        // The soft-key image is loaded only once; it holds six icons side by side, so each icon is
        // a sixth of its width.
        if (this.icon == null) {
            try {
                this.icon = Image.createImage("/mg/softkeyicons.png");
                this.iconW = this.icon.getWidth() / 6;
                this.iconH = this.icon.getHeight();
            }
            catch (Exception exception) {
                this.icon = null;
                this.iconH = 0;
                this.iconW = 0;
            }
        }
        if (this.icon == null) {
            // Without the image, a square the height of one text line is reserved instead.
            this.iconH = Display2.getLineHeight(1);
            this.iconW = this.iconH;
        }
        this.x = this.iconW;
        this.width = Display2.screenWidth - 2 * this.x;
        this.y = 5;
        this.bottomY = Display2.screenHeight - (this.y + this.iconH);
        String text = "";
        String name = this.lookup("moregames.game." + this.gameIndex + ".name");
        // Page choice: with `count` 0 the size message wins; otherwise a named game shows its
        // description and image; otherwise the operator page appears only when `gameIndex` equals
        // `count`.
        if (this.count == 0 && this.lookup("moregames.text.jarsize1") != null) {
            text = this.lookup("moregames.text.jarsize1");
        } else if (name != null) {
            text = (String)this.properties.get("moregames.game." + this.gameIndex + ".desc");
            try {
                this.gameImage = Image.createImage("/mg/game" + this.gameIndex + ".png");
                // Text begins 10 pixels below the game image.
                this.y = this.gameImage.getHeight() + 10;
            }
            catch (Exception exception) {
                this.gameImage = null;
            }
        } else if (this.lookup("moregames.operator.name") != null && this.gameIndex == this.count) {
            if (this.platformRequest) {
                text = (String)this.properties.get("moregames.operator.desc");
            } else {
                text = (String)this.properties.get("moregames.text.nobrowser");
            }
            try {
                this.gameImage = Image.createImage("/mg/operator.png");
                this.y = 5;
            }
            catch (Exception exception) {
                this.gameImage = null;
            }
        }
        // Recomputed with the final `y`; the icon height is subtracted only when no icon image was
        // loaded.
        this.bottomY = Display2.screenHeight - (this.y + (this.icon != null ? 0 : this.iconH));
        // A missing description leaves `lines` as it was.
        if (text != null) {
            this.lines = Display2.wrapText(text, Display2.getFont(1), this.width);
        }
        this.scroll = 0;
        this.scrollTarget = 800;
    }

    public final boolean loadProperties() {
        try {
            DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/mi"));
            // An empty resource returns false; a missing one makes the stream calls throw, which
            // the outer catch also turns into false.
            if (dataInputStream.available() <= 0) {
                dataInputStream.close();
                return false;
            }
            try {
                dataInputStream.available();
                StringBuffer stringBuffer = new StringBuffer();
                int ch;
                while ((ch = MoreGamesMenu.readUtf8Char(dataInputStream)) != -1) {
                    stringBuffer = stringBuffer.append((char)ch);
                }
                // If parsing throws, the entries stored so far are kept and the override pass
                // below still runs.
                this.parseProperties(stringBuffer.toString());
            }
            catch (Exception exception) {
            }
            dataInputStream.close();
            // For each game from 1, the name, description and link are refreshed from application
            // properties, and a `link.jad.key` entry naming another property replaces the link.
            // The loop stops at the first index without a name: games 1 and 2 named means it
            // breaks at 3.
            int index = 1;
            while (true) {
                this.cacheProperty("moregames.game." + index + ".name");
                this.cacheProperty("moregames.game." + index + ".desc");
                this.cacheProperty("moregames.game." + index + ".link");
                String jadKey;
                String jadLink;
                if ((jadKey = this.getProperty("moregames.game." + index + ".link.jad.key")) != null && (jadLink = this.getProperty(jadKey)) != null) {
                    this.properties.put("moregames.game." + index + ".link", jadLink);
                }
                if (this.lookup("moregames.game." + index + ".name") == null) break;
                ++index;
            }
            // Operator and message keys have no numbering, so they are refreshed once.
            this.cacheProperty("moregames.operator.name");
            this.cacheProperty("moregames.operator.desc");
            this.cacheProperty("moregames.operator.link");
            this.cacheProperty("moregames.operator.link.jad.key");
            this.cacheProperty("moregames.text.exitapp");
            this.cacheProperty("moregames.text.nobrowser");
            this.cacheProperty("moregames.text.jarsize1");
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }

    // Parses key=value lines terminated by CR LF.
    private void parseProperties(String string) {
        if (string == null) {
            return;
        }
        int start = 0;
        int lineEnd;
        // 13 is carriage return and 61 is '='; each line runs from `start` to the next CR, and a
        // final line without CR is ignored.
        while ((lineEnd = string.indexOf(13, start)) != -1) {
            int separator;
            // Once no '=' remains, parsing stops.
            if ((separator = string.indexOf(61, start)) == -1) {
                return;
            }
            String key = string.substring(start, separator++);
            String value = string.substring(separator, lineEnd);
            this.properties.put(key, value);
            // An application property with the same key immediately replaces the file value.
            this.cacheProperty(key);
            // Skips the CR and the byte after it, taken as the LF.
            start = lineEnd + 2;
        }
    }

    private void cacheProperty(String string) {
        String value;
        // Only keys present as application properties change the table.
        if ((value = Display2.appProperty(string)) != null) {
            this.properties.put(string, value);
        }
    }

    public final String getProperty(String string) {
        this.cacheProperty(string);
        return this.lookup(string);
    }

    public final String lookup(String string) {
        // Null or empty keys give null without touching the table.
        if (string == null || string.equals("")) {
            return null;
        }
        return (String)this.properties.get(string);
    }

    // Decodes one UTF-8 character; returns -1 at the end of the stream.
    private static int readUtf8Char(InputStream inputStream) {
        int result = -1;
        int done = 0;
        try {
            int pending = 0;
            int code = 0;
            int read;
            while (done == 0 && (read = inputStream.read()) != -1) {
                // Continuation bytes (10xxxxxx) add six bits each, highest first: E2 82 AC gives
                // 0x2 << 12, then 0x02 << 6, then 0x2C, for 0x20AC.
                if (pending > 0 && (read & 0xC0) == 128) {
                    code |= (read & 0x3F) << --pending * 6;
                    if (pending == 0) {
                        done = 1;
                        result = code;
                    }
                    continue;
                }
                // A new lead byte or a stray continuation drops any unfinished sequence.
                pending = 0;
                code = 0;
                if ((read & 0x80) == 0) {
                    done = 1;
                    result = read;
                    continue;
                }
                if ((read & 0xE0) == 192) {
                    pending = 1;
                    code = (read & 0x1F) << 6;
                    continue;
                }
                if ((read & 0xF0) == 224) {
                    pending = 2;
                    code = (read & 0xF) << 12;
                    continue;
                }
                // Bytes that fit none of the lead patterns are skipped.
                if ((read & 0xF8) != 240) continue;
                pending = 3;
                code = (read & 7) << 18;
            }
        }
        catch (Exception exception) {
        }
        // Returns -1 at end of stream, including when the stream ends inside a sequence, and on
        // any read error.
        return result;
    }

    public final String linkFor(int index) {
        String link = null;
        // The last index maps to the operator link only if an operator name exists.
        if (index == this.count && this.lookup("moregames.operator.name") != null) {
            link = this.lookup("moregames.operator.link");
        } else {
            link = this.lookup("moregames.game." + index + ".link");
        }
        return link;
    }

    public static boolean isHttp(String string) {
        if (string == null) {
            return false;
        }
        return string.startsWith("http://");
    }

    public final void setText(String string) {
        // Plain-text mode uses the whole screen with no icon margins and marks the screen as
        // loaded.
        this.x = 0;
        this.y = 0;
        this.width = Display2.screenWidth;
        this.bottomY = Display2.screenHeight;
        this.loaded = true;
        this.lines = Display2.wrapText(string, Display2.getFont(1), this.width);
        this.scroll = 0;
        this.scrollTarget = 800;
    }
}
