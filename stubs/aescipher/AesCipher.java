package aescipher;

/**
 * Stand-in for the AES string-cipher library that CipherHelper calls (no registry serves it):
 * the entry point that starts a cipher builder. The work is done by AesCipherBuilder with
 * javax.crypto.
 */
public class AesCipher {

    public static AesCipherBuilder builder() {
        return new AesCipherBuilder();
    }
}
