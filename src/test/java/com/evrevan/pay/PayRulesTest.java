package com.evrevan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
	/**
	 * Static because the provider creates SwapKeyFactory through a no-argument constructor; it
	 * must be set before the provider is inserted.
	 */
	static PublicKey testKey;

	/*
	 * ResultVerifier holds the merchant's public key, whose private half no test has. For the test,
	 * the RSA key factory checks that the merchant key decodes to a valid RSA key and then hands back
	 * the public half of the test's own key pair instead.
	 */
	public static final class SwapKeyFactory extends KeyFactorySpi {
		@Override
		protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException {
			try {
				// Named SunRsaSign so the decode check bypasses this factory, which sits first in
				// the provider order.
				KeyFactory.getInstance("RSA", "SunRsaSign").generatePublic(spec);
			} catch (GeneralSecurityException e) {
				throw new InvalidKeySpecException(e);
			}
			// Whatever spec passes the check, the test's key comes back.
			return testKey;
		}

		@Override
		protected PrivateKey engineGeneratePrivate(KeySpec spec) throws InvalidKeySpecException {
			throw new InvalidKeySpecException("public keys only");
		}

		@Override
		protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> spec) throws InvalidKeySpecException {
			throw new InvalidKeySpecException("public keys only");
		}

		@Override
		protected Key engineTranslateKey(Key key) {
			return key;
		}
	}

	private static final Provider SWAP = new Provider("MerchantKeySwap", "1", "test key in place of the merchant's") {
		{
			putService(new Service(this, "KeyFactory", "RSA", SwapKeyFactory.class.getName(), null, null) {
				@Override
				public Object newInstance(Object param) {
					// Built directly rather than from the class name given to Service.
					return new SwapKeyFactory();
				}
			});
		}
	};

	private static String result(String data, String sign) {
		// Signature type and signature are appended after the data, inside the result braces.
		return "resultStatus={9000};memo={};result={" + data + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
	}

	// 2: signed by the key ResultVerifier trusts; 1: the signed data changed after signing;
	// 0: a result without a signature (what an unpaid answer carries).
	@Test
	public void resultVerifierPassesAWellSignedResultAndRefusesATamperedOne() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit key keeps key generation quick.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		testKey = pair.getPublic();
		String data = "partner=\"p\"&out_trade_no=\"1001\"&subject=\"60元宝\"&total_fee=\"6\"&success=\"true\"";
		String sign = RsaSigner.sign(data, Base64Util.encode(pair.getPrivate().getEncoded()));

		// Position 1 comes first in the provider order, so an RSA KeyFactory lookup finds SWAP.
		Security.insertProviderAt(SWAP, 1);
		try {
			assertEquals(2, new ResultVerifier(result(data, sign)).verifySignature());
			// The price changes from 6 to 600 after signing while the signature stays the same.
			assertEquals(1, new ResultVerifier(result(data.replace("\"6\"", "\"600\""), sign)).verifySignature());
			assertEquals(0, new ResultVerifier("resultStatus={6001};memo={};result={}").verifySignature());
		} finally {
			// Removed in finally, so the provider order is back to normal even when an assertion
			// fails.
			Security.removeProvider(SWAP.getName());
		}
		// without the swap the merchant's key does not accept the test's signature
		assertEquals(1, new ResultVerifier(result(data, sign)).verifySignature());
	}

	// Pairs split at the separator; a value runs from the first '=' (so "==" padding stays);
	// a part with no key is left out.
	@Test
	public void parseParamsReadsKeyValuePairs() throws Exception {
		JSONObject json = DialogHelper.parseParams("resultStatus={9000};memo={};result={a=\"1\"&sign=\"x+/y==\"}", ";");
		assertEquals("{9000}", json.getString("resultStatus"));
		assertEquals("{}", json.getString("memo"));
		assertEquals("{a=\"1\"&sign=\"x+/y==\"}", json.getString("result"));

		json = DialogHelper.parseParams("a=\"1\"&sign=\"x+/y==\"&=z&plain", "&");
		assertEquals("\"x+/y==\"", json.getString("sign"));
		// Only "a" and "sign" remain: "=z" has no key and "plain" has no '='.
		assertEquals(2, json.length());
		assertFalse(json.has(""));
	}
}
