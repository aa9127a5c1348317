import java.io.ByteArrayOutputStream;

/**
 * Provides access to the buffer and count via public final methods.
 */
public final class BufferAccessStream extends ByteArrayOutputStream {

    /**
     * bufSize is only the starting capacity; writing past it makes the stream allocate a larger
     * array, so getBuffer can return a different array after more writes.
     */
    public BufferAccessStream(int bufSize) {
        super(bufSize);
    }

    /**
     * Returns the buffer in which data is stored.
     *
     * Call this only after all data has been written to the stream.  The
     * buffer may have a length greater than the number of bytes currently
     * in it, so use the count returned by getCount() to determine what is
     * valid.  The array returned is not a copy, so changes made to it may
     * affect the results if further data is written to the stream.
     *
     * @return buffer holding data written to stream
     */
    public final byte[] getBuffer() {
        return buf;
    }

    /**
     * Returns the number of valid bytes in the buffer.
     *
     * @return number of valid bytes in the buffer
     */
    public final int getCount() {
        return count;
    }
}
