package com.android.contacts.common.pal.util;

import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.android.contacts.common.ContactsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PALKt114JsonParse class provides implementation to parse contact json returned
 * by server. Server does querying on KT PAL Server and extract data from this
 * server to return custom prepared json containing elements relevant/required
 * by PhoneBook aka contacts application shipped by default with AOSP
 * 
 */
public class PALKt114JsonParse extends PALJsonParse {

	/**
	 * Levels nest in the order payload, RESULTDATA, place, Data; setNext walks the same chain.
	 */
	private static String PAYLOAD = "payload";
	private static String RESULTDATA = "RESULTDATA";
	private static String PLACE = "place";
	private static String DATA = "Data";

	public static final String NAME = "NAME";
	public static final String TEL = "TEL";
	public static final String NEW_ADDR = "NEW_ADDR";
	public static final String ADDR = "ADDR";

	public static final String UJ_NAME = "UJ_NAME";
	public static final String UJ_CODE = "ujcode";
	public static final String X = "X";
	public static final String Y = "Y";
	public static final String THEME_CODE = "themecode";
	public static final String THEME_NAME = "themename";
	public static final String DOCID = "docid";
	public static final String IMGURL = "imgurl";
	public static final String DISTANCE = "distance";
	public static final String URL = "url";
	public static final String ADDR_CODE = "addrcode";
	public static final String TOTALCOUNT = "TotalCount";

	private String entityToString;
	/**
	 * Stays 0 until parsing reaches an object holding Data.
	 */
	private int totalcount;
	private ArrayList<PALContact> mPALContact = new ArrayList<PALContact>();
	private GeoPoint mGeoPoint;
	private double mSearchLocationX;
	private double mSearchLocationY;

	/**
	 * The Constructor for PALKt114JsonParse with json string containing
	 * information pulled from KT PAL/FlexMKT server
	 * 
	 * @param entity
	 *            JSON String containing information fetched from KT PAL/FlexMKT
	 *            server
	 * @param in_geoPoint
	 *            Structure containing the x and y coordinates of the search
	 *            location
	 */
	public PALKt114JsonParse(String entity, GeoPoint in_geoPoint) {
		setEntityToString(entity);
		mGeoPoint = in_geoPoint;
	}

	@Override
	public void parse() throws ParseException, IOException, JSONException {
		// Starting at RESULTDATA skips the payload level, so no URL decoding happens on this path.
		parseJson(getEntityToString(), RESULTDATA);
	}

	/**
	 * Parse recursively provided Json response received from KT PAL/FlexMKT
	 * 
	 * @param result
	 *            JSON String result in which Parsing is to be done
	 * @param key
	 *            JSON Entity to be searched in provided JSONString 'result'
	 * @throws JSONException
	 *             Parsing could raise exception for invalid json format provided
	 */
	public void parseJson(String result, String key) throws JSONException,
			UnsupportedEncodingException {

		JSONObject responseObject = getJsonobject(result);

		// The object holding Data must also carry TotalCount as a numeric string, or getString or
		// parseInt throws.
		if (key.equals(DATA)) {
			String count = responseObject.getString(TOTALCOUNT);
			this.totalcount = Integer.parseInt(count);
		}

		Iterator<?> iterator = responseObject.keys();

		while (iterator.hasNext()) {
			String jsonkey = (String) iterator.next();

			if (jsonkey.equals(key)) {
				String resultValue = responseObject.getString(key);

				// Decode encoded value if key is PAYLOAD
				if (key.equals(PAYLOAD)) {
					resultValue = URLDecoder.decode(resultValue, "UTF-8");
				}

				// Data is the last level; once its array is parsed, the scan of this object stops.
				if (key.equals(DATA)) {
					parseData(resultValue);
					break;
				} else {
					// Find next key to be looked into the result json
					key = setNext(key);
					// Each step parses the matched value as a JSON object one level further down.
					parseJson(resultValue, key);
				}
			}
		}
	}

