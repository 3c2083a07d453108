// Stand-in for the Baidu search SDK's MKBusLineResult: a bus line result (only named by MKSearchListener).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
