package com.prinolia.combat;

/** The alert modules' name for {@link HudStyle}: the same style and readers. */
public class TextStyle extends HudStyle {
}
