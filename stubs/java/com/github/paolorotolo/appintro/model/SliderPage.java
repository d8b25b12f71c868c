package com.github.paolorotolo.appintro.model;

/**
 * Stand-in for AppIntro's slide model, which the served appintro 4.1.0 lacks: it only holds what
 * IntroActivity sets, so that the slide can be handed to AppIntroFragment.newInstance.
 */
public class SliderPage {
	private CharSequence title;
	private CharSequence description;
	private int imageDrawable;
	private int bgColor;
	private int titleColor;
	private int descColor;

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public CharSequence getDescription() {
		return description;
	}

	public void setDescription(CharSequence description) {
		this.description = description;
	}

	public int getImageDrawable() {
		return imageDrawable;
	}

	public void setImageDrawable(int imageDrawable) {
		this.imageDrawable = imageDrawable;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getDescColor() {
		return descColor;
	}

	public void setDescColor(int descColor) {
		this.descColor = descColor;
	}
}
