// Stand-in for the Baidu location SDK (com.baidu.location), under the shrunk name the app uses:
// the options of a location request, kept as given. The stand-in's fix does not depend on them.
package com.baidu.location;

public class q {
	int priority;
	boolean openGps;
	String coordinateType;
	String serviceName;
	boolean poiExtraInfo;
	String addressType;
	boolean cacheDisabled;

	/** Which source to prefer. */
	public void a(int priority) {
		this.priority = priority;
	}

	/** Use GPS. */
	public void a(boolean openGps) {
		this.openGps = openGps;
	}

	/** Coordinate system of the fix, e.g. "bd09ll". */
	public void a(String coordinateType) {
		this.coordinateType = coordinateType;
	}

	/** Name of the location service. */
	public void c(String serviceName) {
		this.serviceName = serviceName;
	}

	/** Fetch points of interest too. */
	public void b(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	/** Which address parts to fetch, e.g. "all". */
	public void b(String addressType) {
		this.addressType = addressType;
	}

	/** Do not answer from the cache. */
	public void c(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}
}
