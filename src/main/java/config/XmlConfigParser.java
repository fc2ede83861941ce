/*
 * Wraps a pull parser together with a fresh ConfigState whose entries map starts empty. It walks
 * the child elements of the element the parser is positioned on. Each child must carry the
 * expected name and is handed to a caller-supplied handler; any other start tag aborts parsing
 * with an XmlPullParserException.
 */
package config;

import java.io.IOException;
import java.util.HashMap;

import logging.LogHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlConfigParser {
    public static final LogHelper LOG = new LogHelper("LocalTestingConfigParser", 0);
    public final ConfigState state;
    public final XmlPullParser parser;

    public XmlConfigParser(XmlPullParser parser) {
        this.parser = parser;
        final ConfigValues defaultConfig = ConfigDefaults.DEFAULT;
        ConfigState configState = new ConfigState();
        // The entries map starts empty, so a state built here holds no entries until something
        // fills it.
        configState.entries = new HashMap<>();
        this.state = configState;
    }

    /**
     * Reads child elements up to the enclosing end tag; each must be named {@code tag} and is passed to the handler.
     */
    public final void expectStartTag(String tag, TagHandler delegate) throws IOException, XmlPullParserException {
        // Advances before the first check, so the parser must sit on the parent's start tag when
        // this is called.
        int eventType = parser.next();
        // The loop stops at the first END_TAG it sees. Each handler must therefore consume its
        // child up to and including the child's own end tag; otherwise that end tag would end the
        // walk early.
        while ((eventType != XmlPullParser.END_TAG) && (eventType != XmlPullParser.END_DOCUMENT)) {
            // Text and other non-start events are skipped without inspection.
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals(tag)) {
                    delegate.handle();
                } else {
                    throw new XmlPullParserException(
                            String.format("Expected '%s' tag but found '%s'.", tag, parser.getName()),
                            parser,
                            null);
                }
            }
            eventType = parser.next();
        }
    }

}
