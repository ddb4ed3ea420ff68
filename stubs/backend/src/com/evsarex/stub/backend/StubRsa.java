/*
 * Backend stand-in (test code, not the real server): the private half of the RSA key pair whose
 * public half is in the app's com.evsarex.common.secure.RSAUtil (a pair made for the stand-in).
 */
package com.evsarex.stub.backend;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/** Decrypts what RSAUtil.encrypt produced (RSA/ECB/PKCS1Padding, Base64). */
final class StubRsa {

	/** PKCS#8 DER in Base64. */
	private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDfRtNGfQaADm0OBCghyy8vNsD5a5JhznLH/F8u5e/Cp9iM/0g0Xn5NucUYffhtD+tWVerJtwb75mUdcq5Gpjxl+aUvuEevDojt2xFHZqLRTV7M7NzVGhC/fkXK7fKwsEy70BiM6wNm7va21wNQsFoE8y1aExbg2a/hVuPK1xzl2vRDATDzJCoMA+X1NBXcLOWWjyijDHW9NJEUs5VUkMRAW5/rpLvVUtj21wicYHjfDk3L/6kHBEALhyEWJzhgSOlyiqN5HOTN8iiuCpaFEno8zf36GPR8XhKr3KksfWd4cStzMZJwqQ63l3BOZGoHMjFspu05akZ3cMAvkGW1AqlhAgMBAAECggEAWyEApWHtD8ITj6dxq81OrlIGNCbMIaBN58LhJHaTw5qW/4FH+pvgqB+cyrDLftQDBQNfJ0JNFu4Dsh+28r3xo9tfKNlpZJEloRMK+93vsUaHXVOFlHKliErk+Hzi02u5feRiyM0437/DsX+TalD4BNIt3fgxm8ctimbY5VakBEn0uzTPa8f2dRe0oo/Lv/W2S5ohWPVsYTbciYQDapERDXG8YAbckgj2EFRYKDXkgNaqa8u3IapotGGvWpsuCwwTPYi11giMFl8kk/VqPrxXQusrcOZSOYsm1RmK3XuFl2leOjHPMLRGj0QhiTlEiVv6PtgO/6KHohoLOqSO5JBcUwKBgQDznziNBSDhIGh+BtXh0ot71fqk3TG7fNyiFnw+KqQmC3KgczxTzxXJJrdWtRt9iFmuDZgw+8gpDXRWQKZoaDivxu712zoL/i63Gi8TCjDF1lKBbVEyVLSJi8hCa1xGfG4u/WdIb53Uzj8q7QKTwLAfu40NHseuwtMjWSKnPwQ/vwKBgQDqnvlfbo6cnqhaVV9faMXDwtM9urdk8m50pK17Ilve4ohxCuEYiVdsUeXMK2IWvLjaCys8oqWAgYIHjVSqmmPDucN4Jejp3gHTVL0+mUbz0U92hQ8gGzeB73PYRrUwyUJN25QKABeG2DibxWWq5TQO0oOW3Ony2t4nYB+VyNle3wKBgE2SsWsV6vZEX4Fho9EYPZnc9MZyOFe+1nI2PrF82m/SzVkR2G/HTOSUE2TknjBGrmehpIhUY9POmPCt/U7ZgNNXwNdASydudGmRSNQDNqyIJhVYPbaNCj+R5t5fWS6IiH0l6zFBeTw9wBdnCJ8LiAlSqwM2fdbD6n8i7snaYvv5AoGBAIkqtipn7XJ9g3mEjgSusWhYv71IKy4WWiNRn6bsmH9/Ozuzm5QHv5exbcLm3iri3MOFYhrKEC5ICOg3ZXd0Wb01HqVgrIIF7FVMJnOxkvy6s1VcR1KC9vm9L6IS/J1wHJZ+OFd8ZETOppHTXzQBWmUMCCisMQ5tjRHCLdUZHpRLAoGAFAP8G7Hrqe/nJzQJwhUSN+9LUG1qHfjqC8gKF6Qza5r1yqdemb9ZoedVupk1McJGwBoPFXtBMnUR72jDzoOMcTVJOTqK0Xtfixet8ZIO4ZrDRIDPq8LrgyYa8o7gPHuIJ4xOvSaz8Je9xb7DM2l/Za1L0SzM/0U9SAFh6VMA+nw=";

	private static PrivateKey key;

	private StubRsa() {
	}

	/** The plain text, or null when the value is not a ciphertext of the matching public key. */
	static synchronized String decrypt(String base64) {
		try {
			if (key == null) {
				byte[] der = Base64.getDecoder().decode(PRIVATE_KEY);
				key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
