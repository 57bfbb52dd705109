package com.solsavik.borrowmoney.indonesia.app;

import com.solsavik.borrowmoney.indonesia.R;

/**
 * Environment settings: the backend address and the RSA pair made for this project (Base64 DER,
 * PKCS#8 private key, X.509 public key).
 */
public class EnvConfig {

    public enum EnvType {
        ENV_RELEASE
    }

    /**
     * Set by initEnv; null before it runs.
     */
    public static String BASE_URL;
    public static final String APP_KEY = "borrowmoney-android";
    public static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAJ8dkiLB2ts0as+yDpAYGDSZlWYMddebU1Wx+mjosmoQvrLFsXRH8hL5QiQWB5FywlVrrj9F1f4lz3M3SrqMzx4uQhUOrzO0wgsO0TmFpSW2LeSApRhvDyKgh5UF5fByumyZ1UBN4Q6S5NdzpvAcYUBB1WJ1ZtblcFbjSh03YeLpAgMBAAECgYEAnaEw7cf4ZeLW0e2Gqc+E408nh1Jex/rzotjPx3CHl7YBBZ/9/cFsmslecdt1Ie17gh5MIBiyN7YDfxPOr2Lhp2d+QrMIC9vP3G8GDSTG17WOm+4uzLdOpEfRKN/A6kII6mE48/5bOz+x10cvdjl9pvtlnY5rAa7XAUnxGKLDtgECQQDQJfsBXwIhiPacz9zlKc/2yFbyY3LEKOmJ1Iao3AV8wPEXpqoDBiENUsBJle1BJuQqjoiu/45MAaPDfxH6rXopAkEAw7HkXePC4y80ofFKGW8G4sas3zUf4Xsi6lGxSv4OpC8ZDxKFFnu0pecrP/qR4qUvlP9QFLur6Jv8E/dumf+6wQJAJQ7eBXx40Kel4H1RgqtTD0jT0gvKnwn5qkRgRSgHAhMH2YIeurMYp1qYSYGb4AGglcMSqrVtDDMuiNvSw6KnIQJAeghgxDvXuBwj0ijJcHrP7HLAMqDKNK245C31RTKQpsnH8qI15ANYb2xsiAUVHCSuO1fK9GLjnLZIx5qwmc/jAQJAcLnWPPqqpEBq4LJHHmGU4PVXlc4qAVtkFhOgMEEoDHFWqkIxmc6kOuaj7bApxBLJnjJhOe3J+50OgNS6K8YtHg==";
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfHZIiwdrbNGrPsg6QGBg0mZVmDHXXm1NVsfpo6LJqEL6yxbF0R/IS+UIkFgeRcsJVa64/RdX+Jc9zN0q6jM8eLkIVDq8ztMILDtE5haUlti3kgKUYbw8ioIeVBeXwcrpsmdVATeEOkuTXc6bwHGFAQdVidWbW5XBW40odN2Hi6QIDAQAB";

    /**
     * Needs MyApp.mContext, so it runs in MyApp.onCreate after the context is stored.
     */
    public static void initEnv(EnvType type) {
        switch (type) {
            case ENV_RELEASE:
                BASE_URL = MyApp.mContext.getString(R.string.base_url);
                break;
        }
    }
}
