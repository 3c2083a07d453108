// Stand-in for the Baidu search SDK's MKDrivingRouteResult: a driving route result (only named by MKSearchListener).
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
