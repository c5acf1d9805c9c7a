// Replacement for the shaded string helpers.
package Epic;

public class Strings {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
