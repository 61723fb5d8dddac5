package com.britenex.share.mod.api.google;

import com.britenex.share.mod.feed.AtomFeedHandler;
import com.britenex.share.mod.feed.FeedEntry;
import com.britenex.share.mod.feed.SheetFeedHandler;
import com.britenex.share.mod.feed.SheetItem;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the spreadsheet list and a spreadsheet's worksheet list from the sheets feeds with the
 * bearer token in accessToken. resultCode is 0 on success, the HTTP status on a refusal and 532 on
 * an exception; resultMessage tells why.
 */
public class SpreadsheetApiBase {
	public String accessToken;
	public List<String> titles, links;
	public List<FeedEntry> spreadsheets = new ArrayList<FeedEntry>();
	public List<SheetItem> worksheets = new ArrayList<SheetItem>();
	public int resultCode = 999;
	public String resultMessage = "";

	public SpreadsheetApiBase(String accessToken) {
		this.accessToken = accessToken;
	}

	public void loadSpreadsheets() {
		AtomFeedHandler handler = new AtomFeedHandler();
		fetchFeed(DriveClient.host + "/feeds/spreadsheets/private/full", handler);
		spreadsheets = handler.getEntries();
	}

	/**
	 * key is the spreadsheet's key: the text after the last "/" of its entry id.
	 */
	public void loadWorksheets(String key) {
		SheetFeedHandler handler = new SheetFeedHandler();
		fetchFeed(DriveClient.host + "/feeds/worksheets/" + key + "/private/full", handler);
		worksheets = handler.getEntries();
	}

	private void fetchFeed(String url, DefaultHandler handler) {
		resultCode = 999;
		resultMessage = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", "Bearer " + accessToken);
			HttpResponse response = client.execute(httpget);
			StatusLine statusLine = response.getStatusLine();
			resultMessage = statusLine.getReasonPhrase();
			if ((statusLine.getStatusCode() >= 200) && (statusLine.getStatusCode() < 300)) {
				// The handlers match local names, which the parser fills only when namespace-aware.
				SAXParserFactory saxfactory = SAXParserFactory.newInstance();
				saxfactory.setNamespaceAware(true);
				saxfactory.newSAXParser().parse(response.getEntity().getContent(), handler);
				resultCode = 0;
			} else {
				resultCode = statusLine.getStatusCode();
			}
		} catch (Exception e) {
			resultCode = 532;
			resultMessage = e.getMessage();
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
