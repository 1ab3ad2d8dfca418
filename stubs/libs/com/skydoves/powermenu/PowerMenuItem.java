// Stand-in for PowerMenu (com.skydoves.powermenu.PowerMenuItem), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.skydoves.powermenu;

/** One menu row: its title and whether it is shown as selected. */
public class PowerMenuItem {

    protected String title;
    protected boolean isSelected;

    public PowerMenuItem(String title, boolean isSelected) {
        this.title = title;
        this.isSelected = isSelected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
