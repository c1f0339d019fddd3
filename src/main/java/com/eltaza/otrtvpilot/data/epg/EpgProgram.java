/*
 * Holds one EPG program entry with its station, times, title, links, flags, counters and status
 * strings, plus a map of the files offered for it. toJson and fromJson convert the scalar fields
 * to and from one JSON object, nesting the station as its own JSON string, and a subclass adds its
 * fields on top of that object. parseFileList fills the files map from an XML document whose root
 * has one child element per file. The files map and version are not written to JSON, and methodUrl
 * holds the URL a subclass copies when a selection is committed.
 */
package com.eltaza.otrtvpilot.data.epg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.eltaza.otrtvpilot.data.Station;
import com.eltaza.encoding.XmlUtils;
import com.eltaza.otrtvpilot.money.Money;

public class EpgProgram {

	private long epgId;
	private Station station; 
	private long begin;
	private long end;
	
	private String title;
	
	private String programLink;
	private String downloadLink;
	private String infoLink;
	
	private boolean recording;
	
	private boolean header;
	
	private boolean future;
	
	private boolean homeLoading;

	private boolean searchFlag;

	private String fileRequest;
	
	private int downloadCount;

	private int decodeCount;
	
	private String paid;
	
	private String genre;
	
	private String content;
	
	private String status;
	
	private String formats;
	
	private String filename;
	
	private String duration;
	
	/**
	 * Keyed by the XML element name of each file; parseFileList adds to it and getFiles hands out
	 * this same map, so changes made by callers show here.
	 */
	private Map<String, FileEntry> files = new HashMap<String, FileEntry>();

	private String methodUrl;
	
	/**
	 * Set to 1 by the constructor; nothing here changes it and it is not written to JSON.
	 */
	private int version;
	
	public EpgProgram() {
		this.epgId = 0;
		this.station = null;
		this.begin = 0;
		this.end = 0;
		this.title = null;
		this.programLink = null;
		this.downloadLink = null;
		this.infoLink = null;
		this.recording = false;
		this.header = false;
		this.future = false;
		this.homeLoading = false;
		this.searchFlag = false;
		this.fileRequest = null;
		this.downloadCount = 0;
		this.decodeCount = 0;
		this.paid = null;
		this.genre = null;
		this.content = null;
		this.status = null;
		this.formats = null;
		this.filename = null;
		this.duration = null;
		this.files = new HashMap<String, FileEntry>();
		this.methodUrl = null;
		this.version = 1;
	}
	
