/*
 * A SAX handler that creates an AdBean at each ad element and sets its fields from the trimmed
 * text of the child elements; getAdBean returns the last one built, or null if none was.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills an AdBean from the ad server's answer: an ad element holding id, type, name, url, pic, content
 * and action.
 */
public class AdXmlHandler extends DefaultHandler {
	private AdBean adBean;
	private final StringBuilder text = new StringBuilder();

	public AdBean getAdBean() {
		return adBean;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("ad")) {
			adBean = new AdBean();
		}
		// Cleared at each start tag, so an element's value is only the text seen since its opening
		// tag.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Elements before the first ad element are ignored.
		if (adBean == null) {
			return;
		}
		String value = text.toString().trim();
		if (qName.equals("id")) {
			adBean.id = value;
		} else if (qName.equals("type")) {
			// type and action must be numbers in byte range; any other text makes Byte.parseByte
			// throw NumberFormatException.
			adBean.type = Byte.parseByte(value);
		} else if (qName.equals("name")) {
			adBean.name = value;
		} else if (qName.equals("url")) {
			adBean.url = value;
		} else if (qName.equals("pic")) {
			adBean.picUrl = value;
		} else if (qName.equals("content")) {
			adBean.content = value;
		} else if (qName.equals("action")) {
			adBean.action = Byte.parseByte(value);
		}
	}
}
