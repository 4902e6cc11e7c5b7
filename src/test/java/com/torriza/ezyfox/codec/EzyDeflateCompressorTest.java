/*
 * Round-trip tests for the deflate compressor. Each test compresses data and checks that
 * decompression restores it exactly, and some also check the size cap and how bad input is
 * rejected.
 */
package com.torriza.ezyfox.codec;

import com.torriza.ezyfox.exception.EzyCodecException;
import com.torriza.ezyfox.exception.EzyMaxRequestSizeException;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import static com.torriza.ezyfox.codec.EzyDeflateCompressor.compress;
import static com.torriza.ezyfox.codec.EzyDeflateCompressor.decompress;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class EzyDeflateCompressorTest {

    /**
     * 100 copies of the 12-byte "compress me ", so 1,200 ASCII bytes, repetitive enough to shrink.
     */
    private static final byte[] TEXT =
            new String(new char[100]).replace("\0", "compress me ").getBytes(StandardCharsets.UTF_8);

    @Test
    public void compressesAtDefaultAndChosenLevel() {
        byte[] compressed = compress(TEXT);
        assertTrue(compressed.length < TEXT.length);
        assertArrayEquals(TEXT, decompress(compressed, TEXT.length));
        // stored blocks, longer than the text, which also grows the output buffer
        byte[] stored = compress(TEXT, Deflater.NO_COMPRESSION);
        assertTrue(stored.length > TEXT.length);
        assertArrayEquals(TEXT, decompress(stored, TEXT.length));
    }

    @Test
    public void capsDecompressedSize() {
        // a small input that decompresses well past the first buffer
        byte[] zeros = new byte[100_000];
        byte[] compressed = compress(zeros);
        // A cap one byte under the true 100,000 must throw while an equal cap succeeds, so the
        // limit is exact.
        assertThrows(EzyMaxRequestSizeException.class, () -> decompress(compressed, zeros.length - 1));
        assertArrayEquals(zeros, decompress(compressed, zeros.length));
        // The test expects a cap of 0 to mean no limit.
        assertArrayEquals(zeros, decompress(compressed, 0));
    }

    @Test
    public void rejectsInvalidOrTruncatedDataAndRecovers() {
        byte[] compressed = compress(TEXT);
        // Garbage bytes and a stream cut in half must both fail with EzyCodecException rather than
        // return partial output.
        assertThrows(EzyCodecException.class, () -> decompress(new byte[] {-1, -1, -1, -1}, 0));
        assertThrows(EzyCodecException.class, () -> decompress(Arrays.copyOf(compressed, compressed.length / 2), 0));
        // Intact data still decompresses after those failures, so a failed call leaves nothing
        // that breaks the next.
        assertArrayEquals(TEXT, decompress(compressed, 0));
    }
}
