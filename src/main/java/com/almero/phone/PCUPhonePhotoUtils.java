/*
 * Picks a default contact picture for a phone number: the number's last character maps to an index
 * from 0 to 4, which selects a drawable from a typed array resource.
 */
package com.almero.phone;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class PCUPhonePhotoUtils {
    
    public static int getDefaultPhotoIndex(String phoneNumber){
        if(TextUtils.isEmpty(phoneNumber))
            return 0;
        
        char[] ca=phoneNumber.toCharArray();
        // Digits d and d+5 share an index; 0, 5, other characters and empty input give 0, so the
        // array needs at least five entries.
        switch(ca[ca.length-1]){
            case '1': case '6': return 1;
            case '2': case '7': return 2;
            case '3': case '8': return 3;
            case '4': case '9': return 4;
        }
        return 0;
    }    
    
    public static Drawable getDefaultPhoto(Context context, int resId, String phoneNumber){
        Resources r=context.getResources();
        TypedArray ta=r.obtainTypedArray(resId);
        Drawable dr= ta.getDrawable(getDefaultPhotoIndex(phoneNumber));
        // The typed array is recycled only after the drawable has been read from it.
        ta.recycle();
        return dr;
    }
}