	// Find next key to be looked into the result json
	private String setNext(String key) {
		// Data and any other key map to themselves.
		if (key.equals(PAYLOAD)) {
			key = RESULTDATA;
		} else if (key.equals(RESULTDATA)) {
			key = PLACE;
		} else if (key.equals(PLACE)) {
			key = DATA;
		}
		return key;
	}

	/**
	 * Parse model-entities in json returned by KT PAL/FlexMKT server
	 * 
	 * @param result
	 *            JSON String containing model-entities from KT PAL server
	 * @throws JSONException
	 *             Parsing could raise exception for invalid json format provided
	 */
	public void parseData(String result) throws JSONException {

		// Each call replaces the earlier results instead of adding to them.
		JSONArray array = getJsonarray(result);

		// Reset member variable storing contacts before parsing new data into it
		getPALContacts().clear();

		// Parse PALContact data to be finally pushed to PhoneBook DB
		for (int i = 0; i < array.length(); i++) {
			JSONObject place = array.getJSONObject(i);
			// optString yields "" for absent keys, so these values are never null.
			String name = place.optString(NAME);
			String tel = place.optString(TEL);
			String new_addr = place.optString(NEW_ADDR);
			String addr = place.optString(ADDR);
			String UJStrName = place.optString(UJ_NAME);
			char tokenizer = '>';
			// Keeps the second '>'-separated segment, for example "Food>Korean>BBQ" gives
			// "Korean".
			UJStrName = setUjName(UJStrName, Character.toString(tokenizer));
			HashMap<String, String> phoneNumbers = new HashMap<String, String>();
			phoneNumbers.put(TEL,tel);
			// Set distance of contact from searched location
			int dist = setDistance(place);

			// Falls back to ADDR when NEW_ADDR is empty; ADDR may itself be empty.
			if (new_addr.equals("") || new_addr == "" || new_addr == null) {
				new_addr = addr;
			}
			// Generate string store in JSON format which will be pushed to
			// PhoneBook DB
			String palContactToString = setPalContactToString(name,
					phoneNumbers, UJStrName, dist, new_addr);

			// Set location from where search is done
			double searchLocationX = getSearchLocationX();
			double searchLocationY = getSearchLocationY();

			// The coordinates read above are the ones setDistance just stored, which are this
			// contact's own X and Y, so setDistance must run first.
			PALContact cont = new PALContact(name, phoneNumbers, new_addr,
					UJStrName, dist, palContactToString, searchLocationX,
					searchLocationY);
			getPALContacts().add(cont);
		}
	}

	// Generate string store in JSON format which will be pushed to PhoneBook DB
	private String setPalContactToString(String name,
			HashMap<String,String> mPhoneNumbers, String mUJName, int mDistance, String mNewAddr)
			throws JSONException {

		JSONObject contactInfo = new JSONObject();
		contactInfo.put(Contacts.DISPLAY_NAME, name);
		contactInfo.put(Contacts.DISPLAY_NAME_SOURCE, 0);
		
		// Fetch contact number from HashMap containing it
		Collection<String> contacts = mPhoneNumbers.values();
   		Iterator<String> itr = contacts.iterator();
   		String number = null;
   		if((itr != null) && itr.hasNext()) {
   			number = itr.next();
   		}

		JSONObject nameData = new JSONObject();
		nameData.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		nameData.put(StructuredName.DISPLAY_NAME, name);

		JSONObject phoneData = new JSONObject();
		phoneData.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		// A null number leaves NUMBER out, and the phone entry is dropped below when the number is
		// empty.
		phoneData.put(Phone.NUMBER, number);
		phoneData.put(Phone.TYPE, Phone.TYPE_OTHER);

		JSONObject organizationData = new JSONObject();
		organizationData.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
		organizationData.put(Organization.TITLE, mUJName);
		// COMPANY holds the formatted distance, not a company name.
		organizationData.put(Organization.COMPANY,
				ContactsUtils.formatDistance(mDistance));
		// Extra field outside the contract columns, stored with the organization entry.
		organizationData.put("pal_organization_item", "pal_contact");

		JSONObject addressData = new JSONObject();
		addressData.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
		addressData.put(StructuredPostal.FORMATTED_ADDRESS,
				mNewAddr);
		addressData.put(StructuredPostal.TYPE, StructuredPostal.TYPE_OTHER);

		JSONObject value = new JSONObject();
		value.put(StructuredName.CONTENT_ITEM_TYPE,
				nameData);
		// The phone entry is included only for a non-empty number; the name, organization and
		// address entries are always present.
		if (number != null && !number.equals("")) {
			value.put(Phone.CONTENT_ITEM_TYPE, phoneData);
		}
		value.put(Organization.CONTENT_ITEM_TYPE, organizationData);
		value.put(StructuredPostal.CONTENT_ITEM_TYPE, addressData);
		contactInfo.put(Contacts.CONTENT_ITEM_TYPE,
				value);

		return contactInfo.toString();
	}

