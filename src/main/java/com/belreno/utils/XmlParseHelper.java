/*
 * Reads an XML document from a stream, checks its root element against the running app's version,
 * and only on a match turns the nested elements into a list of typed URL groups. getAddress drives
 * the flow: copyInputStream buffers the whole stream into two independent in-memory streams,
 * pullHead reads the root's attributes from the first, ispullAdress decides, and pullAdress walks
 * the second by element depth. Parse and I/O errors are printed and swallowed, so callers see null
 * or a partial result rather than an exception.
 */
package com.belreno.utils;

import android.content.Context;
import android.util.Xml;

import com.belreno.entity.ServerAddressMouleInfo;
import com.belreno.entity.XmlHeadInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParseHelper {
    /**
     * Compared case-sensitively with the root element's name; any other root name leaves pullHead
     * returning null.
     */
    public static final String HEAD = "Head";

    /**
     * Only depth-1 start tags are examined, so just the root element counts, though the loop still
     * runs to the end of the document. The root must carry at least three attributes, read by
     * position rather than by name: index 0 is the type, 1 the versions, 2 the country, so
     * reordering them in the XML changes what is stored.
     */
    public static XmlHeadInfo pullHead(InputStream is) {
        if (is == null) return null;
        XmlHeadInfo xmlHeadInfo = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events such as the document start, but it is only
                // dereferenced under START_TAG.
                String name = parser.getName();
                int level = parser.getDepth();// 获得节点深度
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        switch (level) {
                            case 1:
                                if (name.equals(HEAD)) {
                                    xmlHeadInfo=new XmlHeadInfo();
                                    xmlHeadInfo.setType(parser.getAttributeValue(0));
                                    xmlHeadInfo.setVersions(parser.getAttributeValue(1));
                                    xmlHeadInfo.setCountry(parser.getAttributeValue(2));
                                }
                                break;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }// while
        } catch (XmlPullParserException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Still null when the root is not named Head; after a parse or I/O error, whatever was
        // built before the failure is returned.
        return xmlHeadInfo;
    }

    /**
     * Expects a four-level layout: root at depth 1, group elements at depth 2, module elements at
     * depth 3 whose first attribute is the type, and depth-4 elements whose text is one URL. For
     * example, a root holding one group with a module of type x and two URL children a and b
     * yields one entry with type x and URL list [a, b]. The result stays null if no element
     * reaches depth 2.
     */
    public static List<ServerAddressMouleInfo> pullAdress(InputStream is){
        List<ServerAddressMouleInfo> serverAddressMouleInfos=null;
        List<String> urls=null;
        ServerAddressMouleInfo serverAddressMouleInfo=null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                int level = parser.getDepth();// 获得节点深度
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        switch (level) {
                            case 1:
                                break;
                            case 2:
                                if (serverAddressMouleInfos == null) { // one list for all groups
                                    serverAddressMouleInfos = new ArrayList<ServerAddressMouleInfo>();
                                }
                                break;
                            case 3:
                                serverAddressMouleInfo=new ServerAddressMouleInfo();
                                String type =parser.getAttributeValue(0);
                                serverAddressMouleInfo.setMouleType(type);
                                // A fresh list for each module, so URLs never carry over from the
                                // previous sibling module.
                                urls=new ArrayList<String>();
                                break;
                            case 4:
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, which the following next() skips; a URL element that
                                // has child elements makes nextText throw, ending the parse with
                                // what was gathered so far.
                                String url=parser.nextText();
                                urls.add(url);
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        switch (level) {
                            case 3:
                                // An end tag reports the same depth as its start tag, so this runs
                                // when a depth-3 module closes: it gets the URLs collected for it
                                // and joins the list.
                                serverAddressMouleInfo.setUrlList(urls);
                                serverAddressMouleInfos.add(serverAddressMouleInfo);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return serverAddressMouleInfos;
    }

    /**
     * True only when the header's versions attribute equals, as a string, the value
     * AppUtil.getAppVersionCode gives for this context, or is the literal all; a null header or
     * null versions gives false. For example, versions="all" passes on any build.
     */
    public static boolean ispullAdress(XmlHeadInfo xmlHeadInfo,Context context){
        if(xmlHeadInfo==null) return false;
        String versionCode=xmlHeadInfo.getVersions();
        if(versionCode!=null){
            if (versionCode.equals(AppUtil.getAppVersionCode(context))||versionCode.equals("all")){
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    public static List<ServerAddressMouleInfo> getAddress(Context context,InputStream ins){
        if(ins==null) return null;
        List<ServerAddressMouleInfo> serverAddressMouleInfos=null;
        // A stream can be read only once, so it is buffered and duplicated: index 0 feeds the
        // header pass and index 1 the address pass.
        List<InputStream> listInput=copyInputStream(ins);
        if(listInput==null) return null;
        XmlHeadInfo xmlHeadInfo=pullHead(listInput.get(0));
        if(ispullAdress(xmlHeadInfo,context)){
            serverAddressMouleInfos=pullAdress(listInput.get(1));
        }else{
            // On rejection both in-memory copies are closed before null is returned.
            closeInputStream(listInput);
            return null;
        }
        return serverAddressMouleInfos;
    }

    /**
     * Each close is attempted separately, so one failing close does not stop the rest; the list
     * itself must be non-null.
     */
    public static void closeInputStream(List<InputStream> listInput){
        for (InputStream in:listInput){
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static List<InputStream> copyInputStream(InputStream ins){
        ByteArrayOutputStream baos=null;
        // The stream is read in 1024-byte chunks until read reports -1; a zero-length read simply
        // writes nothing.
        byte[] buffer=new byte[1024];
        int len;
        List<InputStream> listStream=null;
        try {
            baos=new ByteArrayOutputStream();
            while((len=ins.read(buffer))>-1){
                baos.write(buffer,0,len);
            }
            baos.flush();
            listStream=new ArrayList<>();
            // Each toByteArray call allocates its own copy, so the two streams keep separate read
            // positions.
            listStream.add(new ByteArrayInputStream(baos.toByteArray()));
            listStream.add(new ByteArrayInputStream(baos.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                // The source stream is closed on every path, including after a read error.
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
       // Null when reading failed, since the list is only created after the whole stream has been
       // buffered.
       return listStream;
    }
}
