/*
 * Turns an input stream into a parsed result by wrapping it in an Android JsonReader and passing
 * that reader to the subclass's parse method. A null encoding means UTF-8, and an unknown charset
 * name is logged and yields null.
 */
package norg.javiki.parser;

import android.util.JsonReader;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public abstract class JsonParseInterface<Result> implements ParseInterface<Result> {
	
	private static final String TAG = "JsonParseInterface";
	
	public final Result parse(InputStream is, String encode) {
		JsonReader reader;
		try {
			if(encode == null) {
				reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			}
			else {
				reader = new JsonReader(new InputStreamReader(is, encode));
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "input stream error: " + e);
			return null;
		}
		
		return parse(reader);
	}
	
	protected abstract Result parse(JsonReader reader);
}
