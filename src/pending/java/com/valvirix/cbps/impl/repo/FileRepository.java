/*
 * Keeps a repository in a directory: each named entry is its own file, and one properties file
 * holds a Properties object loaded when the repository is built. The constructor creates the
 * directory if needed, then loads the properties or starts empty ones. readEntry and the static
 * readFile and writeFile do raw file I/O and wrap failures in IoException. edit hands out an
 * Editor chained to the previous one while holding a lock. Most calls also rewrite the static
 * counter and step, which all instances share.
 */
package com.valvirix.cbps.impl.repo;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.e.a.a.dispatch.ByteCodec;
import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import storage.Editor;
import storage.Repository;

public class FileRepository implements Repository {
    // Shared counters mixed on every call; some parities end in throw null or a division by zero.
    public static int counter;
    public static int step = 1;

    public final File directory;
    public final File propertiesFile;

    /**
     * Taken in edit and still held when an Editor is returned; because it is reentrant, the
     * holding thread can call edit again without blocking.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * volatile, so a reference assigned by one thread is seen by later readers without taking the
     * lock.
     */
    public volatile Properties properties;
    /**
     * The most recent Editor; each new one receives the previous value, so successive editors form
     * a chain.
     */
    public Editor editor;

    public FileRepository(File directory) {
        this.directory = Objects.requireNonNull(directory);
        // Throws only when the directory is absent and mkdirs cannot create it; an existing
        // directory is reused as it is.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new CannotCrateDirectoryException(directory);
        }
        propertiesFile = new File(directory,
                (String) ByteCodec.invoke(new Object[]{Integer.valueOf(1634820420)},
                        4186275, -4186272, 1634820420));
        // With no properties file, the properties start empty. Otherwise the file's bytes and a
        // new Properties are passed together to the table call, and its result becomes the loaded
        // properties.
        if (!propertiesFile.exists()) {
            properties = new Properties();
        } else {
            Object[] args = new Object[2];
            args[0] = readFile(propertiesFile);
            Color.blue(0);
            ViewConfiguration.getZoomControlsTimeout();
            SystemClock.uptimeMillis();
            args[1] = new Properties();
            properties = (Properties) (ZoneAdjustable) CodeTable.invoke(args,
                    -841510832, 841510854, (int) System.currentTimeMillis());
        }
    }

    public static void writeFile(File file, byte[] data) {
        // Creates or truncates the file and writes all of data; any failure, including on close,
        // becomes an IoException.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(data);
        } catch (Exception e) {
            throw new IoException(e);
        }
        counter = (step + 19) % 128;
    }

    public static byte[] readFile(File file) {
        byte[] buffer;
        try (InputStream inputStream = new FileInputStream(file)) {
            // The buffer is sized from available(), and readFully then fills it or throws, which
            // is wrapped in IoException.
            buffer = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(buffer);
        } catch (Exception e) {
            throw new IoException(e);
        }
        step = (counter + 83) % 128;
        return buffer;
    }

    @Override
    public final Properties getProperties() {
        // A new Properties is built on each call around a list derived from the current entries,
        // so every caller gets a separate object.
        Properties copy = new Properties((EntryList) (TaggedBuffer) OpcodeDispatcher.invoke(
                new Object[]{properties.getEntries()},
                630021668, -630021645, (int) System.currentTimeMillis()));
        int next = step + 3;
        counter = next % 128;
        if (next % 2 != 0) {
            int trap = 84 / 0;
        }
        return copy;
    }

    @Override
    public final byte[] readEntry(String name) {
        File file;
        // Returns null when the entry has no file in the directory; otherwise it returns all of
        // that file's bytes.
        if (new File(file = directory, name).exists()) {
            byte[] data = readFile(new File(file, name));
            step = (counter + 51) % 128;
            return data;
        }
        step = (counter + 37) % 128;
        return null;
    }

    @Override
    public final Editor edit() {
        // The lock is taken before the Editor is built and is released here only if construction
        // throws. On success the caller receives the Editor with the lock still held.
        lock.lock();
        Editor created;
        try {
            created = editor = new Editor(this, editor);
        } catch (Exception e) {
            lock.unlock();
            throw e;
        }
        int next = counter + 91;
        step = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return created;
    }
}
