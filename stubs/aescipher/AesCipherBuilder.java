package aescipher;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the AES string-cipher library's builder that CipherHelper calls: text, mode,
 * key, keySize and iv, then encrypt() or decrypt(). The work is handed to javax.crypto. Key and
 * iv bytes are the UTF-8 bytes of the given strings, cut or zero-padded to the key size;
 * ciphertext is Base64 text.
 */
public class AesCipherBuilder {

    /** Cipher modes. */
    public enum Mode {
        AES_CBC_PKCS5PADDING("AES/CBC/PKCS5Padding");

        final String transformation;

        Mode(String transformation) {
            this.transformation = transformation;
        }
    }

    /** Key sizes in bits. */
    public enum KeySize {
        SIZE_128(128);

        final int bits;

        KeySize(int bits) {
            this.bits = bits;
        }
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String text;
    private Mode mode;
    private String key;
    private KeySize size;
    private String iv;

    public AesCipherBuilder text(String text) {
        this.text = text;
        return this;
    }

    public AesCipherBuilder mode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public AesCipherBuilder key(String key) {
        this.key = key;
        return this;
    }

    public AesCipherBuilder keySize(KeySize size) {
        this.size = size;
        return this;
    }

    public AesCipherBuilder iv(String iv) {
        this.iv = iv;
        return this;
    }

    /** Encrypts the text. */
    public String encrypt() {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts the text; null when it is not ciphertext of this key and iv. */
    public String decrypt() {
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
