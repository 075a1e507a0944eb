package com.solriro.topgood.activity.ownwenew.result;

/**
 * Outcome of parsing a forecast answer.
 */
public enum ForecastResult {
    OK, CITY_NOT_FOUND, JSON_EXCEPTION
}
