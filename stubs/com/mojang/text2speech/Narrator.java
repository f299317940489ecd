// Stand-in for text2speech's Narrator: speaks text through the system's speech engine (silent here).
package com.mojang.text2speech;

public interface Narrator {
    void clear();
}
