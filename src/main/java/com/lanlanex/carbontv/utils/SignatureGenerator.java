package com.lanlanex.carbontv.utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs REST requests. The signature is the hex HMAC-SHA256, under the given secret, of
 * METHOD, path, the query params sorted by key as "k=v" joined by "&" and the body, one per line.
 * The key and secrets are settings shared with the back end, which checks the same signature.
 */
public class SignatureGenerator {

    public static final String REST_API_APP_KEY = "carbontv-android-app-key";
    public static final String REST_API_APP_SECRET = "carbontv-android-app-secret";
    public static final String REST_API_USER_SECRET = "carbontv-android-user-secret";

    public static String generateSignature(String secret, String method, String path, Map<String, String> params, String body) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(param.getKey()).append('=').append(param.getValue());
        }
        String toSign = method + "\n" + path + "\n" + query + "\n" + (body == null ? "" : body);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Replaces each {name} in the path with its raw tag value
    public static String getRequestPath(String path, Map<String, String> pathTags) {
        for (Map.Entry<String, String> tag : pathTags.entrySet()) {
            path = path.replace("{" + tag.getKey() + "}", String.valueOf(tag.getValue()));
        }
        return path;
    }

    // Epoch seconds, the given number of seconds from now
    public static long generateExpirationTime(long seconds) {
        return System.currentTimeMillis() / 1000 + seconds;
    }

    // The key is kept as it is sent
    public static String filterString(String value) {
        return value == null ? "" : value.trim();
    }
}
