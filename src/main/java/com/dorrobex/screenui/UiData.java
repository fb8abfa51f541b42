package com.dorrobex.screenui;

import com.dorrobex.screenui.utils.ViewUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.Serializable;

/**
 * Serializable so it can travel as the "uidata" Intent extra to PageControlService.
 */
public class UiData implements Serializable {
	/**
	 * Keep this fixed so instances written earlier still deserialize after edits to the class.
	 */
	private static final long serialVersionUID = -2144002065669237648L;
	/**
	 * -1 marks a size or color the caller did not give; readers skip -1 colors and sizes that are
	 * not positive. The counts default to 0.
	 */
	private int already = 0;
	private int total = 0;
	private int alreadyTextSize = -1;
	private int totalTextSize = -1;
	private String topText = null;
	private String bottomText = null;
	private int topTextColor = -1;
	private int bottomTextColor = -1;
	private int topTextSize = -1;
	private int bottomTextSize = -1;
	private int defaultCirleColor = -1;
	private int alreadyCircleColor = -1;

	/**
	 * A key that is missing or null keeps its default. Sizes are converted from dp to px here, so
	 * the getters return pixels. Colors are CSS strings parsed to ARGB ints.
	 */
	public UiData(UZModuleContext uzContext,UZModule uzModule){
		if (! uzContext.isNull("already")) {
			already = uzContext.optInt("already");
		}
		if (!uzContext.isNull("total")) {
			total = uzContext.optInt("total");
		}
		if (!uzContext.isNull("alreadyTextSize")) {
			alreadyTextSize = ViewUtils.dp2px(uzModule.getContext(),uzContext.optInt("alreadyTextSize"));
		}
		if (!uzContext.isNull("totalTextSize")) {
			totalTextSize = ViewUtils.dp2px(uzModule.getContext(),uzContext.optInt("totalTextSize"));
		}
		if (!uzContext.isNull("bottomText")) {
			bottomText = uzContext.optString("bottomText");
		}
		if (!uzContext.isNull("topText")) {
			topText = uzContext.optString("topText");
		}
		if (!uzContext.isNull("topTextColor")) {
			topTextColor = UZUtility.parseCssColor(uzContext.optString("topTextColor"));
		}
		if (!uzContext.isNull("bottomTextColor")) {
			bottomTextColor = UZUtility.parseCssColor(uzContext.optString("bottomTextColor"));
		}
		if (!uzContext.isNull("topTextSize")) {
			topTextSize = ViewUtils.dp2px(uzModule.getContext(),uzContext.optInt("topTextSize"));
		}
		if (!uzContext.isNull("bottomTextSize")) {
			bottomTextSize = ViewUtils.dp2px(uzModule.getContext(),uzContext.optInt("bottomTextSize"));
		}
		if (!uzContext.isNull("defaultCirleColor")) {
			defaultCirleColor = UZUtility.parseCssColor(uzContext.optString("defaultCirleColor"));
		}
		if (!uzContext.isNull("alreadyCircleColor")) {
			alreadyCircleColor = UZUtility.parseCssColor(uzContext.optString("alreadyCircleColor"));
		}
	}
	
	public int getAlready() {
		return already;
	}
	public void setAlready(int already) {
		this.already = already;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getAlreadyTextSize() {
		return alreadyTextSize;
	}
	public void setAlreadyTextSize(int alreadyTextSize) {
		this.alreadyTextSize = alreadyTextSize;
	}
	public int getTotalTextSize() {
		return totalTextSize;
	}
	public void setTotalTextSize(int totalTextSize) {
		this.totalTextSize = totalTextSize;
	}
	public String getTopText() {
		return topText;
	}
	public void setTopText(String topText) {
		this.topText = topText;
	}
	public String getBottomText() {
		return bottomText;
	}
	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
	}
	public int getTopTextColor() {
		return topTextColor;
	}
	public void setTopTextColor(int topTextColor) {
		this.topTextColor = topTextColor;
	}
	public int getBottomTextColor() {
		return bottomTextColor;
	}
	public void setBottomTextColor(int bottomTextColor) {
		this.bottomTextColor = bottomTextColor;
	}
	public int getTopTextSize() {
		return topTextSize;
	}
	public void setTopTextSize(int topTextSize) {
		this.topTextSize = topTextSize;
	}
	public int getBottomTextSize() {
		return bottomTextSize;
	}
	public void setBottomTextSize(int bottomTextSize) {
		this.bottomTextSize = bottomTextSize;
	}
	public int getDefaultCirleColor() {
		return defaultCirleColor;
	}
	public void setDefaultCirleColor(int defaultCirleColor) {
		this.defaultCirleColor = defaultCirleColor;
	}
	public int getAlreadyCircleColor() {
		return alreadyCircleColor;
	}
	public void setAlreadyCircleColor(int alreadyCircleColor) {
		this.alreadyCircleColor = alreadyCircleColor;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
