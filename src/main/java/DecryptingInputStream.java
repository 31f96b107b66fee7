/*
 * Decrypts a stream through the Blowfish ECB/PKCS5 cipher that blowfish builds for both
 * directions, so output from EncryptingOutputStream reads back only with the same key.
 */
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

// 暗号化されたファイルを復号しながら読む (Blowfish): EncryptingOutputStream の逆
class DecryptingInputStream extends CipherInputStream {

    DecryptingInputStream(InputStream in, byte[] key) {
        super(in, blowfish(Cipher.DECRYPT_MODE, key));
    }

    static Cipher blowfish(int mode, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "Blowfish"));
            return cipher;
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked so the constructors, whose super call must come first, need no
            // try block.
            throw new IllegalArgumentException(e);
        }
    }
}
