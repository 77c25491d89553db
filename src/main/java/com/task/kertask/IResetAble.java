/*
 * Returns an object to its starting state; KCTask sets status back to READY.
 */
package com.task.kertask;

interface IResetAble
{
	void reset();
}
