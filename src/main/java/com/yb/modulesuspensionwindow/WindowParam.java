package com.yb.modulesuspensionwindow;

import java.io.Serializable;

/**
 * Window params; Serializable as they travel in the "param" extra to FloatingService.
 */
public class WindowParam implements Serializable {

	private int x;
	private int y;
	private int w;
	private int h;
	private String slid;
	private String text;
	private Style style;

	public static class Style implements Serializable {
		private Integer textSize;
		private Integer radius;
		private String bgImg;
		private String bgColor;
		private String color;

		public Integer getTextSize() {
			return textSize;
		}

		public void setTextSize(Integer textSize) {
			this.textSize = textSize;
		}

		public Integer getRadius() {
			return radius;
		}

		public void setRadius(Integer radius) {
			this.radius = radius;
		}

		public String getBgImg() {
			return bgImg;
		}

		public void setBgImg(String bgImg) {
			this.bgImg = bgImg;
		}

		public String getBgColor() {
			return bgColor;
		}

		public void setBgColor(String bgColor) {
			this.bgColor = bgColor;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public String getSlid() {
		return slid;
	}

	public void setSlid(String slid) {
		this.slid = slid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}
}
