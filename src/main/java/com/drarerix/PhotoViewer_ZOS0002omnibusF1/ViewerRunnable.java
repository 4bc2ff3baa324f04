/*
 * Tick work to post, plus the flag that keeps the ticker going.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

interface ViewerRunnable extends Runnable
{
		public void run();
		public boolean Is_Loop();
}
