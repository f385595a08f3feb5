// Stand-in for the map SDK's offline city record: a plain data holder (cityType 0 is skipped by the city list).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int cityType;
	/** The cities of a province record; null for a city. */
	public ArrayList<MKOLSearchRecord> childCities;
}
