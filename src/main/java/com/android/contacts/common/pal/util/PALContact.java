/*
 * Holds one place returned by a search as a contact record: a name, a map of phone numbers, an
 * address, a category name, an integer distance, a prebuilt JSON string and the coordinates the
 * record is tied to. getLookupKey derives a key from the name and coordinates once, then caches it
 * per instance, using one collator shared by all instances. getContentValues turns the phone,
 * category and address into data rows and skips blank fields. The no-argument constructor leaves
 * the phone map null, so the map must be set before getContentValues or toString is called.
 */
package com.android.contacts.common.pal.util;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import com.android.contacts.common.ContactsUtils;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * PALContact class store contact information in specified format to be pushed to AOSP contact database. 
 * 
 */
public class PALContact {

	/**
	 * Built by the first getLookupKey call for whatever the default locale is at that moment, then
	 * reused afterwards even if the locale changes.
	 */
	private static RuleBasedCollator sCachedCompressingCollator;
	
	private String mName;
	private	HashMap<String, String> mPhoneNumbers;
	private String mNewAddr;
	private String mUJName;
	private int mDistance;	
	private String mPalContactToString;
	private double mSearchLocationX;
	private double mSearchLocationY;
	/**
	 * Null until getLookupKey first computes it; later changes to the name through setName do not
	 * refresh it.
	 */
	private	String mLookupKey;
	/**
	 * Zero until setId is called, because neither constructor assigns it.
	 */
	private int mId;
	
	public PALContact(){
	}	

	/**
	 * Constructor for PALContact
	 * @param name - Contact display name
	 * @param phoneNumbers - Contact phone number
	 * @param newAddr - Contact address
	 * @param ujName - Contact category(Restaurants etc)
	 * @param distance - Distance of contact from search location
	 * @param palContactToString - Store contact in JSONString format as required by PhoneBook Database
	 * @param searchLocationX - X coordinate of location from where search is done
	 * @param searchLocationY - Y coordinate of location from where search is done
	 */
	public PALContact(String name, HashMap phoneNumbers, String newAddr, String ujName, int distance, String palContactToString, double searchLocationX, double searchLocationY){
		
		this.mName = name;
		this.mPhoneNumbers = phoneNumbers;
		this.mNewAddr = newAddr;
		this.mUJName = ujName;
		this.mDistance = distance;
		this.mPalContactToString = palContactToString;
		mSearchLocationX = searchLocationX;
		mSearchLocationY = searchLocationY;
	}		
	
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	
	public String getNewAddr() {
		return mNewAddr;
	}
	public void setNewAddr(String mNewAddr) {
		this.mNewAddr = mNewAddr;
	}
	
	public String getUJName() {
		return mUJName;
	}
	public void setUJName(String mUJName) {
		this.mUJName = mUJName;
	}
	
	public int getDistance() {
		return mDistance;
	}
	public void setDistance(int mDistance) {
		this.mDistance = mDistance;
	}
	
	public HashMap<String,String> getPhoneNumbers() {
		return mPhoneNumbers;
	}	

	public void setPhoneNumbers(HashMap<String, String> mPhoneNumbers) {
		this.mPhoneNumbers = mPhoneNumbers;
	}
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	
	public double getSearchLocationX() {
		return mSearchLocationX;
	}
	
	public double getSearchLocationY() {
		return mSearchLocationY;
	}

	public String getLookupKey() {
		if(mLookupKey != null) {
			return mLookupKey;
		}
		final Locale locale = Locale.getDefault();
        if (sCachedCompressingCollator == null) {
        	sCachedCompressingCollator = (RuleBasedCollator) Collator.getInstance(locale);
        	// Primary strength treats letters that differ only in case or accent as equal, so such
        	// name variants produce the same collation bytes.
        	sCachedCompressingCollator.setStrength(Collator.PRIMARY);
        	sCachedCompressingCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        }
        final CollationKey collationKey = sCachedCompressingCollator.getCollationKey(
        		ContactsUtils.lettersAndDigitsOnly(mName));
        
        // The hex text of the key bytes is joined to the coordinates with underscores. For
        // example, X 12.5 and Y 3.0 append "_12.5_3.0", so equal names at different places get
        // different keys.
        mLookupKey = Hex.encodeHex(collationKey.toByteArray(),true) + '_' + mSearchLocationX + '_' + mSearchLocationY;
                
        return mLookupKey;
	}
	
	@Override
	public String toString() {
		return "[PalContact] id-" + mId + ", name-" + mName + ", number-" + mPhoneNumbers.toString() + ", addr-" + mNewAddr 
				+ ", category-" + mUJName + ", distance-" + mDistance;
	}	
	
	public String getPalContactToString() {
		return mPalContactToString;
	}
	
	public void setPalContactToString(String mRawPalContact) {
		this.mPalContactToString = mRawPalContact;
	}
	
	/**
	 * Create a list of ContentValues that contains details of PALContact.
	 * @return An ArrayList of ContentValues.
	 */
	public ArrayList<ContentValues> getContentValues() {
		ArrayList<ContentValues> result = new ArrayList<ContentValues>();
		
		// Only the first value the map's iterator yields is used. The parser puts a single entry
		// in the map, so that entry is the one number, but with several entries the choice follows
		// HashMap order.
		Collection<String> contacts = getPhoneNumbers().values();
   		Iterator<String> itr = contacts.iterator();
   		String number = null;
   		if((itr != null) && itr.hasNext()) {
   			number = itr.next();
   		}
		if(number != null && !number.equals("")) {
			ContentValues phcv = new ContentValues();
			phcv.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			phcv.put(Phone.NUMBER, number);
			phcv.put(Phone.TYPE, Phone.TYPE_HOME);			
			result.add(phcv);
		}

		// The category text goes in as an organization title. A null or empty field skips its row,
		// so the list holds zero to three rows.
		if (getUJName() != null && !getUJName().equals("")) {
			ContentValues occv = new ContentValues();
			occv.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
			occv.put(Organization.TITLE, getUJName());		
			result.add(occv);
		}

		if (getNewAddr() != null && !getNewAddr().equals("")) {
			ContentValues adcv = new ContentValues();
			adcv.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			adcv.put(StructuredPostal.FORMATTED_ADDRESS,getNewAddr());
			result.add(adcv);
		}
		
		return result;
	}
}
