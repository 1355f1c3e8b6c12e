/*
 * Runs one Account-based request through zze on the bound service as an ApiMethodImpl: doExecute
 * passes the account along with this call wrapped in a zzaf, and createFailedResult builds the
 * zzak result used when the call fails.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

final class zzag extends BaseImplementation.ApiMethodImpl {
    final Account zza;
    
    public zzag(final zzal accountApi, final Api api, final GoogleApiClient googleApiClient, final Account account) {
        super(api, googleApiClient);
        this.zza = account;
    }
    
    @Override
    public final Result createFailedResult(final Status status) {
        return new zzak(status);
    }
    
    /**
     * Nothing calls setResult here; this object is handed to the service inside a zzaf instead.
     */
    @Override
    public final void doExecute(final Api.AnyClient anyClient) throws RemoteException {
        ((com.google.android.gms.auth.account.zze)((zzam)anyClient).getService()).zze(new zzaf(this), this.zza);
    }
    
    /**
     * The Object-typed overload casts to Result, so any other argument type throws
     * ClassCastException.
     */
    public final void setResult(final Object setResult) {
        super.setResult((Result)setResult);
    }
}
