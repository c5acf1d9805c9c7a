/*
 * Tells whether a string is null or has no characters.
 */
package sdk.lib.core.impl.base.store;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
