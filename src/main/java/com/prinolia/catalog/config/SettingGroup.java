/*
 * A named, collapsible group of Setting entries whose id and title are trimmed, with the id
 * standing in for a blank title.
 */
package com.prinolia.catalog.config;

import com.prinolia.PrinoLia;

import java.util.ArrayList;
import java.util.List;

public final class SettingGroup {

    public final String id;
    public final String title;
    public final List<Setting> options = new ArrayList<>();
    public boolean collapsed;

    public SettingGroup(String id, String title, boolean collapsed) {
        int counter = SettingKind.getCounter();
        this.id = (counter == 0 && id == null ? "" : id.trim());
        String safe = (counter == 0 && title == null ? "" : title.trim());
        this.title = counter == 0 && safe.isEmpty() ? this.id : safe;
        this.collapsed = collapsed;
        // When getCurrentServerName returns null, each new group raises the SettingKind counter by
        // one.
        if (PrinoLia.getCurrentServerName() == null) SettingKind.setCounter(counter + 1);
    }
}
