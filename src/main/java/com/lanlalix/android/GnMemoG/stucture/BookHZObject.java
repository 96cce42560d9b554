/*
 * Carries one book entry of seven strings and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Parcel values are read by position,
 * so any field that is added or moved must change both methods identically. Setters and getters
 * store and return values unchanged, and the setValueDate/getValueDate pair maps to realDate.
 */
package com.lanlalix.android.GnMemoG.stucture;

import android.os.Parcel;
import android.os.Parcelable;

public class BookHZObject implements Parcelable {
	
    private String idx;
    private String title;
    private String bookName;
    private String subTitle;
    private String realDate;
    private String imgGubun;
    private String tier;

    /*********************************************
    *        setter/getter
    *********************************************/
   
    //--------------------------------------------
    // idx
    //--------------------------------------------
    public void       setValueIdx(String m_idx) { idx = m_idx; }
    public String     getValueIdx()           { return idx;  }
    
    //--------------------------------------------
    // title
    //--------------------------------------------
    public void   setValueTitle(String m_title) { title = m_title; }
    public String getValueTitle()               { return title;    }

    //--------------------------------------------
    // subTitle
    //--------------------------------------------
    public void   setValueSubTitle(String m_subTitle) { subTitle = m_subTitle; }
    public String getValueSubTitle()                  { return subTitle;       }

    //--------------------------------------------
    // bookName
    //--------------------------------------------
    public void   setValueBookName(String m_bookName) { bookName = m_bookName; }
    public String getValueBookName()                  { return bookName;       }

    //--------------------------------------------
    // date 
    //--------------------------------------------
    public void   setValueDate(String m_date) { realDate = m_date; }
    public String getValueDate()              { return realDate;      }
    
    //--------------------------------------------
    // imgGubun
    //--------------------------------------------
    public void   setValueImgGubun(String m_imgGubun) { imgGubun = m_imgGubun; }
    public String getValueImgGubun()                  { return imgGubun;       }

    //--------------------------------------------
    // tier
    //--------------------------------------------
    public void   setValueTier(String m_tier) { tier = m_tier; }
    public String getValueTier()              { return tier;    }
    
    
    /*********************************************
    *        function
    *********************************************/

    //! constructor
    public BookHZObject(
    		String m_idx, 
    		String m_title, 
    		String m_bookName, 
    		String m_subTitle, 
    		String m_date,
    		String m_imgGubun,
    		String m_tier)
    {
        idx           = m_idx;
        title         = m_title;
        bookName      = m_bookName;
        subTitle      = m_subTitle;
        realDate      = m_date;
        imgGubun      = m_imgGubun;
        tier          = m_tier;
    }
    
    /**
     * Leaves every field null; the setters fill them afterwards.
     */
    public BookHZObject() {}
    
    /**
     * Reached through CREATOR to rebuild an object from a parcel.
     */
    public BookHZObject(Parcel src) {
    	readFromParcel(src);
    }
    
    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so its name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<BookHZObject> CREATOR = new Parcelable.Creator<BookHZObject>() {
		
		@Override
		public BookHZObject[] newArray(int size) {
			return new BookHZObject[size];
		}
		
		@Override
		public BookHZObject createFromParcel(Parcel in) {
			return new BookHZObject(in);
		}
	};
	
	/**
	 * Order must match writeToParcel: idx, title, bookName, subTitle, realDate, imgGubun, tier;
	 * swapping two reads would silently put values into the wrong fields.
	 */
	private void readFromParcel(Parcel src) {
		idx = src.readString();
		title = src.readString();
		bookName = src.readString();
		subTitle = src.readString();
		realDate = src.readString();
		imgGubun = src.readString();
		tier = src.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString then returns null, so unset fields survive the
		// round trip.
		dest.writeString(idx);
		dest.writeString(title);
		dest.writeString(bookName);
		dest.writeString(subTitle);
		dest.writeString(realDate);
		dest.writeString(imgGubun);
		dest.writeString(tier);
	}
}
