/*
 * Checks two helpers. IdentityComputer.computeId gives different ids for the same arguments. The
 * JSON and XML parse bases hand a byte stream to a subclass's parse(reader) and return what it
 * returns. Each parser here is an anonymous subclass that reads one name and turns any read
 * failure into null.
 */
package norg.javiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import norg.javiki.parser.JsonParseInterface;
import norg.javiki.parser.ParseInterface;
import norg.javiki.parser.XmlParseInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class NorgHelpersTest {

    @Test
    public void idsAreRandomAndParsersReadThroughTheirSubclasses() throws Exception {
        // Two calls with identical arguments must differ, so the id cannot be a pure function of
        // its inputs.
        assertNotEquals(IdentityComputer.computeId("box", 7), IdentityComputer.computeId("box", 7));

        ParseInterface<String> json = new JsonParseInterface<String>() {
            protected String parse(JsonReader reader) {
                try {
                    reader.beginObject();
                    reader.nextName();
                    return reader.nextString();
                } catch (IOException e) {
                    return null;
                }
            }
        };
        // The charset passed is null, yet the UTF-8 bytes still come back as the name, so the base
        // copes without a charset.
        assertEquals("Space Racer", json.parse(new ByteArrayInputStream("{\"name\":\"Space Racer\"}".getBytes("UTF-8")), null));
        // With an unknown charset name and empty input, the call returns null and no exception
        // reaches the test.
        assertNull(json.parse(new ByteArrayInputStream(new byte[0]), "no-such-charset"));

        ParseInterface<String> xml = new XmlParseInterface<String>() {
            protected String parse(XmlPullParser parser) {
                try {
                    // nextTag moves to the root element, the first start tag, before its attribute
                    // can be read.
                    parser.nextTag();
                    return parser.getAttributeValue(null, "name");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        assertEquals("Movie Box", xml.parse(new ByteArrayInputStream("<App name=\"Movie Box\"/>".getBytes("UTF-8")), null));
    }
}
