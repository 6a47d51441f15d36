/*
 * Mutable result of reading a user agent: browser, its major version kept as text, platform, and
 * an error text with an error flag. Each setter returns this, so a result can be built in one
 * chained expression.
 */
package ch.vd.shared.iam.model.sharedservices;

public class UserAgentCapabilities {
    private String browser;
    private String browserMajorVersion;
    private String platform;
    private String error;
    /**
     * Starts false. Nothing ties it to error: the two are set separately, so one can be set
     * without the other.
     */
    private boolean hasErrored = false;

    public String getBrowser() {
        return browser;
    }

    public String getBrowserMajorVersion() {
        return browserMajorVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getError() {
        return error;
    }

    public boolean isHasErrored() {
        return hasErrored;
    }

    public UserAgentCapabilities setBrowser(final String browser) {
        this.browser = browser;
        return this;
    }

    public UserAgentCapabilities setBrowserMajorVersion(final String browserMajorVersion) {
        this.browserMajorVersion = browserMajorVersion;
        return this;
    }

    public UserAgentCapabilities setPlatform(final String platform) {
        this.platform = platform;
        return this;
    }

    public UserAgentCapabilities setError(final String error) {
        this.error = error;
        return this;
    }

    public UserAgentCapabilities setHasErrored(final boolean hasErrored) {
        this.hasErrored = hasErrored;
        return this;
    }
}
