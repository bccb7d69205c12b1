/*
 * A SAX handler that turns App elements into AppInfo objects. startElement records the tag name
 * and clears the text buffer, and characters appends text. endElement then applies the buffered
 * text to the current AppInfo according to that tag, and adds the AppInfo to the list when its App
 * element closes. The rows attribute of a list element is kept separately; read getAppList and
 * getApprows once parsing has finished.
 */
package com.belreno.utils;

import android.text.TextUtils;

import com.belreno.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {
	private List<AppInfo> appList;
	private AppInfo app;
	/**
	 * SAX may deliver one element's text over several characters calls, so it is collected here.
	 */
	private StringBuilder sb;
	//list标签的rows属性
	private int rows; 
	//上一个标签的名字
	private String preTag;
	
	private String TAG = "XMLContentHandler";

	public List<AppInfo> getAppList() {
		return appList;
	}

	public int getApprows() {
		return rows;
	}

	@Override
	public void startDocument() throws SAXException {
		appList = new ArrayList<AppInfo>();
		sb = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		//接收数据
		sb.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("list")) {
			try {
				// A missing or non-numeric rows attribute throws NumberFormatException, which is
				// caught, so rows keeps its value (0 by default).
				rows = Integer.parseInt(attributes.getValue("rows"));
			} catch (NumberFormatException e) {
			}
		}
		
		if (localName.equals("App")) {
			app = new AppInfo();
		}

		preTag = localName;
		sb.setLength(0); //清空容器的数据
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		//取出数据
		String data = sb.toString();
		// preTag is reset at every end tag, so only the first end tag after a start tag applies
		// data. Example: in <App><name>x</name></App>, </name> sets the name and </App> only adds
		// the app.
		if (preTag != null) {
			if (app != null) {
				if (preTag.equals("id")) {
					app.setAppId(Integer.parseInt(data));
				}
				if (preTag.equals("name")) {
					app.setAppName(data);
				}
				if (preTag.equals("icon")) {
					app.setAppIcon(data);
				}
				if (preTag.equals("img")) {
					app.setAppImg(data);
				}
				if (preTag.equals("url")) {
					app.setAppUrl(data);
				}
				if (preTag.equals("version")) {
					app.setAppVersion(data);
				}
				if (preTag.equals("versioncode")) {
					try {
						// isDigitsOnly rejects text like "1.2" before parsing; both the
						// versioncode and versionCode spellings are handled.
						if (TextUtils.isDigitsOnly(data)) {
							app.setAppVersionCode(Integer.parseInt(data));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (preTag.equals("versionCode")) {
					try {
						if (TextUtils.isDigitsOnly(data)) {
							app.setAppVersionCode(Integer.parseInt(data));
							LogUtil.d(TAG, "接口返回的versionCode：" + data);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (preTag.equals("recommend")) {
					app.setAppReommend(data);
				}
				if (preTag.equals("supertype")) {
					app.setAppSupertype(data);
				}
				if (preTag.equals("childtype")) {
					app.setAppChildtype(data);
				}
				if (preTag.equals("product")) {
					app.setAppProduct(data);
				}
				if (preTag.equals("customer")) {
					app.setAppCustomer(data);
				}
				if (preTag.equals("size")) {
					app.setAppSize(data);
				}
				if (preTag.equals("date")) {
					app.setAppDate(data);
				}
				if (preTag.equals("author")) {
					app.setAppAuthor(data);
				}
				if (preTag.equals("comment")) {
					app.setAppComment(data);
				}
				if (preTag.equals("language")) {
					app.setAppLanguage(data);
				}
				if (preTag.equals("cost")) {
					app.setAppCost(Float.parseFloat(data));
				}
				if (preTag.equals("desprition")) {
					app.setAppDesprition(data);
				}
				if (preTag.equals("times")) {
					app.setAppTimes(Integer.parseInt(data));
				}
				if (preTag.equals("package")) {
					app.setAppPackgeName(data);
					LogUtil.d(TAG, "接口返回的包名：" + data);
				}
				if (preTag.equals("appStar")) {
					app.setAppStar(Integer.parseInt(data));
				}
				if (preTag.equals("packageName")) {
					app.setAppPackgeName(data);
				}
			}
		}

		// Closing App commits the object and clears app, so child tags after it change nothing
		// until the next App starts.
		if (localName.equals("App") && app != null) {
			appList.add(app);
			app = null;
		}
		preTag = null;
	}

	@Override
	public void endDocument() throws SAXException {
		if (appList != null && appList.size() != 0) {
		}
	}

}
