/*
 * Adds a fixed side index bar to a sectioned contact list adapter. buildIndexBarInformation scans
 * the cursor, records the list position where each section whose first character is in the index
 * set begins, and creates or rebuilds the FixedIndexBar from that set. Touches on the bar come
 * back through onIndexChanged, which looks up the recorded position for the touched character and
 * scrolls the list there, while getIndexCharacterAtAnyPosition maps a list position back to its
 * section character. setListView must supply a FixedIndexerListView first, since both building and
 * scrolling do nothing without it.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;

import com.android.contacts.common.R;
import com.android.contacts.common.list.IndexerListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

abstract public class FixedIndexerListAdapter extends IndexerListAdapter implements FixedIndexerListView.FixedIndexerAdapter, FixedIndexBar.Listener {

	//**********************************************************************************************
	// Class Fields
	//**********************************************************************************************
	protected FixedIndexerListView		mListView;
	protected FixedIndexBar				mIndexBar;
	protected boolean					mIsIndexerList;

	protected List<IndexItem>	mIndexHeaderPositionList;
	protected char[]			mcIndexCharacters;
	/**
	 * Parallel arrays holding only the sections whose character is in the index set, with
	 * miMakedIndexSize entries in use.
	 */
	protected char[]			mcMakedIndexCharacters;
	protected int[]				miMakedIndexSeparatorPos;
	protected int 				miMakedIndexSize;
	/**
	 * -1 when neither list header views nor a partition header exist; otherwise 0, which shifts
	 * every stored non-negative position down by one when it is used.
	 */
	private   int 				miChildPosition;

	protected char 				mCurrentIndex;	
	
    public class IndexItem {
    	public final char mCharacter;
    	public final int mIndexPosition;
    	
    	IndexItem(char character, int indexPosition){
        	mCharacter     = character;
        	mIndexPosition = indexPosition;
    	}
    }

	public FixedIndexBar getIndexBar() {
		return mIndexBar;
	}

    
	public FixedIndexerListAdapter(Context context) {
		super(context);
	}
   
	protected char getIndexCharacterAtAnyPosition(int iInternalPosition){
		int iIndexCount = miMakedIndexSize;
		int iIndex = 0;
		
		for (; iIndex < iIndexCount; iIndex++ ){
			int iSeparatorPos = miMakedIndexSeparatorPos[iIndex];
			if ( miChildPosition > -1 && miChildPosition <= iSeparatorPos){
				iSeparatorPos += 1;
			}
			// Walks separators in order: an exact match returns its character, and the first
			// separator past the position returns the previous section's character. For separators
			// 0, 4, 9 holding A, B, C, position 6 stops at 9 and returns B, and position 12 passes
			// all three and returns C.
			if (iSeparatorPos == iInternalPosition)
				return mcMakedIndexCharacters[iIndex];
			
			// iInternalPosition이 끝 보다 큰 경우
			if (iSeparatorPos <= iInternalPosition)
				continue;
			
			// iInternalPosition 보다 큰 index를 가진 position이 나온 경우
			iIndex -= 1;
			// A position before the first separator is clamped to the first character.
			if (iIndex <= 0) iIndex = 0;

			return mcMakedIndexCharacters[iIndex];
		}
		
		if (iIndexCount <= 0)
			return ' ';
		
		return mcMakedIndexCharacters[iIndexCount - 1];
	}
	
    //---------------------------------------------------------------------
	// 인덱스바 문자를 터치 했을때
    // FixedIndexBar.Listener implements
    @Override
	public boolean onIndexChanged(int index, char character, Object obj) {
    	if ( mListView != null ){
    		int iIndexCount = miMakedIndexSize;
    		// The first stored section with the touched character wins; a character with no
    		// section moves nothing, yet true is still returned whenever a list view is set.
    		for (int iIndex = 0; iIndex < iIndexCount; iIndex++ ) {
    			if (character != mcMakedIndexCharacters[iIndex])
    				continue;
        		int iSeparatorPos = miMakedIndexSeparatorPos[iIndex];
        		if ( miChildPosition > -1 && miChildPosition <= iSeparatorPos){
        			iSeparatorPos++;
        		}
    			mListView.setSelection(getPositionForPartition(getIndexedPartition()) + iSeparatorPos);
    			break;
    		}
    		return true;
    	}
		return false;
	}

	public boolean initIndexBar(char[] cIndexCharacters) {
		int makeIndexFontSize = mContext.getResources().getDimensionPixelSize(R.dimen.indextext_fontsize);
		// The bar uses the application context and the dimension font size and reports touches
		// back to this adapter; the result is makeIndex's.
		mIndexBar = new FixedIndexBar(mContext.getApplicationContext());
		mIndexBar.setListener(this);
		return (true == mIndexBar.makeIndex(cIndexCharacters, makeIndexFontSize)) ? true : false; 
	}
	
    protected void buildIndexBarInformation(Cursor cursor) {
    	if (mListView == null) return;
    	
    	mIndexHeaderPositionList = new ArrayList<IndexItem>();
		int userProfileIndex = getUserProfileIndex(cursor);
		boolean isUserProfileExists = (userProfileIndex >= 0);
		
		// The index shows only with more rows than the user profile accounts for: a cursor holding
		// just the profile row hides it.
		int indexCountToCompare = isUserProfileExists ? 1 : 0;
		boolean showIndexer = (cursor != null && cursor.getCount() > indexCountToCompare) ? true : false;
		mListView.setFastScrollEnabled(showIndexer);

		if ( showIndexer ) {
			int indexCount = 0;
			char[] cIndexCharacters = getIndexCharacters();
			 
			if ( mIndexBar == null ) initIndexBar(cIndexCharacters);
			else mIndexBar.rebuildIndex(cIndexCharacters);

			mIndexHeaderPositionList.clear();
    		int headerViewCount = mListView.getHeaderViewsCount();
			for(int i = 0; i < cursor.getCount(); i++) {                        	
				Placement placement = getItemPlacementInSection(i);
				if (placement.firstInSection) {
					// With list header views but no user profile row, the position is pulled back
					// by one: with one header view, row 5 maps to 5, or to 6 when a profile
					// exists.
					int adjustedPosition = i + headerViewCount;
					if (headerViewCount > 0) {
						adjustedPosition += (isUserProfileExists ? 0 : -1);
					}
					mIndexHeaderPositionList.add(new IndexItem(placement.sectionHeader.charAt(0), adjustedPosition));
					// Counts sections whose first character appears in the index set; others stay
					// in the list but are dropped from the arrays below.
					for (char ch : cIndexCharacters) {
						if (ch == placement.sectionHeader.charAt(0))
							indexCount++;	
					}
				}
			}
			
			if (mcMakedIndexCharacters == null) {
				mcMakedIndexCharacters = new char[indexCount];
				miMakedIndexSeparatorPos = new int[indexCount];
			} else if (indexCount != mcMakedIndexCharacters.length) {
				mcMakedIndexCharacters = new char[indexCount];
				miMakedIndexSeparatorPos = new int[indexCount];
			}
			
			miMakedIndexSize = indexCount;
			
			int icount = 0;			
			for (IndexItem item : mIndexHeaderPositionList) {
				for (char ch : cIndexCharacters) {
					if (ch == item.mCharacter) {
						mcMakedIndexCharacters[icount] = item.mCharacter;
						miMakedIndexSeparatorPos[icount] = item.mIndexPosition;
						icount++;						
						break;
					}
				}
				if (icount >= indexCount) break;
			}	
			
			miChildPosition = (headerViewCount <= 0 && !hasHeader(getIndexedPartition())) ? -1 : 0;
			
			// IndexBar 관련 View를 만든다.
			mIndexBar.setAttachView(mListView);
								
		} else {
			mIndexHeaderPositionList.clear();
			miMakedIndexSize = 0;
			if ( mIndexBar != null ) mIndexBar.rebuildIndex(null);
		}
	}

    
	@Override
	public void setListView(ListView listView) {
    	// Any other list type is ignored, leaving mListView as it was.
    	if ( listView instanceof FixedIndexerListView ) {
            mIsIndexerList = true;
    		mListView = (FixedIndexerListView) listView;
    	}
	}
	
	/**
	 * Returns the user profile index or -1 if it doesn't exist.
	 * 
	 * @param cursor the cursor to check.
	 * @return the user profile index or -1 if it doesn't exist.
	 */
	public int getUserProfileIndex(Cursor cursor) {
	    int userProfileIndex = -1;
	    if (cursor == null) return userProfileIndex;
	    int columnIndex = cursor.getColumnIndex(Contacts.IS_USER_PROFILE);
	    if (columnIndex != -1) {
	        // Scanning starts from before the first row and leaves the cursor on the profile row
	        // or past the end, so callers can't rely on its earlier position.
	        cursor.moveToPosition(-1);
	        while (cursor.moveToNext()) {
	            boolean isUserProfile = (cursor.getInt(columnIndex) == 1);
	            if (isUserProfile) {
	                userProfileIndex = cursor.getPosition();
	                break;
	            }
	        }
	    }
	    return userProfileIndex;
	}
	//**********************************************************************************************
	// Private Methods
	//**********************************************************************************************
	private char[] getIndexCharacters() {
		
		char[] cIndexCharacters_Kor = {'#', '1', 
				0x3131, 0x3134, 0x3137, 0x3139, 0x3141, 0x3142, 0x3145, 0x3147, 0x3148, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E, 
				'A', 'B', 'C', 'D', 'E', 'F', 'G',
				'H', 'I', 'J', 'K', 'L', 'M', 'N',
				'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z' };

		char[] cIndexCharacters_Eng = {'#', '1', 
				'A', 'B', 'C', 'D', 'E', 'F', 'G',
				'H', 'I', 'J', 'K', 'L', 'M', 'N',
				'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z', 
				0x3131, 0x3134, 0x3137, 0x3139, 0x3141, 0x3142, 0x3145, 0x3147, 0x3148, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E
				};

		// Both arrays hold the same characters; a "ko" default locale puts the hex code-point
		// block right after '#' and '1', and any other language puts it after the Latin letters.
		String language = Locale.getDefault().getLanguage();
		if (language.equals("ko") || language.equals("ko_kr")) {
			cIndexCharacters_Eng = cIndexCharacters_Kor;
		}
		
		return cIndexCharacters_Eng;
	}
}
