/*
 * Turns one complete XML stanza held in a byte array into a StanzaPacket. parseStanza hands the
 * bytes to a namespace-aware pull parser, reads its first event and sends message, iq and presence
 * elements to PacketParsers. A top-level error element becomes a StanzaErrorException, while
 * stream, warning, bind or any other element yields null. The single parser field is reset by
 * setInput on each call, so one instance parses one stanza at a time.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StanzaParser {

	public XmlPullParser parser;
	
	public StanzaParser() {
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parser = parserFactory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		} catch (XmlPullParserException e) {

		}
	}

	public StanzaPacket parseStanza(byte[] data, StanzaConnection connection)
			throws StanzaErrorException, IOException, org.xmlpull.v1.XmlPullParserException
	{
		StanzaPacket result = null;
		parser.setInput(new InputStreamReader(new ByteArrayInputStream(data)));
        // next moves from the document start to the first element; if that event is not a start
        // tag, null is returned.
        parser.next();
		int eventType = parser.getEventType();
		if (eventType == XmlPullParser.START_TAG) {
			String tag = parser.getName();

			if (tag.equals("message")) {
				result = PacketParsers.parseMessage(parser);
			} else if (tag.equals("iq")) {
				result = PacketParsers.parseIq(parser, connection);
			} else if (tag.equals("presence")) {
				result = PacketParsers.parsePresence(parser);
			} else {
				if (parser.getName().equals("stream")) {
				} else if (parser.getName().equals("error")) {
					throw new StanzaErrorException(PacketParsers.parseStreamError(parser));
				} else if (parser.getName().equals("warning")) {
					parser.next();
					if (parser.getName().equals("multi-login")) {

					}
				} else if (parser.getName().equals("bind")) {

				}
			}
		}

		return result;
	}
}
