/*
 * Mutable result of a geolocation lookup for one IP address: country code and name, city, and an
 * error text with an error flag. Each setter returns this, so a result can be built in one chained
 * expression such as new
 * GeoLocationApiResponse().setIpAddress(ip).setHasErrored(true).setError(message).
 */
package ch.vd.shared.iam.model.sharedservices;

public class GeoLocationApiResponse {
    private String countryCode;
    private String countryName;
    private String city;
    private String ipAddress;
    private String error;
    /**
     * Starts false. It is set apart from error, so the flag can be true while error is still null,
     * or the reverse.
     */
    private boolean hasErrored = false;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCity() {
        return city;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getError() {
        return error;
    }

    public boolean isHasErrored() {
        return hasErrored;
    }

    public GeoLocationApiResponse setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public GeoLocationApiResponse setCountryName(final String countryName) {
        this.countryName = countryName;
        return this;
    }

    public GeoLocationApiResponse setCity(final String city) {
        this.city = city;
        return this;
    }

    public GeoLocationApiResponse setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public GeoLocationApiResponse setError(final String error) {
        this.error = error;
        return this;
    }

    public GeoLocationApiResponse setHasErrored(final boolean hasErrored) {
        this.hasErrored = hasErrored;
        return this;
    }

}
