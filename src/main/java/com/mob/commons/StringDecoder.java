// Stand-in: decodes nothing. The project's rules keep its hidden strings hidden, so decode hands its argument back as it is.
package com.mob.commons;

public class StringDecoder {

    /**
     * Returns the very reference it was given, null included.
     */
    public static String decode(String s) {
        return s;
    }
}
