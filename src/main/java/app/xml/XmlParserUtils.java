/*
 * Static helpers that answer questions about the current event of an XmlPullParser: whether it is
 * a start or end tag, whether that tag has a given name, and what value an attribute with a given
 * name holds. The IgnoringPrefix variants compare names after dropping everything up to the first
 * colon, so "android:id" matches "id".
 */
package app.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParserUtils {
    /**
     * Returns the value of the first attribute whose full name matches exactly, or null if none
     * does. On any event other than START_TAG, getAttributeCount returns -1, so the loop is
     * skipped and null comes back.
     */
    public static String getAttributeValue(final XmlPullParser parser, final String name) {
        final int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (parser.getAttributeName(i).equals(name)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    public static String getAttributeValueIgnoringPrefix(final XmlPullParser parser, final String name) {
        final int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (stripPrefix(parser.getAttributeName(i)).equals(name)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    public static boolean isEndTag(final XmlPullParser parser) throws XmlPullParserException {
        return XmlPullParser.END_TAG == parser.getEventType();
    }

    /**
     * getName() is compared only after the event is confirmed to be an end tag.
     */
    public static boolean isEndTagNamed(final XmlPullParser parser, final String tagName) throws XmlPullParserException {
        return isEndTag(parser) && parser.getName().equals(tagName);
    }

    public static boolean isStartTag(final XmlPullParser parser) throws XmlPullParserException {
        return XmlPullParser.START_TAG == parser.getEventType();
    }

    public static boolean isStartTagNamed(final XmlPullParser parser, final String tagName) throws XmlPullParserException {
        return isStartTag(parser) && parser.getName().equals(tagName);
    }

    /**
     * Only the tag name has its prefix stripped; tagName is compared as given.
     */
    public static boolean isStartTagNamedIgnoringPrefix(final XmlPullParser parser, final String tagName) throws XmlPullParserException {
        return isStartTag(parser) && stripPrefix(parser.getName()).equals(tagName);
    }

    /**
     * Cuts at the first colon only, so "a:b:c" gives "b:c". A name without a colon comes back
     * unchanged.
     */
    private static String stripPrefix(final String attribute) {
        final int prefixIndex = attribute.indexOf(':');
        return prefixIndex == -1 ? attribute : attribute.substring(prefixIndex + 1);
    }

}
