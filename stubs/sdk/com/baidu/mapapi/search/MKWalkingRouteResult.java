// Stand-in for the Baidu search SDK's MKWalkingRouteResult: a walking route result (only named by MKSearchListener).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
