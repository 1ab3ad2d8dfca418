/*
 * Replaces DexFile under Robolectric so that listing a dex's entries yields the names of the
 * classes found directly in the routes package on the test class path. entries scans every class
 * path location of that package, directory or jar, and add keeps only direct .class children,
 * turning each path into a dotted class name. The constructor and close do nothing, so no file is
 * opened and the file name passed in is ignored.
 */
package com.lorroza.cus.client.pub.util;

import dalvik.system.DexFile;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part under Robolectric: on a device ARouter lists the app's classes from its dex file; on the JVM
 * there is no dex, so "the dex" lists the route classes that arouter-compiler generated onto the class path.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String PKG = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        try {
            // getResources returns each location holding the package, so route classes spread over
            // several directories and jars are all listed.
            Enumeration<URL> urls = ShadowDexFile.class.getClassLoader().getResources(PKG);
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                if ("file".equals(u.getProtocol())) {
                    File[] files = new File(u.toURI()).listFiles();
                    if (files != null) {
                        for (File f : files) {
                            add(names, PKG + "/" + f.getName());
                        }
                    }
                } else if ("jar".equals(u.getProtocol())) {
                    // A jar yields all of its entries, not just the package, so add does the
                    // filtering.
                    JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        add(names, e.nextElement().getName());
                    }
                }
            }
        } catch (Exception e) {
            // entries cannot throw checked exceptions, so I/O or URI failures are rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void add(List<String> names, String path) {
        // For example, PKG + "/A.class" passes and becomes "com.alibaba.android.arouter.routes.A"
        // (6 is the length of ".class"), while a class in a subfolder of the package fails the
        // indexOf check.
        if (path.startsWith(PKG + "/") && path.endsWith(".class") && path.indexOf('/', PKG.length() + 1) < 0) {
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
