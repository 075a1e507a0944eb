package com.solriro.topgood.activity.ownwenew.model;

import android.content.Context;

import com.solriro.topgood.R;

/**
 * One forecast entry (a 3-hour step) as read from the forecast API.
 */
public class ForecastItem {

    private String date;
    private String temperature;
    private String description;
    private String windSpeed;
    private double windDirection;
    private String pressure;
    private String humidity;
    private String rain;
    private String weatherId;
    private String condition;

    /**
     * Compass directions, clockwise from north; the ordinal indexes the arrow and label arrays.
     */
    public enum WindDirection {
        NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST;

        public String getArrow(Context context) {
            return context.getResources().getStringArray(R.array.wind_arrows)[ordinal()];
        }

        public String getLabel(Context context) {
            return context.getResources().getStringArray(R.array.wind_labels)[ordinal()];
        }
    }

    /**
     * The direction the wind comes from, rounded to the nearest of the given number of compass
     * points (a divisor of 8).
     */
    public WindDirection getWindDirection(int points) {
        int sector = (int) Math.round(windDirection / (360.0 / points)) % points;
        return WindDirection.values()[sector * (8 / points)];
    }

    public WindDirection getWindDirectionAbbreviation() {
        return getWindDirection(8);
    }

    public void setWindDirection(double windDirection) {
        this.windDirection = windDirection;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getRain() {
        return rain;
    }

    public void setRain(String rain) {
        this.rain = rain;
    }

    public void setWeatherId(String weatherId) {
        this.weatherId = weatherId;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
