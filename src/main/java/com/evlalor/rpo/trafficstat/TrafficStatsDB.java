/*
 * Declares the traffic-statistics database for the shared Database base class: its file name,
 * schema version 1, and the ORM model classes that become its tables.
 */
package com.evlalor.rpo.trafficstat;

import com.evlalor.rpo.db.Database;
import com.evlalor.rpo.db.ORMModel;

import java.util.ArrayList;
import java.util.List;

public class TrafficStatsDB extends Database {

	@Override
	protected String getDBName() {
		return "TrafficStats.db";
	}

	@Override
	protected int getDBVersion() {
		return 1;
	}

	@Override
	protected List<Class<? extends ORMModel>> getDBTables() {
		ArrayList<Class<? extends ORMModel>> tables = new ArrayList<Class<? extends ORMModel>>();
		// Table classes are listed in a fixed order, UriUsage first and then GlobalUsage.
		tables.add(UriUsage.class);
		tables.add(GlobalUsage.class);
		return tables;
	}

}
