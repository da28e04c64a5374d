/*
 * Loads the HUD settings from a JSON file in the Fabric config directory and serves them through
 * get, which rechecks the file at most once a second. A missing file is written from the current
 * values. A changed file is parsed, any missing section is filled in and saved back, and its crop
 * and mask rectangles are clamped to the unit square. File modification times are tracked so the
 * mod's own writes do not cause a second reload, and any read failure keeps the previous settings.
 */
package com.solnotor.dualwristhud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class DualWristHudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting()
            // Read into a config without crop or mask, so that a file missing a section is upgraded below.
            .registerTypeAdapter(DualWristHudConfig.class, (InstanceCreator<DualWristHudConfig>) type -> {
                DualWristHudConfig config = new DualWristHudConfig();
                config.crop = null;
                config.leftHudMask = null;
                return config;
            })
            .create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("dualwristhud.json");

    /**
     * Settings handed to callers; each good load replaces this object whole instead of editing it.
     */
    private static DualWristHudConfig current = new DualWristHudConfig();
    private static long lastCheckedMillis;
    /**
     * Starts at a value that no real file time matches, so the first check reads the file instead
     * of returning early.
     */
    private static long lastModifiedMillis = Long.MIN_VALUE;

    public static final class CropSettings {
        public boolean enabled = true;
        /** Normalised left edge; 0 is left, 1 is right. */
        public float x = 0.0f;
        /** Normalised top edge; 0 is top, 1 is bottom. */
        public float y = 0.0f;
        public float width = 0.25f;
        public float height = 0.35f;
    }

    public static final class MaskSettings {
        public boolean enabled = true;
        public float x = 0.0f;
        public float y = 0.0f;
        public float width = 0.25f;
        public float height = 0.35f;
    }

    public boolean enabled = true;
    public boolean hideWhenScreenOpen = true;
    public float offsetX = 0.06f;
    public float offsetY = 0.0f;
    public float offsetZ = 0.12f;
    public float pitch = -90.0f;
    public float yaw = 90.0f;
    public float roll = 270.0f;
    public float scale = 0.4f;
    public CropSettings crop = new CropSettings();
    public MaskSettings leftHudMask = new MaskSettings();

    private DualWristHudConfig() {}

    public static DualWristHudConfig get() {
        long now = System.currentTimeMillis();
        // With lastCheckedMillis at 0, the first call reloads. After that, calls within one second
        // of the last check return the cached settings without touching the disk.
        if (now - lastCheckedMillis > 1000L) {
            lastCheckedMillis = now;
            reloadIfChanged();
        }

        return current;
    }

    private static void reloadIfChanged() {
        try {
            // save records the new file's time, so for a freshly written default file the
            // comparison below matches and no parse happens.
            if (!Files.exists(CONFIG_PATH)) save(current);

            long modified = Files.getLastModifiedTime(CONFIG_PATH).toMillis();
            if (modified == lastModifiedMillis) return;

            boolean upgraded = false;
            DualWristHudConfig loaded;
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // Gson yields null for an empty file. In that case nothing changes and the time is
                // not recorded, so the file is reread on every later check.
                loaded = GSON.fromJson(reader, DualWristHudConfig.class);
            }
            if (loaded != null) {
                loaded.scale = clamp(loaded.scale, 0.05f, 4.0f);
                if (loaded.crop == null) {
                    loaded.crop = new CropSettings();
                    upgraded = true;
                }

                if (loaded.leftHudMask == null) {
                    loaded.leftHudMask = new MaskSettings();
                    // Config without a mask section: start from the crop rectangle.
                    loaded.leftHudMask.x = loaded.crop.x;
                    loaded.leftHudMask.y = loaded.crop.y;
                    loaded.leftHudMask.width = loaded.crop.width;
                    loaded.leftHudMask.height = loaded.crop.height;
                    upgraded = true;
                }

                loaded.crop.x = clamp(loaded.crop.x, 0.0f, 1.0f);
                loaded.crop.y = clamp(loaded.crop.y, 0.0f, 1.0f);
                // The upper bound keeps the rectangle inside the unit square: x 0.9 with width
                // 0.25 gives width 0.1.
                loaded.crop.width = clamp(loaded.crop.width, 0.01f, 1.0f - loaded.crop.x);
                loaded.crop.height = clamp(loaded.crop.height, 0.01f, 1.0f - loaded.crop.y);

                loaded.leftHudMask.x = clamp(loaded.leftHudMask.x, 0.0f, 1.0f);
                loaded.leftHudMask.y = clamp(loaded.leftHudMask.y, 0.0f, 1.0f);
                loaded.leftHudMask.width = clamp(loaded.leftHudMask.width, 0.01f, 1.0f - loaded.leftHudMask.x);
                loaded.leftHudMask.height = clamp(loaded.leftHudMask.height, 0.01f, 1.0f - loaded.leftHudMask.y);

                current = loaded;
                // save stores the rewritten file's time, so the upgrade does not cause a reload.
                // Clamped values reach the file only in that case; otherwise the file keeps what
                // the user typed.
                if (upgraded) save(current);
                else lastModifiedMillis = modified;
            }
        } catch (Exception e) {
            // The stored time is left unchanged, so a broken file is retried on the next check
            // while the old settings stay in use.
            System.err.println("[Dual Wrist HUD] Could not load config: " + e.getMessage());
        }
    }

    /**
     * When min exceeds max, min wins because it is applied last.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static void save(DualWristHudConfig config) throws IOException {
        Files.createDirectories(CONFIG_PATH.getParent());
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(config, writer);
        }
        lastModifiedMillis = Files.getLastModifiedTime(CONFIG_PATH).toMillis();
    }
}
