/*
 * Signs and verifies order text with SHA1withRSA. sign loads a PKCS#8 private key and doCheck
 * loads an X.509 public key, both decoded from Base64. Both methods hash the content as UTF-8
 * bytes, so a signature made by one verifies in the other.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付宝订单签名：SHA1withRSA，密钥和签名都是 Base64 文本。
 */
public class Rsa {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1withRSA";
	private static final String CHARSET = "UTF-8";

	/**
	 * 用商户私钥（PKCS#8，Base64）为订单内容签名，返回 Base64 签名。
	 */
	public static String sign(String content, String privateKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			PrivateKey key = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey,
					Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes(CHARSET));
			// NO_WRAP leaves out line breaks, so the signature can be placed inside a single-line
			// order string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// A bad key or an unsupported algorithm is thrown to the caller here; doCheck instead
			// reports such a failure as false.
			throw new IllegalArgumentException("不能用该私钥签名订单", e);
		}
	}

	/**
	 * 用公钥（X.509，Base64）验证内容的 Base64 签名。
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey,
					Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(key);
			signature.update(content.getBytes(CHARSET));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
