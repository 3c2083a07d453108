// Stand-in for the Baidu search SDK's MKSuggestionInfo: one search suggestion.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
}
