// Stand-in for the Baidu search SDK's MKShareUrlResult: a share URL result (only named by MKSearchListener).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
