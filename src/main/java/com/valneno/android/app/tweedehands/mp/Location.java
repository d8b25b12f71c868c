/*
 * Location holds place data: a city name, a country name and abbreviation, a distance in meters
 * and three Boolean flags. Jackson can fill it from JSON, or code can set the values through
 * chained Builder calls, which build() then copies into a new Location.
 */
package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Location {
	public Boolean getAbroad() {
		return abroad;
	}

	/**
	 * Every field uses a wrapper type, so null means the value was absent, as distinct from false
	 * or zero.
	 */
	@JsonProperty
	private Boolean abroad;

	public String getCityName() {
		return cityName;
	}

	@JsonProperty
	private String cityName;

	public String getCountryAbbreviation() {
		return countryAbbreviation;
	}

	@JsonProperty
	private String countryAbbreviation;

	public String getCountryName() {
		return countryName;
	}

	@JsonProperty
	private String countryName;

	/**
	 * A null result means no distance was given, which is not the same as a distance of 0 meters.
	 */
	public Long getDistanceMeters() {
		return distanceMeters;
	}

	@JsonProperty
	private Long distanceMeters;

	/**
	 * Jackson derives the name isBuyerLocation from this getter too, so it and the annotated field
	 * resolve to one JSON property.
	 */
	public Boolean getIsBuyerLocation() {
		return isBuyerLocation;
	}

	@JsonProperty
	private Boolean isBuyerLocation;

	public Boolean getOnCountryLevel() {
		return onCountryLevel;
	}

	@JsonProperty
	private Boolean onCountryLevel;

	public static class Builder {
		private Boolean abroad;
		private String cityName;
		private String countryAbbreviation;
		private String countryName;
		private Long distanceMeters;
		private Boolean isBuyerLocation;
		private Boolean onCountryLevel;

		public Builder() {
		}

		/**
		 * Returns a new Location on each call; fields never set through the builder stay null.
		 */
		public Location build() {
			Location location = new Location();
			location.abroad = this.abroad;
			location.cityName = this.cityName;
			location.countryAbbreviation = this.countryAbbreviation;
			location.countryName = this.countryName;
			location.distanceMeters = this.distanceMeters;
			location.isBuyerLocation = this.isBuyerLocation;
			location.onCountryLevel = this.onCountryLevel;
			return location;
		}

		public Builder withAbroad(Boolean abroad) {
			this.abroad = abroad;
			return this;
		}

		public Builder withCityName(String cityName) {
			this.cityName = cityName;
			return this;
		}

		public Builder withCountryAbbreviation(String countryAbbreviation) {
			this.countryAbbreviation = countryAbbreviation;
			return this;
		}

		public Builder withCountryName(String countryName) {
			this.countryName = countryName;
			return this;
		}

		public Builder withDistanceMeters(Long distanceMeters) {
			this.distanceMeters = distanceMeters;
			return this;
		}

		public Builder withIsBuyerLocation(Boolean isBuyerLocation) {
			this.isBuyerLocation = isBuyerLocation;
			return this;
		}

		public Builder withOnCountryLevel(Boolean onCountryLevel) {
			this.onCountryLevel = onCountryLevel;
			return this;
		}

	}

}
