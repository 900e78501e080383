package com.lornetor.oto.tob.custom.view;

/**
 * Also receives view-switch callbacks through ViewFlow.ViewSwitchListener.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Sets the ViewFlow, which this FlowIndicator will keep track of
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
