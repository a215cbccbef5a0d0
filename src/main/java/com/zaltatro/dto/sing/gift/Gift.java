package com.zaltatro.dto.sing.gift;

/**
 * A gift that can be sent for a work.
 */
public class Gift {

	private int id;
	private String name;
	private String img;
	private String propertyImg;
	private int price;
	private int originalPrice;
	private int couponNum;
	private int hot;
	private int hotDurationHour;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPropertyImg() {
		return propertyImg;
	}

	public void setPropertyImg(String propertyImg) {
		this.propertyImg = propertyImg;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getHotDurationHour() {
		return hotDurationHour;
	}

	public void setHotDurationHour(int hotDurationHour) {
		this.hotDurationHour = hotDurationHour;
	}
}
