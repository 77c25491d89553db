/*
 * Maps one row of the GlobalUsage table through ORMModel: each public field is bound by its
 * @DBColumn annotation to the column named by the matching COL_ constant, so queries can use these
 * constants as column names.
 */
package com.evlalor.rpo.trafficstat;

import com.evlalor.rpo.db.DBColumn;
import com.evlalor.rpo.db.DBTable;
import com.evlalor.rpo.db.ORMModel;

/**
 * One stored row of traffic over all uris: bytes sent, received and total, date and network type.
 */
@DBTable(name = GlobalUsage.TABLE_NAME)
public class GlobalUsage extends ORMModel {
	public static final String TABLE_NAME = "GlobalUsage";
	public static final String COL_DATE = "date";
	public static final String COL_SEND_BYTES = "sendBytes";
	public static final String COL_RECEIVE_BYTES = "receiveBytes";
	public static final String COL_TOTAL_BYTES = "totalBytes";
	public static final String COL_NETWORK_TYPE = "networkType";
	@DBColumn(name = COL_DATE)
	public long date;
	@DBColumn(name = COL_SEND_BYTES)
	public long sendBytes;
	@DBColumn(name = COL_RECEIVE_BYTES)
	public long receiveBytes;
	@DBColumn(name = COL_TOTAL_BYTES)
	public long totalBytes;
	@DBColumn(name = COL_NETWORK_TYPE)
	public int networkType;
}
