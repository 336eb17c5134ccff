// Stand-in for an outside text helper library (not served): builderOf starts a StringBuilder.
package shared.text.builder.util;

public class TextUtil {
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
