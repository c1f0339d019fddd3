/*
 * Searches for shows matching a term and hands the hits, grouped under date headers, to a
 * ListLoadedListener. The constructor fixes the search URL from the future flag, and onPreExecute
 * calls onSuccess and shows a cancelable spinner. search encodes the term and loads the XML
 * through the file cache, using SearchFetcher as the source. It then turns every SHOW element into
 * an EpgItem and inserts a header item before each new day. onPostExecute closes the dialog, calls
 * onFailure, then delivers the list or calls onRetry(0). SearchFetcher reads searchUrl, searchTerm
 * and client directly.
 */
package com.eltaza.otrapp.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.handlers.ListLoadedListener;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.epg.EpgItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *  Search for Shows.
 *  Fetch all EpgItems with matching Search Term
 *  from the Cache or webpage in AsyncTask method doInBackground().
 *  Return items with onPostExecute.
 */
public final class SearchShowsTask extends AsyncTask
{
	/** base site for fetching new data */
	public String searchUrl = "http://www.broadcast-portal.example/index.php?aktion=search&api=true&future=true&searchterm=";
	/** term to search for */
	String searchTerm = null;
	/** listener for search result */
	private ListLoadedListener listener = null;
	/** activity context */
	private Context context = null;
	/** connects http */
	OtrSessionManager client;
	/** include TV program in the future in search results? */
	private boolean includeFuture = true;
	/** loading dialog */
	private ProgressDialog progressDialog = null;
	
	/**
	 * s is the raw search term and b chooses whether future broadcasts are included; the field
	 * initializer's URL is always replaced here.
	 */
	public SearchShowsTask(String s, boolean b, Context c, OtrSessionManager o, ListLoadedListener l)
	{
		searchTerm = s;
		context = c;
		listener = l;
		client = o;
		includeFuture = b;
		
		searchUrl = "http://www.broadcast-portal.example/index.php?aktion=search&api=true&future="+ (includeFuture ? "true" : "false") + "&searchterm=";
		AppUtils.logWithTag("APP.API_SEARCH_SHOW", searchUrl);
		progressDialog = new ProgressDialog(c);
	}
	
	// part of the AsyncTask, handles its own thread here
	@Override protected final ArrayList doInBackground(Object... o){ return search(); }
	
	@Override protected final void onPreExecute()
	{
		listener.onSuccess();
		progressDialog.setTitle(context.getString(R.string.loading));
		progressDialog.setMessage(context.getString(R.string.progress_search, searchTerm));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new SearchCancelListener(this));
		progressDialog.show();
	}

	/** method for executing the task.
	 *  if doInBackground has some results,
	 *  the result is handed to the calling class.
	 *  If there are no search hits, a failure is reported.
	 */
	@Override protected final void onPostExecute(Object r)
	{
		ArrayList m = (ArrayList)r;
		try{ progressDialog.dismiss(); progressDialog=null;  }catch(Exception e){}
		listener.onFailure();
		// Header items count toward the size, and a failed search returns an empty or partial list
		// rather than null.
		if(m.size() > 0)
			listener.onItemsReceived(m);
		else listener.onRetry(0);
	}
	
	/** loads the xml with the search results and parses the shows,
	 *  adding a date header whenever the day changes.
	 */
	private ArrayList search()
	{
		ArrayList result = new ArrayList();
		try {
			// escape the search term
			searchTerm = URLEncoder.encode(searchTerm, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {}		
		
		try
		{
			// load the xml with search results from the cache or the web
			String xml = "";
			SearchFetcher fetchSearch = new SearchFetcher(this);
			// The key joins the future flag and the encoded term, so a term "news" gives a key
			// ending in "truenews" or "falsenews", and the two modes are cached separately.
			xml = ((FileCache)CacheProvider.getCache(context)).loadValidated("com.eltaza.OTRApp.SEARCH_BASE_CACHE"
					+includeFuture+searchTerm, 0L, fetchSearch, "");
			
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
			
			Element el = doc.getDocumentElement();
			// Headers depend on consecutive items, so shows that are not in date order can produce
			// repeated headers for the same day.
			NodeList nl = el.getElementsByTagName("SHOW");
			if(nl!=null && nl.getLength() > 0)
			{
				Date current = null;
				Date previous = null;
										
				int end = nl.getLength();
				for(int i=0; i<end; i++)
				{
					Element entry = (Element)nl.item(i);
					EpgItem show = new EpgItem();
					
					 // a hit without a numeric EPG id, begin or end is skipped
					 try {
						 // A non-numeric EPGID, BEGIN or END skips the whole entry before any
						 // header is considered, and previous is left unchanged.
						 show.setEpgId(Long.parseLong(AppUtils.getElementText(entry, "EPGID")) );
					 
						 String station = AppUtils.getElementText(entry, "STATION");
						 show.setChannelName(station);
						 show.setChannel(new ChannelSettings(station));
					 
						 // begin and end are given in seconds
						 long begin = Long.parseLong(AppUtils.getElementText(entry, "BEGIN"));
						 // Example: 3600 seconds becomes 3600000, the milliseconds that Date and
						 // setBegin receive.
						 begin *= 1000;
						 show.setBegin(begin);
					 
						 long endTime = Long.parseLong(AppUtils.getElementText(entry, "END"));
						 endTime *= 1000;
						 show.setEnd(endTime);
					 } catch (NumberFormatException e) { e.printStackTrace(); continue; }
	
					 // compare recorded date with last recorded date
					 current = new Date(show.getBegin());
					 // add a header whenever start dates are different
						EpgItem header = new EpgItem();
						header.markHeader();
						// Example: shows beginning on days A, A and B give header A, show, show,
						// header B, show.
						if(previous==null) {
							header.setTitle(DateFormat.format("yyyy-MM-dd", current).toString());
							result.add(header);
							previous = current;
						}
						else {
							if(AppUtils.isDifferentDay(previous, current)){
								header.setTitle(DateFormat.format("yyyy-MM-dd", current).toString());
								result.add(header);
							}
							// previous always moves to this show, so each show is compared with
							// the parsed show before it.
							previous = current;
						}
					 
					 // finalize EpgItem
					 show.setTitle(AppUtils.getElementText(entry, "TITLE"));
					 show.setProgramLink(URLDecoder.decode(AppUtils.getElementText(entry, "PROGRAMLINK"), "UTF-8"));
					 show.setFileRequest(URLDecoder.decode(AppUtils.getElementText(entry, "FILEREQUEST"), "UTF-8"));
					 show.markSearch();
					 // Every hit is flagged as a search result, and as future only when future
					 // results were requested.
					 if (includeFuture) show.markFuture();
					 result.add(show);
				}
			}
		}
		catch (ParserConfigurationException e) { e.printStackTrace(); }
		catch (SAXException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
		
		// Exceptions are only printed, so a failure returns whatever was added before it.
		return result;
	}
}
