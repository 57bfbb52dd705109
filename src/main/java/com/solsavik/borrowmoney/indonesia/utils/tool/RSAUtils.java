package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA signing and encryption; keys and results are Base64 text. The keys are set by
 * WelcomeActivity from EnvConfig.
 */
public class RSAUtils {

    public static String APP_KEY;
    public static String PRIVATE_KEY;
    public static String PUBLIC_KEY;

    /**
     * SHA256withRSA signature of data with the PKCS#8 private key.
     */
    public static String sign(byte[] data, String privateKey) throws Exception {
        byte[] key = Base64.decode(privateKey, Base64.NO_WRAP);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        signature.update(data);
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * RSA/ECB/PKCS1Padding encryption of data with the X.509 public key; data must fit one block.
     */
    public static String encryptByPublicKey(String publicKey, byte[] data) {
        try {
            byte[] key = Base64.decode(publicKey, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
