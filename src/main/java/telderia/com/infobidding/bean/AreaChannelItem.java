/*
 * Holds one area's id, name, sort position and selected flag, as AreaChannelDao.addCache writes
 * them to the area table.
 */
package telderia.com.infobidding.bean;

/**
 * 地区栏目实体: one row of the area table.
 */
public class AreaChannelItem {

	/** 地区ID **/
	private String id;

	/** 地区名称 **/
	private String name;

	/** 排序 **/
	private int orderId;

	/** 是否选中 **/
	private int selected;

	public AreaChannelItem() {
	}

	/**
	 * Sets every field at once; the no-argument constructor leaves id and name null and both ints
	 * at zero.
	 */
	public AreaChannelItem(String id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
