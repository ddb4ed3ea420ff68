package com.evsarex.qrcode;

/**
 * Told by MXQRCodeResultAnalysis how handling a scanned code ended: onAnalysisFinished once the
 * code has been acted on (a screen opened or an error toast shown), onResetScan when the user
 * closes the failure dialog and scanning should start again.
 */
public interface MXQRCodeObserver {

	void onAnalysisFinished();

	void onResetScan();
}
