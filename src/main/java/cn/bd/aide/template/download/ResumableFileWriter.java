/*
 * Writes downloaded chunks into a file starting at a given byte position, so an interrupted
 * download can continue where it stopped. The file opens lazily on the first write, in "rw" mode,
 * which creates it if absent. Each write advances the position. Errors are printed and returned as
 * false instead of thrown.
 */
package cn.bd.aide.template.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ResumableFileWriter {
    private RandomAccessFile file;
    private String path;
    private long offset;

    public ResumableFileWriter(String path, long offset) {
        this.path = path;
        this.offset = offset;
    }

    /**
     * Returns true when no file was ever opened, e.g. an empty body.
     */
    public boolean close() {
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public boolean write(byte[] buff, int numRead) {
        if (file == null) {
            try {
                file = new RandomAccessFile(path, "rw");
                // Bytes already in the file past the written range stay, since nothing truncates
                // the file.
                file.seek(offset);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            file.write(buff, 0, numRead);
            // Keeps the position in step with what was written, though each write goes on from the
            // file pointer.
            offset += numRead;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
