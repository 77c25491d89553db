/*
 * ORM row for per-URI traffic totals, stored in the UriUsage table of the traffic database. Each
 * public field maps to the column named by its constant, and other code can use the same constants
 * when it queries these columns.
 */
package com.evlalor.rpo.trafficstat;

import com.evlalor.rpo.db.DBColumn;
import com.evlalor.rpo.db.DBTable;
import com.evlalor.rpo.db.ORMModel;
import com.evlalor.rpo.utils.TimeUtil;

@DBTable(name = UriUsage.TABLE_NAME)
public class UriUsage extends ORMModel {
	public static final String TABLE_NAME = "UriUsage";
	public static final String COL_URI = "uri";
	public static final String COL_DATE = "date";
	public static final String COL_SEND_BYTES = "sendBytes";
	public static final String COL_RECEIVE_BYTES = "receiveBytes";
	public static final String COL_TOTAL_BYTES = "totalBytes";
	public static final String COL_REQUEST_COUNT = "requestCount";
	public static final String COL_NETWORK_TYPE = "networkType";
	@DBColumn(name = COL_URI)
	public String uri;
	@DBColumn(name = COL_DATE)
	public long date;
	@DBColumn(name = COL_SEND_BYTES)
	public long sendBytes;
	@DBColumn(name = COL_RECEIVE_BYTES)
	public long receiveBytes;
	@DBColumn(name = COL_TOTAL_BYTES)
	public long totalBytes;
	@DBColumn(name = COL_REQUEST_COUNT)
	public int requestCount;
	@DBColumn(name = COL_NETWORK_TYPE)
	public int networkType;

	@Override
	public String toString() {
		// The printed text leaves out networkType.
		return "uri: " + uri + ", date: "
				+ TimeUtil.formatTime(date, "yyyy-MM-dd") + ", sendBytes: "
				+ sendBytes + ", receiveBytes: " + receiveBytes
				+ ", totalBytes: " + totalBytes + ", requestCount: "
				+ requestCount;
	}

}
