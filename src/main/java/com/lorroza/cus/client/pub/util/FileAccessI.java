/*
 * Reads a file in pieces for an upload that is sent in parts. Only the path is kept, and each read
 * opens, seeks and closes its own RandomAccessFile. getContent returns up to 100K from an offset,
 * getContent_last returns everything left, and both are synchronized on the instance.
 */
package com.lorroza.cus.client.pub.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 分块读文件，用于附件分次上传：每块 100K，最后一块读到文件末尾。
 * 调用方从不关闭它，所以每次读取都临时打开文件。
 */
public class FileAccessI {
    private static final int BUFFER_SIZE = 1024 * 100;
    private final File file;

    public FileAccessI(String sName, long nPos) throws IOException {
        file = new File(sName);
        // A missing path or a directory fails here rather than on the first read.
        if (!file.isFile()) {
            throw new FileNotFoundException(sName);
        }
    }

    public long getFileLength() {
        return file.length();
    }

    /** 从 nStart 起读一块（至多 100K）。 */
    public synchronized Detail getContent(long nStart) {
        return read(nStart, BUFFER_SIZE);
    }

    /** 从 nStart 起读到文件末尾。 */
    public synchronized Detail getContent_last(long nStart) {
        // This is the number of bytes left from nStart. A start at or past the end gives 0, which
        // means an empty Detail.
        return read(nStart, (int) Math.max(0, getFileLength() - nStart));
    }

    private Detail read(long nStart, int size) {
        Detail detail = new Detail();
        byte[] buf = new byte[size];
        int n = 0;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(nStart);
            // A single read may return fewer bytes than asked, so it loops until size is reached
            // or the file ends.
            while (n < size) {
                int r = in.read(buf, n, size - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
        } catch (IOException e) {
            // Read errors come out as unchecked exceptions, so the getContent methods declare
            // none.
            throw new RuntimeException(e);
        }
        // Near the end of the file the buffer is shrunk, so b.length always equals length.
        if (n < size) {
            byte[] b = new byte[n];
            System.arraycopy(buf, 0, b, 0, n);
            buf = b;
        }
        detail.b = buf;
        detail.length = n;
        return detail;
    }

    public static class Detail {
        public byte[] b;
        public int length;
    }
}
