/*
 * Listens to the search screen's interstitial ad. Load failures and leaving the app are ignored.
 * When an ad closes, the owner's interstitial is shown again if it reports a loaded ad.
 */
package app.download;

import com.google.android.gms.ads.AdListener;

public class SearchAdListener extends AdListener {

    public final SearchFragment owner;
    
        public SearchAdListener(SearchFragment owner) {
            this.owner = owner;
        }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
    
    @Override
    public void onAdLeftApplication() {
    }
    
    @Override
    public void onAdClosed() {
        if (owner.adHelper.isLoaded()) {
            owner.adHelper.show();
        }
    }
}
