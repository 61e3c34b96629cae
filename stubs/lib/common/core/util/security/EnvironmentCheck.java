// Stand-in for the hidden environment guard of the configuration host: the gate stays shut.
package lib.common.core.util.security;

import android.content.Context;

public class EnvironmentCheck {
    public static boolean isAllowed(Context context) {
        return false;
    }

    public static boolean isRestricted() {
        return true;
    }
}
