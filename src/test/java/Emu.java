import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet HG in MicroEmulator's headless host (record stores in memory, the
 * README's device) and reaches the running game's classes by reflection, as they stand in the host's
 * class loader. Keys go through the game's own canvas, as the host sends them.
 */
final class Emu {
    static Class hg;

    static void start() throws Exception {
        // The game starts once per JVM. Later calls, and every later test class, share the same
        // running game and its state.
        if (hg != null) return;
        Headless.main(new String[] {"--device", "device/hg-240x320.xml", "HG"});
        // This waits up to 10 s for the MIDlet. If none appears, the next line throws.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) Thread.sleep(50);
        hg = MIDletBridge.getCurrentMIDlet().getClass();
    }

    static Class type(String name) throws Exception {
        // Classes must come from the host's loader. The test's own loader would give separate
        // classes with separate statics.
        return Class.forName(name, true, hg.getClassLoader());
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // A Class target means a static call. The first method with that name and argument count
        // is used, searching up the superclasses.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    // Arguments are boxed. invoke unboxes an Integer for an int parameter.
                    return m.invoke(target instanceof Class ? null : target, args);
                }
        throw new NoSuchMethodException(name);
    }

    static Object get(Object target, String name) throws Exception {
        Class c = target instanceof Class ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) { }
        throw new NoSuchFieldException(name);
    }

    static void set(Object target, String name, Object value) throws Exception {
        // Unlike get, this looks only at fields declared on the target's own class.
        Field f = (target instanceof Class ? (Class) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        f.set(target instanceof Class ? null : target, value);
    }

    /** The menu screen on top, or -1 in play or while loading. */
    static int screen() throws Exception {
        Object top = call(hg, "topScene");
        return top == null ? -1 : ((Integer) get(top, "menuId")).intValue();
    }

    /** Presses and releases a key on the game's canvas (codes as the README's device gives them). */
    static void key(int code) throws Exception {
        Object canvas = get(hg, "canvas");
        call(canvas, "keyPressed", code);
        // The pauses after press and after release let the game loop see each event.
        Thread.sleep(150);
        call(canvas, "keyReleased", code);
        Thread.sleep(150);
    }

    static boolean waitScreen(int id, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
            if (screen() == id) return true;
        return false;
    }

    /** Starts HG as the README's start command does, with the JAD's properties (src/main/jad/hg.jad). */
    static void startWithJad() throws Exception {
        // This shares hg with start(). Whichever runs first in the JVM decides whether the JAD's
        // properties are loaded.
        if (hg != null) return;
        Headless.main(new String[] {"--device", "device/hg-240x320.xml", "HG", "--propertiesjad", "src/main/jad/hg.jad"});
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) Thread.sleep(50);
        hg = MIDletBridge.getCurrentMIDlet().getClass();
    }

    /** From the start through the intro (29) and the first start's sound question (answered with a soft key) to the main menu 12. */
    static boolean toMainMenu(int answer) throws Exception {
        start();
        // The earlier waits are not checked. Only reaching menu 12 is returned.
        waitScreen(29, 20000);
        key(-5);
        waitScreen(1, 5000);
        key(answer);
        return waitScreen(12, 5000);
    }

    /** From the start through Play, New game, the name and Start game to a level in play (phase 2). */
    static Object newGame() throws Exception {
        toMainMenu(-22);
        key(-5);
        key(-5);
        // Name entry 18 appears only when there is no profile name yet. -21 accepts it.
        if (screen() == 18) key(-21);
        key(-5);
        // This waits up to 20 s. Whatever player field exists at the end is returned, which can be
        // null if play never started.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50))
            if (get(hg, "player") != null && ((Integer) get(hg, "phase")).intValue() == 2) break;
        return get(hg, "player");
    }
}
