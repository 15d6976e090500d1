package b.a.a;

import b.a.a.b.a_2;

/**
 * Stand-in for the AES string-cipher library that CipherHelper calls (no registry serves it):
 * the entry point that starts a cipher builder. The work is done by a_2 with javax.crypto.
 */
public class b_2 {

    public static a_2 a() {
        return new a_2();
    }
}
