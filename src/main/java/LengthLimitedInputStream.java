import java.io.IOException;
import java.io.InputStream;

/**
 * The LengthLimitedInputStream class should be used to create an InputStream
 * which reads up to only the specified number of bytes, even if more are
 * available.
 */
final class LengthLimitedInputStream extends InputStream {

    private final long length;
    private final InputStream stream;
    private long off;

    /**
     * Creates a new LengthLimitedInputStream which reads from the given
     * stream up to the given length.
     *
     * @param s input stream from which data is read
     * @param l maximum number of bytes that can be read
     */
    public LengthLimitedInputStream(InputStream s, long l) {
        stream = s;
        length = l;
    }

    /**
     * Reads a single byte from the stream.
     *
     * @return the byte read or -1 if the end of the length limited stream has
     *         been reached
     * @exception IOException if an I/O error occurs
     */
    public final int read() throws IOException {
        // Once the limit is reached, end of data is reported without reading the underlying
        // stream.
        if (off >= length) {
            return -1;
        }
        int b = stream.read();
        if (b != -1) {
            ++off;
        }
        return b;
    }

    /**
     * Reads up to l bytes from the stream and writes them to the given array
     * beginning at the specified offset.
     *
     * @param b array to which bytes will be read
     * @param o offset within b at which data is to be written
     * @param l maximum number of bytes to read
     * @return the number of bytes read or -1 if the end of the length limited
     *         stream has been reached
     * @exception IOException if an I/O error occurs
     */
    public final int read(byte[] b, int o, int l) throws IOException {
        if (off >= length) {
            return -1;
        }
        // Clamps the request so it never crosses the limit: with length 10, off 8 and l 5, only 2
        // bytes are requested.
        if (off + l >= length) {
            l = (int) (length - off);
        }
        int n = stream.read(b, o, l);
        if (n != -1) {
            off += n;
        }
        return n;
    }

    /**
     * Skips n bytes from the underlying stream and returns the number of
     * bytes skipped.
     *
     * @param n number of bytes to skip
     * @return the number of bytes actually skipped
     * @exception IOException if an I/O error occurs
     */
    public final long skip(long n) throws IOException {
        // Skipping is clamped the same way: with length 10 and off 8, a request to skip 5 skips at
        // most 2.
        if (n + off > length) {
            n = length - off;
        }
        long skipped = stream.skip(n);
        off += skipped;
        return skipped;
    }

    /**
     * Gets the current position within the size-limited stream.
     *
     * This is equivalent to the number of bytes that have been read so far.
     *
     * @return the current position
     */
    public final long getPosition() {
        // Counts bytes read or skipped through this stream, not the position of the underlying
        // stream.
        return off;
    }
}
