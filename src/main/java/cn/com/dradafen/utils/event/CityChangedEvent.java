/*
 * An immutable event carrying the switched-to city's code in a public final field.
 */
package cn.com.dradafen.utils.event;

/**
 * Posted when the app's current city was switched: the new city's code.
 */
public class CityChangedEvent {

    public final String cityCode;

    public CityChangedEvent(String cityCode) {
        this.cityCode = cityCode;
    }
}
