package telderia.com.infobidding.ui.start;

/**
 * 界面过度按钮隐藏显显示时触发的时间监听接口
 * 
 */
public interface OnViewChangeListener {

	/**
	 * 视图变更
	 * 
	 * @param orientation
	 *            移动的类型
	 */
	public void OnViewChange(int orientation);
}
