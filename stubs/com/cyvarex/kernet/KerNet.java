// Stand-in for the kernet HTTP library's entry point: builds request queues and runners over the default stack.
package com.cyvarex.kernet;

import android.content.Context;

import com.cyvarex.kernet.http.KCHttpStack;
import com.cyvarex.kernet.http.KCHttpStackDefault;
import com.cyvarex.kernet.http.KCRequestQueue;
import com.cyvarex.kernet.http.KCRequestRunner;

public class KerNet
{
	/**
	 * The queue is ready to take requests as soon as it is returned.
	 */
	public static KCRequestQueue newRequestQueue( Context aContext )
	{
		return new KCRequestQueue( new KCHttpStackDefault( ) );
	}

	/**
	 * A null stack means the default stack.
	 */
	public static KCRequestRunner newRequestRunner( KCHttpStack aStack )
	{
		return new KCRequestRunner( aStack != null ? aStack : new KCHttpStackDefault( ) );
	}
}