	public String toJson() {
		// Returns null instead of JSON when a put throws.
		JSONObject jObj = null;
		try {
			jObj = new JSONObject();
			jObj.put("epgId", epgId);
			// The station is stored as its own JSON string rather than a nested object, matching
			// the getString read in fromJson; it is omitted when null.
			if (station != null) jObj.put("station", station.toJson());
			jObj.put("begin", begin);
			jObj.put("end", end);
			jObj.put("title", title);
			jObj.put("programLink", programLink);
			jObj.put("downloadLink", downloadLink);
			jObj.put("infoLink", infoLink);
			jObj.put("recording", recording);
			jObj.put("header", header);
			jObj.put("future", future);
			// The keys homeloading and search differ from the field names; fromJson reads the same
			// keys, so renaming one side loses these flags in stored data.
			jObj.put("homeloading", homeLoading);
			jObj.put("search", searchFlag);
			jObj.put("fileRequest", fileRequest);
			jObj.put("downloadCount", downloadCount);
			jObj.put("decodeCount", decodeCount);
			jObj.put("paid", paid);
			jObj.put("genre", genre);
			jObj.put("content", content);
			jObj.put("status", status);
			jObj.put("formats", formats);
			jObj.put("filename", filename);
			jObj.put("duration", duration);
			jObj.put("methodUrl", methodUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jObj.toString();
	}
	
	public void fromJson(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			// epgId, begin, end and title are read without a has check, so a missing key throws;
			// the catch then leaves that field and every later one unchanged.
			epgId = jObj.getLong("epgId");
			if (jObj.has("station")) { 
				// The station is read into a new Station, so earlier station data is not merged.
				Station parsed = new Station();
				parsed.fromJson(jObj.getString("station").toString());
				station = parsed;
			}
			begin = jObj.getLong("begin");
			end = jObj.getLong("end");
			title = jObj.getString("title");
			if (jObj.has("programLink"))
				programLink = jObj.getString("programLink");
			if (jObj.has("downloadLink"))
				downloadLink = jObj.getString("downloadLink");
			if (jObj.has("infoLink"))
				infoLink = jObj.getString("infoLink");
			if (jObj.has("recording"))
				recording = jObj.getBoolean("recording");
			if (jObj.has("header")) 
				header = jObj.getBoolean("header");
			if (jObj.has("future"))
				future = jObj.getBoolean("future");
			if (jObj.has("homeloading"))
				homeLoading = jObj.getBoolean("homeloading");
			if (jObj.has("search"))
				searchFlag = jObj.getBoolean("search");
			if (jObj.has("fileRequest"))
				fileRequest = jObj.getString("fileRequest");
			if (jObj.has("downloadCount"))
				downloadCount = jObj.getInt("downloadCount");
			if (jObj.has("decodeCount"))
				decodeCount = jObj.getInt("decodeCount");
			if (jObj.has("paid"))
				paid = jObj.getString("paid");
			if (jObj.has("genre"))
				genre = jObj.getString("genre");
			if (jObj.has("content"))
				content = jObj.getString("content");
			if (jObj.has("status"))
				status = jObj.getString("status");
			if (jObj.has("formats"))
				formats = jObj.getString("formats");
			if (jObj.has("filename"))
				filename = jObj.getString("filename");
			if (jObj.has("duration"))
				duration = jObj.getString("duration");
			if (jObj.has("methodUrl"))
				methodUrl = jObj.getString("methodUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds entries to the existing map rather than replacing it, so repeated calls merge and a
	 * file with an existing element name overwrites the old entry.
	 */
	public final boolean parseFileList(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// External entity loading is turned off where the parser supports these features;
				// a parser that rejects them keeps its defaults and parsing goes on.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// Parser unterstützt diese Features nicht
			}
			Element root = factory.newDocumentBuilder()
					.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")))).getDocumentElement();
			if (null == root) return false;
			NodeList nodes = root.getChildNodes();
			if (null != nodes && 0 < nodes.getLength()) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					// Only element children count; whitespace text and comments between them are
					// skipped.
					if (Node.ELEMENT_NODE == node.getNodeType()) {
						FileEntry fileEntry = new FileEntry();
						fileEntry.setName(node.getNodeName());
						fileEntry.setFileName(XmlUtils.getElementText((Element) node, "FILENAME"));
						// A missing or non-numeric SIZE throws NumberFormatException, caught below;
						// it ends the loop with earlier entries kept.
						fileEntry.setSize(Long.parseLong(XmlUtils.getElementText((Element) node, "SIZE")));
						fileEntry.setFree(XmlUtils.getElementText((Element) node, "FREE"));
						fileEntry.setPrio(XmlUtils.getElementText((Element) node, "PRIO"));
						fileEntry.setPaid(XmlUtils.getElementText((Element) node, "PAID"));
						fileEntry.setMd5(XmlUtils.getElementText((Element) node, "MD5"));
						// item(0) takes the first GWPCOSTS element found at any depth below this
						// file element; its FREE, PRIO and PAID texts become the three Money
						// costs.
						Element gwpCostsNode = (Element) ((Element)node).getElementsByTagName("GWPCOSTS").item(0);
						fileEntry.setFreeCost(new Money(XmlUtils.getElementText(gwpCostsNode, "FREE")));
						fileEntry.setPrioCost(new Money(XmlUtils.getElementText(gwpCostsNode, "PRIO")));
						fileEntry.setPaidCost(new Money(XmlUtils.getElementText(gwpCostsNode, "PAID")));
						fileEntry.setInfoText(XmlUtils.getElementText((Element) node, "INFOTEXT"));
						files.put(fileEntry.getName(), fileEntry);
					}
				}
			}
		} catch (ParserConfigurationException e){
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// True when the map holds any entry, which includes entries from earlier calls or from
		// files parsed before a failure.
		return files.size() > 0;
	}
	
	public final long getEpgId() {
		return epgId;
	}
	/**
	 * Same value as getEpgId.
	 */
	public final long getId() {
		return epgId;
	}
	public final void setEpgId(long epgId) {
		this.epgId = epgId;
	}
	public final Station getStation() {
		return station;
	}
	public final void setStation(Station station) {
		this.station = station;
	}
	public final long getBegin() {
		return begin;
	}
	public final void setBegin(long begin) {
		this.begin = begin;
	}
	public final long getEnd() {
		return end;
	}
	public final void setEnd(long end) {
		this.end = end;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final boolean isRecording() {
		return recording;
	}
	/**
	 * The recording and header flags can only be set to true here; no method clears them.
	 */
	public final void markRecording() {
		recording = true;
	}
	public final boolean isHeader() {
		return header;
	}
	public final void markHeader() {
		header = true;
	}
	public final boolean isFuture() {
		return future;
	}
	public final void setFuture(boolean future) {
		this.future = future;
	}
	public final String getFileRequest() {
		return fileRequest;
	}
	public final void setFileRequest(String fileRequest) {
		this.fileRequest = fileRequest;
	}
	/**
	 * downloadCount, decodeCount, paid, formats and duration have no getters here and are read
	 * back only through toJson.
	 */
	public final void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public final void setDecodeCount(int decodeCount) {
		this.decodeCount = decodeCount
;	}
	public final void setPaid(String paid) {
		this.paid = paid;
	}	
	public final String getGenre() {
		return genre;
	}
	public final void setGenre(String genre) {
		this.genre = genre;
	}
	public final void setStatus(String status) {
		this.status = status;
	}
	/**
	 * STATUS of a recording in the recordings list: 1 ready, 2 not ready yet, 3 failed; 0 when
	 * missing or not a number.
	 */
	public final int getStatus() {
		// parseInt throws NumberFormatException for null too, so a missing status gives 0;
		// surrounding spaces also make it invalid, so " 2" gives 0.
		try {
			return Integer.parseInt(status);
		} catch (NumberFormatException e) {
			return 0;
		}
	}	
	public final void setFormats(String formats) {
		this.formats = formats;
	}	
	public final String getFilename() {
		return filename;
	}
	public final void setFilename(String filename) {
		this.filename = filename;
	}
	public final void setDuration(String duration) {
		this.duration = duration;
	}
	
	public final boolean isHomeLoading() {
		return homeLoading;
	}

	public final void setHomeLoading(boolean homeLoading) {
		this.homeLoading = homeLoading;
	}

	public final Map<String, FileEntry> getFiles() {
		return files;
	}

	public final String getMethodUrl() {
		return methodUrl;
	}

	public final void setMethodUrl(String methodUrl) {
		this.methodUrl = methodUrl;
	}

	public final int getVersion() {
		return version;
	}
	
	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}
	
}
