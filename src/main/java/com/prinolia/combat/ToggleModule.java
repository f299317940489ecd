/*
 * A toggleable mod that holds an enabled flag and a CrosshairConfig. The constructor enables the
 * mod before the config is loaded, so its first resetSettings call skips resetting the config.
 * reset restores defaults through resetSettings but puts back the previous enabled state, then
 * saves. The module name is decoded once in the static initializer.
 */
package com.prinolia.combat;

public class ToggleModule implements Mod {
    private static final String moduleName;
    private boolean enabled;
    private CrosshairConfig settings;

    public ToggleModule() {
        // Runs while settings is still null, so it only sets enabled to true.
        resetSettings();
        this.settings = CrosshairConfig.load();
    }

    /**
     * Enable the module and reset the settings, if loaded, to their defaults
     */
    private void resetSettings() {
        this.enabled = true;

        if(this.settings == null) return;

        this.settings.reset();
    }

    // Settings
    @Override
    public boolean isEnabled() { return this.enabled; }
    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override
    public String getName() { return moduleName; }
    public CrosshairConfig getSettings() { return this.settings; }

    // Save settings
    @Override
    public void saveSettings() {
        // Dereferences settings directly, so it assumes the config returned by load was not null.
        this.settings.save();
    }

    // Reset settings to defaults, keep the enabled state and save
    @Override
    public void reset() {
        // resetSettings always forces enabled to true, so the prior value is saved here and
        // restored afterwards.
        final boolean prevEnabled = this.enabled;
        resetSettings();
        this.enabled = prevEnabled;
        saveSettings();
    }

    static {
        // decode the module name
        char[] c = "".toCharArray();
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 21;
                    break;
            }
            // Each char is XORed with 108 combined with a seven-position cycling mask, and the
            // result is interned as the name that getName returns.
            c[k] = (char) (c[k] ^ (108 ^ mask));
            k++;
        } while (k < c.length);
        moduleName = new String(c).intern();
    }
}
