/*
 * Parses an XML update description with a pull parser into an UpdateHelper.UpdateInfo. An App
 * start tag at depth 3 creates the object. Text at depth 4 fills the field named by the most
 * recent tag, and the closing ApkInfo tag at depth 1 returns the result. Parse, I/O and number
 * errors are printed and give null. Reaching the end of the document without that closing tag also
 * gives null.
 */
package com.belreno.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.gartebex.applicationupdate.UpdateHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoParseUtil {
    public static UpdateHelper.UpdateInfo parseInfo(InputStream inputStream)
    {
        XmlPullParser parser = Xml.newPullParser();
        UpdateHelper.UpdateInfo info = null;
        try {
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            // preTag remembers the last element name seen, because TEXT events carry no name of
            // their own.
            String preTag = "";
            while(eventType != XmlPullParser.END_DOCUMENT)
            {
                String tag = parser.getName();
                // getName is null for TEXT events, so preTag keeps the name of the tag just before
                // the text.
                if(tag != null)
                {
                    preTag = tag;

                }
                int depth = parser.getDepth();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if(depth == 3 && tag.equals("App"))
                        {
                            info = new UpdateHelper.UpdateInfo();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Depth 4 is text inside a direct child of App. Whitespace between App's
                        // children sits at depth 3, so it is skipped even though preTag still
                        // names the child that just closed.
                        if(depth == 4)
                        {
                            if(preTag.equals("packageName"))
                            {
                                info.newPackage = parser.getText();
                            }
                            else if(preTag.equals("versionCode"))
                            {
                                // Integer fields go through Integer.parseInt, so non-numeric text
                                // throws NumberFormatException, which ends the parse with null.
                                info.newVersionCode = Integer.parseInt(parser.getText());
                            }
                            else if(preTag.equals("versionName"))
                            {
                                info.newVersionName = parser.getText();
                            }
                            else if(preTag.equals("url"))
                            {
                                info.url = parser.getText();
                            }
                            else if(preTag.equals("note"))
                            {
                                info.releaseNote = parser.getText();
                            }
                            else if(preTag.equals("noteHtml"))
                            {
                                info.releaseNoteHtmlUrl = parser.getText();
                            }
                            else if(preTag.equals("minSdk"))
                            {
                            }
                            else if(preTag.equals("id"))
                            {
                            	info.id = Integer.parseInt(parser.getText());
                            }
                            else if(preTag.equals("appDownloadCount"))
                            {
                            	info.appTimes = Integer.parseInt(parser.getText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Returns at the closing ApkInfo root; if no App element was seen, info is
                        // still null.
                        if(depth == 1 && tag.equals("ApkInfo"))
                        {
                            
                            return info;
                        }
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
