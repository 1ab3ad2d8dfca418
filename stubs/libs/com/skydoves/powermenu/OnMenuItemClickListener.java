// Stand-in for PowerMenu (com.skydoves.powermenu.OnMenuItemClickListener), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.skydoves.powermenu;

public interface OnMenuItemClickListener<T> {
    void onItemClick(int position, T item);
}
