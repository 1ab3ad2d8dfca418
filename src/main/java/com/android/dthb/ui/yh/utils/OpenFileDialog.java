/*
 * Shows a dialog that browses folders on external storage and returns one chosen file.
 * createDialog wraps a FileSelectView in an AlertDialog and then hands the dialog back to the
 * view, so the view can retitle it and dismiss it. Each tap on a folder or on ".." changes the
 * current path and calls refresh, which rebuilds the shared entries list that the inner adapter
 * draws from. Tapping a file ends the flow.
 */
package com.android.dthb.ui.yh.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * File browser dialog for attaching a document. It starts in the external storage folder and
 * lists ".." (up), the sub-folders and the files whose extension is in the suffix list
 * (".doc;.docx;.txt;" form; empty = every file). Tapping a folder opens it; tapping a file closes
 * the dialog and hands the file to the callback as Bundle "path" (absolute path) and "name".
 * Icons come from the images map: key ".." for up, "." for folders, the lower-case extension for
 * files, "" for any other file.
 */
public class OpenFileDialog {

    /**
     * Called only when a file is picked, after the dialog has been dismissed; closing the dialog
     * any other way never calls it.
     */
    public interface CallbackBundle {
        void callback(Bundle bundle);
    }

    /**
     * The up entry is a File whose relative path is just ".."; it is recognised by comparing
     * getPath with this constant and is never resolved on disk.
     */
    private static final String PARENT = "..";

    /**
     * The title argument shows only briefly, because setDialog replaces it with the starting
     * folder path.
     */
    public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback,
                                      String suffix, Map<String, Integer> images) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        FileSelectView view = new FileSelectView(context, callback, suffix, images);
        builder.setView(view);
        builder.setTitle(title);
        Dialog dialog = builder.create();
        // This must run after create(), because the view needs the built dialog to set the title
        // and to dismiss it when a file is picked.
        view.setDialog(dialog);
        return dialog;
    }

    /**
     * A ListView that is its own click listener; entries is the adapter's backing list, and
     * refresh rebuilds it for the current path.
     */
    private static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
        private final CallbackBundle callback;
        private final Map<String, Integer> images;
        /**
         * Holds trimmed, lower-case pieces that keep their dot, so ".doc;.DOCX; ;" gives [".doc",
         * ".docx"]; a piece written without a dot never matches.
         */
        private final List<String> suffixes = new ArrayList<>();
        /**
         * Navigation cannot go above this folder, because no ".." entry is offered here.
         */
        private final String rootPath;
        private String path;
        private Dialog dialog;
        private final List<File> entries = new ArrayList<>();
        private final EntryAdapter adapter = new EntryAdapter();

        FileSelectView(Context context, CallbackBundle callback, String suffix, Map<String, Integer> images) {
            super(context);
            this.callback = callback;
            this.images = images;
            if (suffix != null) {
                for (String s : suffix.toLowerCase(Locale.ROOT).split(";")) {
                    // Blank pieces, such as the one after a trailing ';', are dropped, so an empty
                    // or blank suffix string leaves the list empty and every file is accepted.
                    if (s.trim().length() > 0) {
                        suffixes.add(s.trim());
                    }
                }
            }
            rootPath = Environment.getExternalStorageDirectory().getPath();
            path = rootPath;
            setAdapter(adapter);
            setOnItemClickListener(this);
            // The dialog is still null at this point, so the title is set later, in setDialog.
            refresh();
        }

        void setDialog(Dialog dialog) {
            this.dialog = dialog;
            dialog.setTitle(path);
        }

        private void refresh() {
            entries.clear();
            File dir = new File(path);
            File[] files = dir.listFiles();
            // listFiles returns null for a folder that cannot be read; after the toast, the list
            // holds only the ".." entry, so the user can still go back.
            if (files == null) {
                Toast.makeText(getContext(), "没有权限访问该目录", Toast.LENGTH_SHORT).show();
                files = new File[0];
            }
            // The ".." entry is added before the sorted files, so it always stays in the first
            // row.
            if (!path.equals(rootPath) && dir.getParentFile() != null) {
                entries.add(new File(PARENT));
            }
            List<File> list = new ArrayList<>();
            for (File f : files) {
                // Folders are kept whatever the suffix list says, so deeper files can still be
                // reached.
                if (f.isDirectory() || accepts(f.getName())) {
                    list.add(f);
                }
            }
            // Folders first, then files, each by name.
            File[] sorted = list.toArray(new File[0]);
            Arrays.sort(sorted, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    // Names compare without case, so "b.txt" sorts before "C.doc".
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            entries.addAll(Arrays.asList(sorted));
            adapter.notifyDataSetChanged();
            if (dialog != null) {
                dialog.setTitle(path);
            }
        }

        /**
         * With [".docx"], "Report.DOCX" takes ".DOCX" from the last dot and lower-cases it, so it
         * matches; a name with no dot is rejected unless the list is empty.
         */
        private boolean accepts(String name) {
            if (suffixes.isEmpty()) {
                return true;
            }
            int dot = name.lastIndexOf('.');
            return dot >= 0 && suffixes.contains(name.substring(dot).toLowerCase(Locale.ROOT));
        }

        /**
         * Keys here have no dot, unlike suffixes: "a.PDF" looks up "pdf" and falls back to "". The
         * result is null if neither key is present. The images map itself must not be null.
         */
        private Integer iconOf(File f) {
            if (PARENT.equals(f.getPath())) {
                return images.get(PARENT);
            }
            if (f.isDirectory()) {
                return images.get(".");
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            Integer icon = dot >= 0 ? images.get(name.substring(dot + 1).toLowerCase(Locale.ROOT)) : null;
            return icon != null ? icon : images.get("");
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight onto entries, because the list has no header rows.
            File f = entries.get(position);
            if (PARENT.equals(f.getPath())) {
                // The current path is never null here, because ".." is only offered below the root
                // and only when the folder has a parent.
                path = new File(path).getParent();
                refresh();
            } else if (f.isDirectory()) {
                path = f.getPath();
                refresh();
            } else {
                // The dialog is closed before the callback runs, so the callback may open another
                // dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("path", f.getPath());
                bundle.putString("name", f.getName());
                callback.callback(bundle);
            }
        }

        private class EntryAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Object getItem(int position) {
                return entries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Sizes are in dp: at density 2, the padding of 10 becomes 20 px and the 32 icon
                // becomes 64 px.
                float density = getResources().getDisplayMetrics().density;
                LinearLayout row;
                ImageView icon;
                TextView name;
                // A recycled row was built by the else branch, which adds the image first and the
                // text second; the child indexes depend on that order.
                if (convertView instanceof LinearLayout) {
                    row = (LinearLayout) convertView;
                    icon = (ImageView) row.getChildAt(0);
                    name = (TextView) row.getChildAt(1);
                } else {
                    row = new LinearLayout(getContext());
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    int pad = (int) (10 * density);
                    row.setPadding(pad, pad, pad, pad);
                    icon = new ImageView(getContext());
                    row.addView(icon, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
                    name = new TextView(getContext());
                    name.setPadding(pad, 0, 0, 0);
                    name.setTextSize(16);
                    row.addView(name);
                }
                File f = entries.get(position);
                Integer res = iconOf(f);
                if (res != null) {
                    icon.setImageResource(res);
                } else {
                    // Clears the image so that a recycled row does not keep the icon of its
                    // earlier entry.
                    icon.setImageDrawable(null);
                }
                name.setText(PARENT.equals(f.getPath()) ? "返回上一级" : f.getName());
                return row;
            }
        }
    }
}
