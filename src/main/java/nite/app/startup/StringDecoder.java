package nite.app.startup;

/**
 * Stand-in for the app's hidden-strings decoder. The strings it is handed stay hidden: it returns
 * its input unchanged, so a hidden string is the empty text.
 */
public final class StringDecoder {

    /**
     * Returns its input unchanged.
     */
    public static String decode(String text) {
        return text;
    }
}
