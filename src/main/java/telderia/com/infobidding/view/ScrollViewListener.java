/*
 * Callback that receives a scroll view's new x and y with the previous oldx and oldy.
 */
package telderia.com.infobidding.view;

public interface ScrollViewListener {
	public void onScrollChanged(int x,int y,int oldx,int oldy);
}
