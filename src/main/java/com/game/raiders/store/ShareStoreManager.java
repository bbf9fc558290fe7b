/*
 * Builds a new SharedStore on every call, either under the fixed default store name or under a
 * name the caller passes.
 */
package com.game.raiders.store;

import android.content.Context;

public class ShareStoreManager {

	private static final String SETTING_SHARESTORE="SETTING_SHARESTORE";
	
	public static SharedStore getSettingSharedStore(Context context){
		return new SharedStore(context, SETTING_SHARESTORE);
	}
	
	public static SharedStore getSettingSharedStore(Context context,String filename){
		return new SharedStore(context, filename);
	}
}
