/*
 * Parses an input stream, read in the named encoding, into a Result.
 */
package norg.javiki.parser;

import java.io.InputStream;

public interface ParseInterface<Result> {

    Result parse(InputStream is, String encode);
}
