/*
 * Registers a JCA Provider named "AndroidKeyStore" that offers a KeyStore and an AES KeyGenerator,
 * so app code asking for that provider by name can run under Robolectric. Generator takes the
 * alias from the KeyGenParameterSpec passed to init, and generateKey stores a fresh random AES key
 * under it in the static map `keys`. Store answers every lookup from that same map. `install` must
 * run before the app touches the keystore; it empties the map and replaces any provider of that
 * name. Init must use a KeyGenParameterSpec, since the other init forms throw.
 */
package quavadex;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's Android Keystore, which Robolectric lacks: AES keys generated under an
 * alias and kept in memory for the test. Only what the app calls.
 */
public class KeystoreStandIn extends Provider {
    /**
     * Static, so Generator and Store instances share it, and it keeps its keys across tests until
     * `install` clears it. A second key generated under the same alias replaces the first.
     */
    static final Map<String, Key> keys = new HashMap<>();

    KeystoreStandIn() {
        // The name must equal the one the app passes to KeyStore.getInstance and
        // KeyGenerator.getInstance.
        super("AndroidKeyStore", 1.0, "Android Keystore stand-in for tests");
        // These entries map "type.algorithm" to class names that JCA instantiates by reflection,
        // so the nested classes must stay public and static with no-arg constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Installs a fresh one: the keys of an earlier test are gone, as on a new device. */
    static void install() {
        keys.clear();
        // The old provider is removed first because Security.addProvider does nothing and returns
        // -1 when a provider of the same name is already installed.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new KeystoreStandIn());
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        /**
         * Only the spec-based init is supported; these two forms carry no alias to store the key
         * under.
         */
        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any spec other than KeyGenParameterSpec throws ClassCastException here.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }
        @Override protected SecretKey engineGenerateKey() {
            // 32 random bytes give a 256-bit AES key.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // If init was never called, the alias is null and the key is stored under a null key,
            // which HashMap permits.
            keys.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        /**
         * The password is ignored; an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
        /**
         * Loading does nothing because the state already lives in `keys`, so a call such as
         * load(null) succeeds.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
        @Override public int engineSize() { return keys.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
        @Override public void engineDeleteEntry(String alias) { keys.remove(alias); }
        /**
         * Entries are secret keys only, so there are no certificates, chains or dates to return.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Keys enter only through Generator; storing entries directly or persisting the store is
         * refused.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }
}
