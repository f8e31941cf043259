/*
 * Keeps a set of strings in a UTF-8 text file, one string per line. The file is read once, on the
 * first call to any method. After that the in-memory set is what counts, so later edits made to
 * the file elsewhere are not seen. Every add and remove rewrites the whole file from the set, and
 * I/O errors are printed rather than thrown.
 */
package by.prideno.skinsystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

public final class FileStringStorage implements StringStorage {

    private final File file;
    /**
     * Null until load runs, then a HashSet, so duplicates collapse and line order is not kept.
     */
    private Set<String> names = null;

    public FileStringStorage(File file) {
        this.file = file;
    }

    @Override
    public void add(String s) {
        // The file is saved even when the string was already present, which rewrites it unchanged.
        load();
        names.add(s);
        save(names);
    }

    @Override
    public boolean contains(String s) {
        load();

        return names.contains(s);
    }

    @Override
    public void remove(String s) {
        load();
        names.remove(s);
        save(names);
    }

    private void save(Set<String> set) {
        // Parent directories and the file are created on the first save. If creation fails, the
        // error is printed and the write below is still tried.
        if (!this.file.exists()) {
            try {
                this.file.getParentFile().mkdirs();
                if (!this.file.createNewFile()) {
                    throw new IOException("Can't create file storage");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Writer writer = null;
        try {
            // FileOutputStream truncates the file, so removed strings disappear from disk. A
            // string containing a line break is written as two lines and reloads as two entries.
            writer = new OutputStreamWriter(new FileOutputStream(this.file), "UTF-8");
            for (String name : set) {
                writer.write(name);
                writer.write("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void load() {
        if (this.names != null) {
            return;
        }
        // The set is assigned before reading, so a missing or unreadable file leaves an empty set
        // and is never read again.
        this.names = new HashSet<>();
        if (!this.file.exists()) {
            return;
        }

        Scanner scanner = null;
        try {
            scanner = new Scanner(this.file, "UTF-8");
            while (scanner.hasNextLine()) {
                this.names.add(scanner.nextLine());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
    }
}
