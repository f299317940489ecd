// Stand-in for text2speech's NarratorWindows: the Windows speech engine (silent here).
package com.mojang.text2speech;

public class NarratorWindows implements Narrator {
    @Override
    public void clear() {
    }
}
