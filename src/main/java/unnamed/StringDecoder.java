package unnamed;

/**
 * Stands where the app's string table is read. The table is not part of this project and its
 * strings stay hidden: each id is returned as its own text, a stable token that both sides of a
 * key, action or field can share.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(long id) {
        // Returns the id's decimal text, e.g. 42 gives "42"; distinct ids give distinct strings.
        return String.valueOf(id);
    }
}
