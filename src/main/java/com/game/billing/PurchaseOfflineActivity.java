/*
 * Verifies each finished in-app purchase with a remote server before granting it, then confirms
 * it. An order id already recorded in DataProvider is confirmed at once. Otherwise a blocking
 * progress dialog covers a PurchaseVerifyTask, and on success the subclass's buyItemFinished(name,
 * orderId, payload) grants the item, the order id is stored and the purchase is confirmed.
 */
package com.game.billing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.game.idle.fantasy.R;

public abstract class PurchaseOfflineActivity extends PurchaseActivity {

	/**
	 * Subclass hook that grants the item; it runs on the UI thread after server verification and
	 * before the order id is recorded.
	 */
	protected abstract void buyItemFinished(String name, String orderId, String developerPayload);
	private ProgressDialog _progressDialog = null;
	
	protected String VERIFY_URL_DEFAULT = "http://billing.example/main/Verify.php";

	public PurchaseOfflineActivity(String base64EncodeKey, int purchaseRequestCode) {
		super(base64EncodeKey, purchaseRequestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPurchase();
	}
	
	protected String getVerifyUrl() {
		return VERIFY_URL_DEFAULT;
	}
	
	@Override
	public void buyItemFinished(final Purchase purchase) {
		final String orderId = purchase.getOrderId();
		// An order id already in DataProvider was granted earlier, so this branch confirms it
		// again without granting it twice.
		if ( DataProvider.getDP().isExist( orderId ) && !orderId.isEmpty())
		{
			confirmPurchase(purchase);
		}
		else
		{
			showLoading();
			
			new PurchaseVerifyTask(purchase, getVerifyUrl(),
				new PurchaseVerifyTask.VerifyListener() {
					
					@Override
					public void onVerifyFinished(ErrorType errorType) {
						hideLoading();

						if (errorType == ErrorType.NONE) {
							String sku = purchase.getSku();
							buyItemFinished(sku, orderId, purchase.getDeveloperPayload());
							logPurchase(sku, orderId);

							// The order id is recorded before confirming, so a repeat callback for
							// it takes the shortcut above.
							DataProvider.getDP().add( orderId );
							PurchaseOfflineActivity.this.confirmPurchase(purchase);
							
						} else if (errorType != ErrorType.SERVER_VERIFY_ERROR) {
							alertVerifyingError();
						}
					}
				}).execute();
		}
	}
	
	private void showLoading() {
		// Dismisses any dialog still open, so _progressDialog tracks one dialog at a time.
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
		// The dialog is indeterminate and not cancelable, so it blocks the screen until
		// hideLoading runs in the verify callback.
		_progressDialog = ProgressDialog.show(PurchaseOfflineActivity.this, "",
				getString(R.string.purchase_verifying_tip), true, false);
	}
	
	private void hideLoading() {
		if (_progressDialog != null) {
			_progressDialog.dismiss();
			_progressDialog = null;
		}
	}
	
	void alertVerifyingError() {
		AlertDialog.Builder bld = new AlertDialog.Builder(PurchaseOfflineActivity.this);
		bld.setMessage(R.string.purchase_verify_error_message);
		bld.setCancelable(false);
		bld.setPositiveButton(android.R.string.ok, null);
		bld.create().show();
		
	}
}
