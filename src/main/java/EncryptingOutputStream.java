/*
 * Encrypts written bytes with the cipher DecryptingInputStream.blowfish builds, so the output
 * decrypts there with the same key.
 */
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

// 暗号化しながら書く (Blowfish): close() で残りを書き出す
class EncryptingOutputStream extends CipherOutputStream {

    EncryptingOutputStream(OutputStream out, byte[] key) {
        super(out, DecryptingInputStream.blowfish(Cipher.ENCRYPT_MODE, key));
    }
}
