package cynelia.com.occasio.api.retrofit.requests;

/**
 * Outcome of APIUpdateProduction.fetchDataBundle: exactly one of these is called per fetch.
 */
public interface APIUpdateListener {
    /**
     * No installation token, or every download attempt failed.
     */
    void onFail(Throwable throwable);

    void onSuccessful(DataBundleResult.ModifiedSuccess result);

    /**
     * The server answered with an error, or 304 when the bundle is unchanged.
     */
    void onUnsuccessful(DataBundleResult.Unsuccessful result);
}
