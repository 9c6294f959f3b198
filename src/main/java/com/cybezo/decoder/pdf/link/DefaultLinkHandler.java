/*
 * Routes a tapped link to the optional listener. A non-empty URI wins over a destination page;
 * with neither, or with no listener, the tap is ignored.
 */
package com.cybezo.decoder.pdf.link;

import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;

public class DefaultLinkHandler implements LinkHandler {

	private static final String TAG = "DefaultLinkHandler";

	private OnHandlerLinkListener listener;

	public DefaultLinkHandler(OnHandlerLinkListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLinkTap(LinkTapEvent event) {
		String uriString = event.getLink().getUri();
		Integer page = event.getLink().getDestPageIdx();
		if (uriString != null && !uriString.isEmpty()) {
			if (listener != null)
				listener.onLinkToUri(uriString);
		} else if (page != null) {
			if (listener != null) {
				listener.onLinkToPage(page);
			}
		}
	}
}
