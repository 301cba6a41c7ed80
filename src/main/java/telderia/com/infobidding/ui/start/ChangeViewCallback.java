package telderia.com.infobidding.ui.start;

/**
 * 视图回调函数
 * 
 */
public interface ChangeViewCallback {

	/**
	 * 改变显示视图
	 * 
	 * @param isOpen
	 *            是否打开
	 * @param isScala
	 *            是否缩放
	 */
	public void changeView(boolean isOpen, boolean isScala);
	
	/**
	 * 保存当前页面索引
	 * @param curPageIndex
	 */
	public void getCurrentPageIndex(int curPageIndex);

}
