/*
 * Checks DualWristHudConfig against config/dualwristhud.json under the working directory. get()
 * creates a default file when none exists, rereads edits at most once a second and clamps what it
 * reads, fills a missing leftHudMask from crop and writes it back, and keeps its last values when
 * the file can't be parsed. All tests share that file and whatever get() keeps between calls, so
 * each writes the file and sleeps over a second before the get() that should read it.
 */
package com.solnotor.dualwristhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

public class DualWristHudConfigTest {
    static final Path FILE = Path.of("config", "dualwristhud.json");

    /** Writes the config file, then waits out the once-a-second check; the next get() reads it. */
    public static void write(String json) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
        Thread.sleep(1100L);
    }

    @Test
    void createsDefaultsThenReadsEditsClamped() throws Exception {
        Files.deleteIfExists(FILE);
        // Deleting and then waiting means the next get() finds no file and creates the defaults,
        // whose scale is 0.4.
        Thread.sleep(1100L);
        assertEquals(0.4f, DualWristHudConfig.get().scale);
        assertTrue(Files.readString(FILE).contains("\"leftHudMask\""));

        Files.writeString(FILE, "{\"scale\": 9, \"crop\": {\"x\": 0.9, \"y\": -1, \"width\": 0.5, \"height\": 0}}");
        assertEquals(0.4f, DualWristHudConfig.get().scale, "checked at most once a second");
        Thread.sleep(1100L);
        DualWristHudConfig config = DualWristHudConfig.get();
        // Clamped values: scale 9 becomes 4, y -1 becomes 0, width 0.5 shrinks to 0.1 because x is
        // 0.9, and height 0 is raised to 0.01.
        assertEquals(4.0f, config.scale);
        assertEquals(0.0f, config.crop.y);
        assertEquals(0.1f, config.crop.width, 1e-6f);
        assertEquals(0.01f, config.crop.height);
    }

    @Test
    void upgradesFileWithoutMaskFromCrop() throws Exception {
        write("{\"crop\": {\"x\": 0.5, \"y\": 0.2, \"width\": 0.3, \"height\": 0.4}}");
        DualWristHudConfig.MaskSettings mask = DualWristHudConfig.get().leftHudMask;
        assertEquals(0.5f, mask.x);
        assertEquals(0.2f, mask.y);
        assertEquals(0.3f, mask.width);
        assertEquals(0.4f, mask.height);
        assertTrue(Files.readString(FILE).contains("\"leftHudMask\""), "written back");
    }

    @Test
    void keepsSettingsOnUnreadableFile() throws Exception {
        write("{\"scale\": 2}");
        assertEquals(2.0f, DualWristHudConfig.get().scale);
        write("{\"scale\": ");
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed));
        try {
            assertEquals(2.0f, DualWristHudConfig.get().scale);
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().startsWith("[Dual Wrist HUD] Could not load config: "));
    }
}
