/*
 * The consent flag is captured when the listener is created, so a later change does not reach an
 * existing listener; without consent a tap does nothing.
 */
package browser;

import android.view.View;

import nite.app.startup.MainActivity;

// The start screen's splash image (0, dd) and skip text (1, d3). The image carries no link of its
// own (no setting names one), so both leave the start screen now, once consent is given.
public final class SplashClickListener implements View.OnClickListener {

    public final MainActivity host;
    public final boolean consentGiven;
    public final int kind;

    public SplashClickListener(MainActivity host, boolean consentGiven, int kind) {
        this.host = host;
        this.consentGiven = consentGiven;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (consentGiven) {
            host.buildDeviceUrl();
        }
    }
}
