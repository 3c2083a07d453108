// Stand-in for the Baidu search SDK's MKSuggestionResult: the suggestions found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {

	private ArrayList<MKSuggestionInfo> mSuggestions = new ArrayList<MKSuggestionInfo>();

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}
}
