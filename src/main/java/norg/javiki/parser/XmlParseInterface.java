/*
 * Follows the same pattern for XML: the stream is bound to an Android pull parser with the given
 * charset (UTF-8 when null), and the subclass reads from it. A setInput error is logged and yields
 * null.
 */
package norg.javiki.parser;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlParseInterface<Result> implements ParseInterface<Result> {
	
	private static final String TAG = "XmlParseInterface";
	
	public final Result parse(InputStream is, String encode) {
		if(encode == null) {
			encode = "UTF-8";
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, encode);
		} catch (XmlPullParserException e) {
			Log.e(TAG, "input stream error: " + e);
			return null;
		}
		
		return parse(parser);
	}
	
	protected abstract Result parse(XmlPullParser parser);
}
