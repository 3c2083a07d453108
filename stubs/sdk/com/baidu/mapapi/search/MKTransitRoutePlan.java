// Stand-in for the Baidu search SDK's MKTransitRoutePlan: one transit plan (no route data here).
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
}
