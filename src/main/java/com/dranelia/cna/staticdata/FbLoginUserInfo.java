/*
 * Holds a Facebook user's profile fields as strings. The profile picture is kept both as a
 * Drawable and as a Bitmap. No field is filled or checked here.
 */
package com.dranelia.cna.staticdata;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class FbLoginUserInfo {
		public String strFbId;
		public String strFbName;
		public String strFbFirstName;
		public String strFbLastName;
		public String strFbUserImage;
		public String strFbGender;
		public String strFbDob;
		public String strFbLink;
		public String strEmailId;
		public String strFbAboutMe;
		public String strFbLocation;
		public Drawable strFbUserImageDrawable;
		public Bitmap bmFbUserImage;
}
