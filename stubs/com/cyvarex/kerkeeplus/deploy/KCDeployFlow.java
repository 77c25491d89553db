// Stand-in for the kerkeeplus web-app deploy library: the app's steps in a deploy.
package com.cyvarex.kerkeeplus.deploy;

import java.io.File;

public interface KCDeployFlow
{
	/**
	 * Turns a package file into the web app's zip; null stops the deploy.
	 */
	File decodeFile( File aSrcFile, KCDek aDek );

	void onComplete( KCDek aDek );

	void onDeployError( KCDeployError aError, KCDek aDek );
}
