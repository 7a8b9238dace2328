/*
 * Holds global input state, an enabled flag and a keys int, set by the enable and disable calls
 * and cleared by reset. save and load write and read them as a boolean then an int.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Keypad {
    private static boolean enabled = true;
    private static int keys;

    public static void clearKeys() {
        keys = 0;
    }

    public static void disableInput() {
        enabled = false;
    }

    public static void enableInput() {
        enabled = true;
    }

    public static void reset() {
        enabled = true;
        keys = 0;
    }

    public static void save(DataOutputStream ds) {
        try {
            // Write order must match load, which reads the boolean before the int.
            ds.writeBoolean(enabled);
            ds.writeInt(keys);
        } catch (Exception e) {
        }
    }

    public static void load(DataInputStream ds) {
        try {
            enabled = ds.readBoolean();
            keys = ds.readInt();
        } catch (Exception e) {
            // A failed read returns both fields to defaults, so a half-read stream cannot leave
            // enabled restored but keys stale.
            reset();
        }
    }
}
