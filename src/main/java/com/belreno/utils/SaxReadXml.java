package com.belreno.utils;

import com.belreno.entity.AppInfo;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the market server's app list XML with XMLContentHandler.
 */
public class SaxReadXml {

    private XMLContentHandler handler;

    public List<AppInfo> readXml(InputStream inputStream) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // XMLContentHandler matches on localName, which only a namespace-aware parser fills in.
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        handler = new XMLContentHandler();
        parser.parse(inputStream, handler);
        return handler.getAppList();
    }

    /** The rows attribute of the list just read: the number of apps on the server. */
    public int getApprows() {
        return handler == null ? 0 : handler.getApprows();
    }
}