	/**
	 * Get JSON string returned by the server that is to be parsed
	 * 
	 * @return JSON string returned by the server
	 */
	public String getEntityToString() {
		return entityToString;
	}

	/**
	 * Set JSON string returned by the server that is to be parsed
	 * 
	 * @param entityToString JSON string returned by the server
	 */
	public void setEntityToString(String entityToString) {
		this.entityToString = entityToString;
	}

	/**
	 * Get variable TOTALCOUNT in search JSON string returned from KT FlexMKT
	 * server
	 * 
	 * @return total count of search results
	 */
	public int getTotalcount() {
		return totalcount;
	}

	/**
	 * Set variable TOTALCOUNT in search JSON string returned from KT FlexMKT
	 * server
	 * 
	 * @param totalcount total count of search results
	 */
	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	/**
	 * Get collection of PALContact objects after parsing JSON string returned
	 * by KT FlexMKT server
	 * 
	 * @return ArrayList<PALContact> collection of PALContact objects
	 */
	public ArrayList<PALContact> getPALContacts() {
		return mPALContact;
	}

	/**
	 * Store Collection of PALContact objects after parsing JSON string returned
	 * by KT FlexMKT server
	 * 
	 * @param cont
	 *            collection of PALContact objects
	 */
	public void setPALContact(ArrayList<PALContact> cont) {
		this.mPALContact = cont;
	}

	// Distance between the contact and searched location
	private int setDistance(JSONObject place) throws NumberFormatException,
			JSONException {
		// X and Y must be present as numeric strings; a missing key throws JSONException and text
		// that is not a number throws NumberFormatException. mGeoPoint must be non-null.
		double px = Double.parseDouble((place.getString(X)));
		double py = Double.parseDouble((place.getString(Y)));

		double cx = mGeoPoint.getX();
		double cy = mGeoPoint.getY();

		// Set searching location
		setSearchLocation(px, py);

		// Plain Euclidean distance in the units of the coordinates, for example (3,4) from (0,0)
		// gives 5.
		double distance = Math.sqrt(Math.pow((px - cx), 2)
				+ Math.pow((py - cy), 2));
		// The cast truncates toward zero, so 5.9 becomes 5.
		return (int) distance;
	}

	// Set searching location
	private void setSearchLocation(double px, double py) {
		setSearchLocationX(px);
		setSearchLocationY(py);
	}

	// Set contact domain
	private String setUjName(String UJStrName, String delim) {
		// A value with fewer than two segments yields its only segment, or the value itself when
		// empty; empty segments are skipped, so "A>>B" yields "B".
		StringTokenizer token = new StringTokenizer(UJStrName, delim);
		String UJName = token.hasMoreTokens() ? token.nextToken() : UJStrName;
		if (token.hasMoreTokens()) {
			UJName = token.nextToken();
		}
		return UJName;
	}

	/**
	 * @return x coordinate of the location set by the last parsed contact
	 */
	public double getSearchLocationX() {
		return mSearchLocationX;
	}

	private void setSearchLocationX(double aSearchLocationX) {
		mSearchLocationX = aSearchLocationX;
	}

	/**
	 * @return y coordinate of the location set by the last parsed contact
	 */
	public double getSearchLocationY() {
		return mSearchLocationY;
	}

	private void setSearchLocationY(double aSearchLocationY) {
		mSearchLocationY = aSearchLocationY;
	}	
}
