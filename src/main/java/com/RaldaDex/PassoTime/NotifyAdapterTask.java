/*
 * When run, calls notifyDataSetChanged on the static adapter of Activity_Display_Page_Content, so
 * its views redraw from the current data.
 */
package com.RaldaDex.PassoTime;

class NotifyAdapterTask implements Runnable{

	final Activity_Display_Page_Content.Multimedia multimedia;

	NotifyAdapterTask(Activity_Display_Page_Content.Multimedia multimediaparam) {
		multimedia = multimediaparam;
	}

	@Override
	public void run() {
		Activity_Display_Page_Content.adapter.notifyDataSetChanged();
	}

}
