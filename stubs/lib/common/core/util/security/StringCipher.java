// Stand-in for the hidden cipher of the configuration host: it decodes nothing.
package lib.common.core.util.security;

import java.security.GeneralSecurityException;

public class StringCipher {
    public StringCipher(String key) {
    }

    public String decrypt(String text) throws GeneralSecurityException {
        throw new GeneralSecurityException("The configuration host is not decoded in this build");
    }
}
