/*
 * Returns a per-install id read from, or generated into, a file in the app's files directory. The
 * id is cached in a static field, so disk is touched only until the first successful read or
 * write.
 */
package com.evlalor.framework.devicefactory;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * 本次安装的唯一id：首次调用时生成UUID并保存到files/installation_id，之后一直读取同一个值
 */
class Installation {
	private static String installationId;

	/**
	 * Synchronized so that concurrent first calls cannot each generate and write a different UUID.
	 */
	static synchronized String id(Context context) {
		if (installationId == null) {
			File idFile = new File(context.getFilesDir(), "installation_id");
			try {
				if (idFile.exists()) {
					BufferedReader reader = new BufferedReader(new FileReader(idFile));
					// readLine returns null for an empty file, which leaves the id null so the
					// next call reads again; an IOException likewise leaves it null for a retry.
					installationId = reader.readLine();
					reader.close();
				} else {
					installationId = UUID.randomUUID().toString();
					FileWriter writer = new FileWriter(idFile);
					writer.write(installationId);
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return installationId;
	}
}
