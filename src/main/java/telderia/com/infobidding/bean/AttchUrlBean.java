/*
 * Holds one image address; Serializable, with a fixed version id.
 */
package telderia.com.infobidding.bean;

import java.io.Serializable;

/**
 * 附件图片地址.
 */
public class AttchUrlBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
