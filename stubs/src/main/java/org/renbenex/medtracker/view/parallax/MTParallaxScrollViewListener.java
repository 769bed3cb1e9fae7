/* Stand-in for the maker's framework: told the scroll offset (0 at the top, negative scrolled down). */
package org.renbenex.medtracker.view.parallax;

public interface MTParallaxScrollViewListener {
	void onParallaxScroll(int offset);
}
