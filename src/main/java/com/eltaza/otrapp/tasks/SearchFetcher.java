/*
 * Supplies the cache with fresh search XML by requesting the task's search URL plus its already
 * encoded search term through the task's client, with a null retry policy argument. Request
 * exceptions are printed, and null is returned.
 */
package com.eltaza.otrapp.tasks;

import java.io.IOException;

import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.cache.FetchCallback;

/** loads the search result from the web for the cache */
final class SearchFetcher implements FetchCallback
{
	final SearchShowsTask task;
	SearchFetcher(SearchShowsTask t){
		task = t;
	}
	@Override public final String fetch() {
		String xml = null;
		try {
			xml = task.client.request(task.searchUrl+task.searchTerm, null, null).getBody();
		}
		catch (RetryLimitException e) { e.printStackTrace(); }
		catch (AuthException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
		return xml;
	}
}
