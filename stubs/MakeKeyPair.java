/*
 * Stand-in for the vendor's own tool that made the RSA key pair the window signs and reads
 * license keys with; that tool is not part of this project. It writes a new 4096-bit pair,
 * as Java-serialized PrivateKey and PublicKey objects, to the files EncryptLicenseKey reads.
 * 4096 bits because Create encrypts the whole properties file as one RSA block (up to 501 bytes).
 *
 * Run from the folder the program starts in, after a build:
 *   java -cp target/classes stubs/MakeKeyPair.java
 */
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import com.zallavia.LicenseKey.EncryptLicenseKey;

public class MakeKeyPair {

	public static void main(String[] args) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(EncryptLicenseKey.ALGORITHM);
		generator.initialize(4096);
		KeyPair keyPair = generator.generateKeyPair();
		try (ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(EncryptLicenseKey.PRIVATE_KEY_FILE))) {
			out.writeObject(keyPair.getPrivate());
		}
		try (ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(EncryptLicenseKey.PUBLIC_KEY_FILE))) {
			out.writeObject(keyPair.getPublic());
		}
	}
}
