/*
 * Compresses and decompresses raw deflate data, without a zlib header or trailer, using one
 * Deflater and one Inflater per thread that are reused across calls. Each call resets its instance
 * in a finally block, so the next call on the same thread starts from a clean state even after an
 * exception. Output buffers start from a size estimate and double through grow up to a cap, and
 * decompress also enforces a caller-given output limit.
 */
package com.torriza.ezyfox.codec;

import com.torriza.ezyfox.exception.EzyCodecException;
import com.torriza.ezyfox.exception.EzyMaxRequestSizeException;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class EzyDeflateCompressor {

    private static final byte[] EMPTY_BYTES = new byte[0];
    private static final int MIN_BUFFER_SIZE = 64;
    private static final int MIN_DECOMPRESS_BUFFER_SIZE = 1024;
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    private static final ThreadLocal<Deflater> DEFLATERS =
            ThreadLocal.withInitial(() -> new Deflater(Deflater.DEFAULT_COMPRESSION, true));
    private static final ThreadLocal<Inflater> INFLATERS =
            ThreadLocal.withInitial(() -> new Inflater(true));

    private EzyDeflateCompressor() {
    }

    public static byte[] compress(byte[] data) {
        return compress(data, Deflater.DEFAULT_COMPRESSION);
    }

    public static byte[] compress(byte[] data, int level) {
        Deflater deflater = DEFLATERS.get();
        try {
            deflater.setLevel(level);
            deflater.setInput(data);
            deflater.finish();

            // The first guess is half the input, at least 64 bytes; a 1000-byte input starts with
            // a 500-byte buffer.
            byte[] output = new byte[Math.max(MIN_BUFFER_SIZE, data.length / 2)];
            int length = 0;
            while (!deflater.finished()) {
                if (length == output.length) {
                    output = grow(output, MAX_ARRAY_SIZE);
                }
                length += deflater.deflate(output, length, output.length - length);
            }
            // The buffer is returned as is only when it is exactly full; otherwise it is trimmed
            // to the written length.
            return length == output.length ? output : Arrays.copyOf(output, length);
        } finally {
            // Clearing the input releases the caller's array, which would otherwise stay reachable
            // from the thread-local instance.
            deflater.reset();
            deflater.setInput(EMPTY_BYTES);
        }
    }

    public static byte[] decompress(byte[] data, int maxSize) {
        Inflater inflater = INFLATERS.get();
        try {
            inflater.setInput(data);
            // one byte beyond maxSize lets oversized output be detected
            int maxCapacity = maxSize > 0
                ? (int) Math.min((long) maxSize + 1L, MAX_ARRAY_SIZE)
                : MAX_ARRAY_SIZE;
            // Four times the input, at least 1024 bytes, capped at maxCapacity; with a 100-byte
            // input and maxSize 200 this is min(1024, 201) = 201.
            int initialCapacity = (int) Math.min(
                Math.max(MIN_DECOMPRESS_BUFFER_SIZE, (long) data.length * 4L),
                maxCapacity
            );
            byte[] output = new byte[initialCapacity];
            int length = 0;
            while (!inflater.finished()) {
                if (length == output.length) {
                    output = grow(output, maxCapacity);
                }
                int count = inflater.inflate(output, length, output.length - length);
                // Zero output before the stream finishes means the inflater needs input or a
                // dictionary that will never arrive.
                if (count == 0 && !inflater.finished()) {
                    throw new EzyCodecException("invalid or truncated compressed data");
                }
                length += count;
                // A maxSize of zero or less disables the limit.
                if (maxSize > 0 && length > maxSize) {
                    throw new EzyMaxRequestSizeException(length, maxSize);
                }
            }
            return length == output.length ? output : Arrays.copyOf(output, length);
        } catch (DataFormatException e) {
            throw new EzyCodecException("invalid compressed data", e);
        } finally {
            inflater.reset();
            inflater.setInput(EMPTY_BYTES);
        }
    }

    /**
     * Doubles the capacity but never past maxCapacity; a 1024-byte buffer becomes 2048 bytes, and
     * a buffer already at the cap throws instead of growing.
     */
    private static byte[] grow(byte[] array, int maxCapacity) {
        if (array.length >= maxCapacity) {
            throw new EzyCodecException("data size exceeds max capacity: " + maxCapacity);
        }
        int newCapacity = (int) Math.min((long) array.length << 1, maxCapacity);
        return Arrays.copyOf(array, newCapacity);
    }
}
