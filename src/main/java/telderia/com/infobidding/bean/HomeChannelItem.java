/*
 * A serializable home-screen channel with id, name, sort position, selected flag and new flag.
 * Every field is a boxed Integer or a String, so an item built with the no-argument constructor
 * starts with all fields null.
 */
package telderia.com.infobidding.bean;

import java.io.Serializable;

/**
 * 频道实体
 * 
 */
public class HomeChannelItem implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;
	/** ID **/
	public Integer id;

	/** 频道名称 **/
	public String name;
	
	/** 频道排序 **/
	public Integer orderId;

	/** 是否选中 **/
	public Integer selected;
	
	/** 是否最新 **/
	public Integer isNew;


	public HomeChannelItem() {
	}

	
	public HomeChannelItem(int id, String name, int orderId, int selected, int isNew) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.isNew = isNew;
	}


	/**
	 * Unboxes id, so this throws NullPointerException on an item whose id was never set.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Unboxes orderId in the same way as getId, with the same null precondition.
	 */
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
	
	public Integer getIsNew() {
		return isNew;
	}


	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	@Override
	public String toString() {
		// The text omits orderId and uses the label "ChannelItem".
		return "ChannelItem [id=" + id + ", name=" + name + ", selected=" + selected + ", isNew=" + isNew+ "]";
	}

}
