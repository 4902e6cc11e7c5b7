/*
 * Compresses the first command-line argument's UTF-8 bytes and prints both sizes. It then
 * decompresses them with the second argument as the size cap, printing the text or the cap's
 * error.
 */
import com.torriza.ezyfox.codec.EzyDeflateCompressor;
import com.torriza.ezyfox.exception.EzyMaxRequestSizeException;

import java.nio.charset.StandardCharsets;

public class Example {

    public static void main(String[] args) {
        byte[] text = args[0].getBytes(StandardCharsets.UTF_8);
        byte[] compressed = EzyDeflateCompressor.compress(text);
        System.out.println("text: " + text.length + " bytes, compressed: " + compressed.length + " bytes");
        try {
            // A decompressed result larger than args[1] bytes lands in the catch below instead of
            // being printed.
            byte[] back = EzyDeflateCompressor.decompress(compressed, Integer.parseInt(args[1]));
            System.out.println("back: " + new String(back, StandardCharsets.UTF_8));
        } catch (EzyMaxRequestSizeException e) {
            System.out.println(e.getMessage());
        }
    }
}
