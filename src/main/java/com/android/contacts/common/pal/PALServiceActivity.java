/*
 * Runs a two-step consent flow, first the agreement dialog and then the provision dialog, and
 * reports the outcome to a caller. This happens only when the provider check made at class load is
 * true; otherwise the activity finishes at once. onCreate reads an optional callback Message from
 * the intent. It then asks the setting manager whether to reply immediately, show the provision
 * dialog or show the agreement dialog. The activity is the dismiss listener for both dialogs, so
 * each outcome stores flags in the setting manager and ends in finishAndReturnCallback. That
 * method sends the caller two booleans through the callback's replyTo and finishes. settingManager
 * is assigned only in the provider branch, so every later path depends on onCreate having taken
 * it.
 */
package com.android.contacts.common.pal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

public class PALServiceActivity extends Activity implements
        PALServiceAgreementDialogDismissListener, PALServiceProvisionDialogDismissListener {
    private static final String TAG = "PALServiceActivity";
    private static final boolean DBG = false;

    private static final int PROVISION_ALL_AGREE = 1;
    private static final int PAL_SERVICE_ENABLE = 1;

    /**
     * Evaluated once, when the class is first initialized, so every instance in the process sees
     * the same value.
     */
    private static boolean IS_KT_PROVIDER = PALServiceSettingManager.getInstance().isKTProvider();

    private static final String PAL_SERVICE_AGREEMENT_DIALOG_FRAGMENT = "PALServiceAgreementDialogFragment";
    private static final String PAL_SERVICE_PROVISION_DIALOG_FRAGMENT = "PALServiceProvisionDialogFragment";

    private PALServiceAgreementDialogFragment agreementDialog;
    private PALServiceProvisionDialogFragment provisionDialog;

    private Message mCallbackMessage;

    private PALServiceSettingManager settingManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The callback supplies both the what code copied into the reply and the replyTo
            // target; with no extras it stays null and no reply is sent.
            mCallbackMessage = (Message) extras.get("callback");
        }

        if (IS_KT_PROVIDER) {
            settingManager = PALServiceSettingManager.getInstance();
            startPALServiceAgreementProcess();
        } else {
            // Finishes without sending any reply to the caller.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the earlier callback so the eventual reply goes to the caller of the newest
        // intent.
        mCallbackMessage = (Message) intent.getExtras().get("callback");
    }

    private void showPALServiceAgreementDialog() {
        agreementDialog = PALServiceAgreementDialogFragment.newInstance();
        agreementDialog.show(getFragmentManager(), PAL_SERVICE_AGREEMENT_DIALOG_FRAGMENT);
        // The dialog buttons call this listener, so it has to be in place before the user can
        // press one.
        agreementDialog.setPALServiceAgreementDialogListener(this);
    }

    private void showPALServiceProvisionDialog() {
        provisionDialog = PALServiceProvisionDialogFragment.newInstance();
        provisionDialog.show(getFragmentManager(), PAL_SERVICE_PROVISION_DIALOG_FRAGMENT);
        provisionDialog.setPALServiceProvisionDialogListener(this);
    }

    /**
     * PAL service agreement process starts from here.
     * If the whole process is already completed, returns at once.
     * If "never see again" is set, the agreement dialog is skipped and the
     * provision dialog is shown unless all provisions are already agreed.
     * Otherwise the agreement dialog is shown.
     */
    private void startPALServiceAgreementProcess() {
        if (DBG) Log.d(TAG, "startPALServiceAgreementProcess");

        if (settingManager.getIsAllProcessCompleted()) {
            // skipProcess true forces the enable flag on and reports both values as passed.
            finishAndReturnCallback(true, true);
        } else if (settingManager.getNeverSeeAgainFlag()) {
            if (settingManager.getProvisionAllAgreementFlag()) {
                // Provisions were agreed earlier, so the completed branch runs; it turns the
                // enable flag on if needed and reports the service as enabled.
                finishAndReturnCallback(true, false);
            } else {
                showPALServiceProvisionDialog();
            }
        } else {
            showPALServiceAgreementDialog();
        }
    }

    @Override
    public void dismissDialog(boolean isProcessCancel, int checkedNeverSeeAgain) {
        if (DBG) Log.d(TAG, "dismissDialog isCancel: " + isProcessCancel + " checknever: " + checkedNeverSeeAgain);

        if (isProcessCancel) {
            // Cancelling leaves the stored flags untouched and just reports their current values.
            finishAndReturnCallback(false, false);
        } else {
            // The checkbox state is stored before branching, so it persists even when the
            // provision dialog follows.
            settingManager.setPALServiceAgreementNeverSeeAgainFlag(checkedNeverSeeAgain);
            if (settingManager.getProvisionAllAgreementFlag()) {
                finishAndReturnCallback(true, false);
            } else {
                showPALServiceProvisionDialog();
            }
        }
    }

    @Override
    public void dismissProvisionDialog(boolean isProcessCompleted, int isAllAgreeProvision) {
        if (DBG) Log.d(TAG, "dismissProvisionDialog isProcessCompleted: " + isProcessCompleted + " isAllAgree: " + isAllAgreeProvision);

        if (isProcessCompleted) {
            settingManager.setPALServiceProvisionAllAgreementFlag(isAllAgreeProvision);
            // Only a value of 1 means every provision was agreed, and only then is the service
            // enabled here.
            if (isAllAgreeProvision == PROVISION_ALL_AGREE) {
                settingManager.setPALServiceEnableFlag(PAL_SERVICE_ENABLE);
            }
            // Both outcomes take the report-current-state branch, so after an all-agree the reply
            // reads the enable flag that was just set.
            finishAndReturnCallback(false, false);
        } else {
            finishAndReturnCallback(false, false);
        }
    }

    /**
     * With skipProcess the enable flag is set and all-pass is reported true. Otherwise a completed
     * run also turns the flag on and reports enable true. An incomplete run reports both values as
     * stored.
     */
    private void finishAndReturnCallback(boolean isAllProcessCompleted, boolean skipProcess) {
        if (DBG) Log.d(TAG, "finishAndReturnCallback isAllPersonalUsePass: " + isAllProcessCompleted + " isSkip: " + skipProcess);
        Message result = Message.obtain();
        if (mCallbackMessage != null) {
            // Without a callback, what keeps the default that obtain() gives it.
            result.what = mCallbackMessage.what;
        }
        Bundle data = new Bundle();

        if (skipProcess) {
            settingManager.setPALServiceEnableFlag(PAL_SERVICE_ENABLE);
            data.putBoolean("is_all_process_pass", true);
            data.putBoolean("is_pal_service_enable", settingManager.getPALServiceEnableFlag());
        } else {
            if (!isAllProcessCompleted) {
                data.putBoolean("is_all_process_pass", settingManager.getIsAllProcessCompleted());
                data.putBoolean("is_pal_service_enable", settingManager.getPALServiceEnableFlag());
            } else {
                if (!settingManager.getPALServiceEnableFlag()) {
                    settingManager.setPALServiceEnableFlag(PAL_SERVICE_ENABLE);
                }
                data.putBoolean("is_all_process_pass", settingManager.getIsAllProcessCompleted());
                data.putBoolean("is_pal_service_enable", true);
            }
        }
        result.setData(data);
        try {
            if (mCallbackMessage != null) {
                // A RemoteException here, such as when the receiving process has died, is only
                // printed, and the activity still finishes.
                mCallbackMessage.replyTo.send(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }
}
