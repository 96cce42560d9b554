// Stand-in for TNK Factory SDK StringCodec: its source is not in the project. Deliberately not a decoder: the encoded strings stay encoded.
package com.tnkfactory.ad.pub;

/**
 * Decodes nothing: decode returns its input unchanged.
 */
public class StringCodec {

    public static String decode(String value) {
        return value;
    }
}
