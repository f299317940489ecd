// Stand-in for the game's Util: the operating-system helper that opens links in the browser.
package net.minecraft;

public class Util {
    private static final OS PLATFORM = new OS();

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static class OS {
        private String lastOpened;

        // Opens nothing here; keeps the address it was asked to open.
        public void openUri(String uri) {
            lastOpened = uri;
        }

        public String lastOpened() {
            return lastOpened;
        }
    }
}
