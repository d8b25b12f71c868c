package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies a purchase signature: the key is a Base64 X.509 RSA public key, the signature a Base64
 * SHA1withRSA signature of the signed data (the purchase JSON).
 */
public class SignatureVerifier {

	public static boolean verify(String base64PublicKey, String signedData, String signature) throws GeneralSecurityException {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(key);
		verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
		return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
	}
}
