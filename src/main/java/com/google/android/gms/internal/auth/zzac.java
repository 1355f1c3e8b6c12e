/*
 * Runs one boolean-flag request against a bound Google Play services interface as an
 * ApiMethodImpl: doExecute sends the flag through zzf and then marks the call successful, and
 * createFailedResult builds the zzaj result used when the call fails.
 */
package com.google.android.gms.internal.auth;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

final class zzac extends BaseImplementation.ApiMethodImpl {
    final boolean zza;
    
    public zzac(final zzal accountApi, final Api api, final GoogleApiClient googleApiClient, final boolean flag) {
        super(api, googleApiClient);
        this.zza = flag;
    }
    
    @Override
    public final Result createFailedResult(final Status status) {
        return new zzaj(status);
    }
    
    @Override
    public final void doExecute(final Api.AnyClient anyClient) throws RemoteException {
        ((com.google.android.gms.auth.account.zze)((zzam)anyClient).getService()).zzf(this.zza);
        // Success is set as soon as zzf returns, without waiting on any callback; if zzf throws
        // RemoteException, this line is skipped.
        this.setResult(new zzaj(Status.RESULT_SUCCESS));
    }
    
    /**
     * The Object-typed overload casts to Result, so passing any other type throws
     * ClassCastException.
     */
    public final void setResult(final Object setResult) {
        super.setResult((Result)setResult);
    }
}
