package b.a.a.b;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the AES string-cipher library's builder, under the names CipherHelper calls:
 * a(text), a(mode), b(key), a(size), c(iv), then a() encrypts or b() decrypts. The work is
 * handed to javax.crypto. Key and iv bytes are the UTF-8 bytes of the given strings, cut or
 * zero-padded to the key size; ciphertext is Base64 text.
 */
public class a_2 {

    /** Cipher modes. */
    public enum b_2 {
        AES_CBC_PKCS5PADDING("AES/CBC/PKCS5Padding");

        final String transformation;

        b_2(String transformation) {
            this.transformation = transformation;
        }
    }

    /** Key sizes in bits. */
    public enum a_3 {
        SIZE_128(128);

        final int bits;

        a_3(int bits) {
            this.bits = bits;
        }
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String text;
    private b_2 mode;
    private String key;
    private a_3 size;
    private String iv;

    public a_2 a(String text) {
        this.text = text;
        return this;
    }

    public a_2 a(b_2 mode) {
        this.mode = mode;
        return this;
    }

    public a_2 b(String key) {
        this.key = key;
        return this;
    }

    public a_2 a(a_3 size) {
        this.size = size;
        return this;
    }

    public a_2 c(String iv) {
        this.iv = iv;
        return this;
    }

    /** Encrypts the text. */
    public String a() {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts the text; null when it is not ciphertext of this key and iv. */
    public String b() {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private Cipher cipher(int operation) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(mode.transformation);
        cipher.init(operation, new SecretKeySpec(sized(key), "AES"), new IvParameterSpec(sized(iv)));
        return cipher;
    }

    private byte[] sized(String value) {
        return Arrays.copyOf(value.getBytes(UTF_8), size.bits / 8);
    }
}
