// Stand-in for the map SDK's downloaded offline package: a plain data holder.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	/** Downloaded part in percent (0-100). */
	public int ratio;
	/** One of the constants above. */
	public int status;
	/** True when the server holds a newer package. */
	public boolean update;
}
