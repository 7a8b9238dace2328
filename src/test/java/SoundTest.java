import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class SoundTest {
    /**
     * Each id must be ready and also be a key of soundFiles.
     */
    static final int[] SOUNDS = {16, 27, 28, 25, 26};

    static boolean ready(int id) throws Exception {
        return ((Boolean) Emu.call(Emu.type("Display2"), "soundReady", id)).booleanValue();
    }

    // Menu sounds and play cues are shipped WAVs that play while sound is on; the options switch them off and vibration on.
    @Test
    public void soundsAndVibrationFollowTheOptions() throws Exception {
        assertTrue(Emu.toMainMenu(-21));                // yes, sound
        java.util.Hashtable files = (java.util.Hashtable) Emu.get(Emu.type("Display2"), "soundFiles");
        for (int i = 0; i < SOUNDS.length; i++) {
            assertTrue("sound " + SOUNDS[i], ready(SOUNDS[i]));
            // Buffered for mark/reset support; an unreadable or unknown format throws here and
            // fails the test.
            AudioSystem.getAudioFileFormat(new java.io.BufferedInputStream(
                    Emu.hg.getResourceAsStream((String) files.get(new Integer(SOUNDS[i])))));
        }
        // Moves to the options screen, 31.
        Emu.key(-2); Emu.key(-2);
        Emu.key(-5);
        assertEquals(31, Emu.screen());
        Emu.key(-5);                                    // sound off
        Emu.key(-2);
        Emu.key(-5);                                    // vibration on
        Emu.key(-21);
        for (int i = 0; i < SOUNDS.length; i++)
            assertTrue("silent " + SOUNDS[i], !ready(SOUNDS[i]));
        // Setting 2 holds vibration as a Byte, with 1 meaning on.
        assertEquals("vibration", 1, ((Byte) Emu.call(Emu.hg, "getSetting", 2)).intValue());
    }
}
